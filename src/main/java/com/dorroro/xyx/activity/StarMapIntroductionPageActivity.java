/*
 * Shows a star cluster's introduction page for the id passed in the starmap_id extra. One server
 * request returns the cluster details plus admin and fan lists, which fill the header, the texts
 * and two horizontal avatar strips. The parsed details are also kept in currentUserInfo, which the
 * QR-code button needs before it opens the QR screen. When the cluster's userid equals the current
 * app user id, an info row becomes tappable and leads to the group edit screen. Otherwise an exit
 * button appears, and a successful exit request closes this screen; tapping an avatar opens that
 * member's personal home page.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.stargroup.StarGroupMemberInfo;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.StringUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星团说明页面
 */
public class StarMapIntroductionPageActivity extends BaseActivity {

    /** Acitivtiy标识 */
    public static final String ACTIVITY_FLAG = StarMapIntroductionPageActivity.class.getCanonicalName();

    /**
     * 星团id
     */
    private int starmap_id = 0;

    /**
     * Hidden until the loaded cluster shows a userid different from the current user's.
     */
    private TextView tvExit = null;

    /**
     * 群Model
     */
    private CurrentUserInfo currentUserInfo = null;
    @Override
    protected void initView() {
        setContentView(R.layout.star_map_introduction_page_activity);
        initTitleBar();
        // 0 is the fallback when the extra is absent, and the rest of the class treats 0 as no
        // cluster.
        starmap_id = getIntent().getIntExtra("starmap_id", 0);
        hlvAdmins = (HorizontalListView) findViewById(R.id.hlv_star_map_introduction_page);
        hlvFans = (HorizontalListView) findViewById(R.id.hlv_star_map_fan_base);
        tvExit = (TextView) findViewById(R.id.tv_smipa_exit_starmap);

        findViewById(R.id.iv_smipa_qr_code).setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);

        ivTitleSearch.setVisibility(View.GONE);
        ivTitleAdd.setVisibility(View.GONE);
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // No request is sent for id 0, so the page keeps its layout defaults.
        if(starmap_id != 0){
            getStarMapIntroductionInfo(starmap_id);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smipa_qr_code:
                // currentUserInfo stays null until the cluster details have loaded, so taps before
                // then are ignored.
                if (currentUserInfo != null) {
                    Intent intent = new Intent(getApplicationContext(), MyQRCodeActivity.class);
                    QrcodeInfo mQrcodeInfo = new QrcodeInfo();
                    mQrcodeInfo.setFlag(3);
                    mQrcodeInfo.setStarmapid(starmap_id);
                    mQrcodeInfo.setCurrentUserInfo(currentUserInfo);
                    intent.putExtra("qrcode_info", mQrcodeInfo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_smipa_starmap_info:
                if(starmap_id == 0){
                    ToastManager.toast(ct,R.string.data_exception,1000);
                }else{
                    Intent intent = new Intent(ct,GroupCreateGroupActivity.class);
                    // The intent action carries this class's canonical name, and the cluster id
                    // travels as group_id.
                    intent.setAction(ACTIVITY_FLAG);
                    intent.putExtra("group_id",starmap_id);
                    startActivityForIntent(intent);
                }
                break;
            case R.id.tv_smipa_exit_starmap:
                exitStarMap(starmap_id);
                break;
        }
    }

    /**
     * 获取星团说明
     */
    private void getStarMapIntroductionInfo(final int starmapId){
        String task = "获取星团设置";
        // Builds the JSON body by hand, so id 12 gives {"starmapid": 12 }, and FactoryBean then
        // wraps it with the task label.
        String params = "{"
                + "\"starmapid\": "
                + starmapId
                + " " + "}";
        String createGsonStr = FactoryBean.getSendJsonData(task, params);
        String url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/group/smaster/getStarmapSet";
        loadData(createGsonStr, url, new MyCustomCallBack(){
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Details are applied before members, so if member parsing throws, the header
                    // is already filled; any JSONException is only printed.
                    initStarmapInfo(jsonObject);
                    initStarmapMembers(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出星团
     */
    private void exitStarMap(final int starmapId){
        String task = "退出星团";
        String params = "{"
                + "\"starmapid\": "
                + starmapId
                + " " + "}";
        String createGsonStr = FactoryBean.getSendJsonData(task, params);
        // Success only closes this screen; the reply body is not read.
        loadData(createGsonStr, ConstantAdresses.UNFOLLOW_STRING_STAR_MAP_CHANNEL, new MyCustomCallBack(){
            @Override
            public void onSuccess(String result) {
                finish();
            }
        });
    }
    /**
     * 会员成员
     */
    private void initStarmapMembers(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("admin")) {
            JSONObject admin = jsonObject.getJSONObject("admin");
            if(admin.has("list")){
                //admin/list 有可能为[]
                JSONArray list = admin.getJSONArray("list");
                // An empty array leaves the count text and the strip untouched.
                if(list != null && list.length() > 0){
                    // The list is parsed again from its string form into member beans, and three
                    // admins give the count text "3 ＞".
                    List<StarGroupMemberInfo> admins = GsonTools.changeGsonToListAnther(admin.getString("list"),StarGroupMemberInfo.class);
                    ((TextView) findViewById(R.id.tv_smipa_administrator_count)).setText(admins.size() + " ＞");
                    hlvAdmins.setAdapter(new HorizontalListViewAdapter(getApplicationContext(),admins));
                }
            }
        }
        if (jsonObject.has("fans")) {
            JSONObject fans = jsonObject.getJSONObject("fans");
            if(fans.has("list")){
                //fans/list 有可能为[]
                JSONArray list = fans.getJSONArray("list");
                if(list != null && list.length() > 0){
                    // Same handling as the admins, for the fan strip and count.
                    List<StarGroupMemberInfo> members = GsonTools.changeGsonToListAnther(fans.getString("list"),StarGroupMemberInfo.class);
                    ((TextView) findViewById(R.id.tv_smipa_fans_count)).setText(members.size() + " ＞");
                    hlvFans.setAdapter(new HorizontalListViewAdapter(getApplicationContext(),members));
                }
            }
        }
    }

    private void initStarmapInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("starmap")) {
            // Created only when the reply has a starmap object; the cluster's name, about text, id
            // and avatar are stored in user fields so the QR screen can show them.
            currentUserInfo = new CurrentUserInfo();
            JSONObject starmap = jsonObject.getJSONObject("starmap");
            // getString throws JSONException if a key is absent, which stops this method and skips
            // the member parsing.
            String name = starmap.getString("name");
            currentUserInfo.setUserName(name);
            currentUserInfo.setSignature(starmap.getString("about"));
            // Takes the id from the intent, not from the reply.
            currentUserInfo.setId(starmap_id);
            currentUserInfo.setUserHead(starmap.getString("avatarurl"));
            // The topic label is set only when articlesize is present, with the count passed
            // through StringUtil.numberToGivenStr; below, the create time keeps only the text
            // before its first space.
            if(starmap.has("articlesize")){
                ((TextView)findViewById(R.id.tv_smipa_topics)).setText("话题: " + StringUtil.numberToGivenStr(starmap.getInt("articlesize")));
            }
            ((TextView)findViewById(R.id.tv_smipa_create_time)).setText("创建时间： "+starmap.getString("create_time").split(" ")[0] );
            ((TextView)findViewById(R.id.tv_smipa_name)).setText(name);
            tvTitleName.setText(name);
            CommonUtils.imageLoadPicture(ct,(ImageView) findViewById(R.id.iv_smipa_head),starmap.getString("avatarurl"), R.drawable.default_head);
            ((TextView)findViewById(R.id.tv_smipa_introduction)).setText(starmap.getString("about"));
            if(starmap.has("userid")){
                // Non-owners see the exit button labelled with the cluster name, while the owner
                // gets the info row made clickable and enabled, the only place its click listener
                // is attached.
                if(starmap.getInt("userid") != ZYXApplication.getId()){
                    tvExit.setVisibility(View.VISIBLE);
                    tvExit.setText("退出“" + name + "”");
                }else{
                    findViewById(R.id.ll_smipa_starmap_info).setOnClickListener(this);
                    findViewById(R.id.ll_smipa_starmap_info).setEnabled(true);
                }
            }


        }
    }


    /**
     * Feeds one avatar per member to a horizontal strip and keeps the given list reference instead
     * of copying it.
     */
    class HorizontalListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<StarGroupMemberInfo> members;
        /**
         * Reassigned on every getView call, so it only points at the holder of the row being
         * bound.
         */
        private ViewHolder vh = new ViewHolder();

        class ViewHolder{
            private ImageView im;
        }

        public HorizontalListViewAdapter(Context con, List<StarGroupMemberInfo> members){
            mInflater=LayoutInflater.from(con);
            this.members = members;
        }


        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.item_star_map_introduction_page, null);
                // each row needs its own holder, otherwise recycled rows share one image view
                vh = new ViewHolder();
                vh.im=(ImageView) convertView.findViewById(R.id.iv_star_map_introduction_page);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            final StarGroupMemberInfo bean = members.get(position);
            // Loads the member's small avatar, falling back to default_head.
            CommonUtils.imageLoadPicture(ct,vh.im,bean.getAvatar_small(), R.drawable.default_head);
            // A new listener is set on every bind, so a recycled row opens the member it now shows
            // rather than the one it was created for.
            vh.im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
                    intentOther.putExtra("user_id", bean.getUserid());
                    StarMapIntroductionPageActivity.this.startActivity(intentOther);
                }
            });
            return convertView;
        }

    }

    /**
     * Declared at the bottom but assigned in initView, before any adapter is set on them.
     */
    private HorizontalListView hlvAdmins;
    private HorizontalListView hlvFans;
}
