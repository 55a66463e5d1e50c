/*
 * Composes a post in one of two modes, a "new things" post or a micro-live post, which share one
 * text box, one location and one media list (head.strUrls). Media paths come first from the
 * launching intent and later from a local broadcast; the add, remind and visibility choices come
 * back from child screens through onActivityResult. The Title, Head, NewThings and NewMLive
 * holders split the screen's views and state, and the chosen mode is stored per user so the next
 * open restores it. On the title-right tap the text is checked and, when the network check passes,
 * the post is packed into ReleaseNewThing or CreateMicroLiveDataNew and handed to UploadService
 * before the activity finishes.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.UploadService;
import com.dorroro.xyx.adapter.gridview.MyAdapterEditGroupActivityList;
import com.dorroro.xyx.adapter.gridview.MyAdapterRNTARemindWhoList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.adapter.GroupingInfoBean;
import com.dorroro.xyx.bean.adapter.PictureInfo;
import com.dorroro.xyx.bean.common.ReleaseNewThing;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.CreateGroupingMsg;
import com.dorroro.xyx.bean.service.NTLMsgContentFromdata;
import com.dorroro.xyx.bean.service.NTLMsgContentRange;
import com.dorroro.xyx.bean.service.NTLMsgContentRemind;
import com.dorroro.xyx.bean.service.RnjDataMsgArea;
import com.dorroro.xyx.bean.service.micro_live.CreateMicroLiveDataNew;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.teamhead.view.SynthesizedImageView;
import com.dorroro.xyx.utils.BDLocationUtils;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.MyGridViewNewThings;
import com.dorroro.xyx.view.MyStarMapFindGridView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布新鲜事界面
 * <p>
 * 有以下功能<br>
 * 1.细节显示选择图片集合
 * 2.细节性质选择(提醒好友)
 * 3.定位
 */
@SuppressLint("InflateParams")
public class ReleaseNewThingsActivity extends BaseActivity {

    /**
     * Started in initData and stopped after the first location fix, and again in onDestroy in case
     * no fix ever arrived.
     */
    private BDLocationUtils bdLocationUtils;
    /**
     * Action set on every intent sent to the member picker, RoleActivity and UploadService.
     */
    public static final String ACTIVITY_ACTION="release_new_thing_service_Action";
    /**
     * These holders bind their views in their own init methods, which initView calls after
     * setContentView, so their view fields are null until then.
     */
    Title title =new Title();    Head head = new Head();
    NewThings newThings = new NewThings();
    NewMLive newMLive = new NewMLive();

    /**
     * 头标题选择
     */
    private void clickNewthings(){
        // Switches the screen to "new things" mode by showing the who-can-see and remind rows and
        // hiding the micro-live bottom area and the merged title picture.
        findViewById(R.id.ll_release_newthings_who_see).setVisibility(View.VISIBLE);
        /**
         * 设置中间分割视图可见
         *
         */
        newThings.vsplit.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_release_newthings_remind_who).setVisibility(View.VISIBLE);
        findViewById(R.id.sv_newmlive_bottom).setVisibility(View.GONE);
        this.newMLive.mMergetitlePic.setVisibility(View.GONE);
        // The flag must be set before resetMergetitlePic, because that method reads it to decide
        // whether to hide or rebuild the merged picture.
        title.isNewThings=true;
        newMLive.resetMergetitlePic(head.strUrls);
        /**
         * 设置发表微活动--按钮的背景颜色
         */
        title.llNewsMLive.setBackgroundResource(R.drawable.group_chat_right);
        title.tvNMLRight.setTextColor(this.getResources().getColor(R.color.white));
        title.tvNMLLeft.setTextColor(this.getResources().getColor(R.color.main_menu_font_selected));
        // The hint is replaced only when the box is empty, so text typed in one mode is kept when
        // the user switches modes.
        if(head.etContent.getText().toString().length()==0) {
            head.etContent.setHint("描述此时此刻。。。。。");

        }
        // Saves the mode under the current user id, so initData can reopen the screen in the same
        // mode next time.
        DBUserTableName.setMLNT(ZYXApplication.getId(), DBUserTableName.enMLNT.EN_MLNT_NEWTHINGS);
    }
    /**
     * Mirror of clickNewthings for micro-live mode, which hides the new-things rows and shows the
     * assistant grid area.
     */
    private void clickNewMicroLive(){
        findViewById(R.id.ll_release_newthings_who_see).setVisibility(View.GONE);
        /**
         * 设置中间分割视图不可见
         *
         */
        newThings.vsplit.setVisibility(View.GONE);
        findViewById(R.id.ll_release_newthings_remind_who).setVisibility(View.GONE);
        findViewById(R.id.sv_newmlive_bottom).setVisibility(View.VISIBLE);
        // Cleared before resetMergetitlePic so that the merged picture is shown and rebuilt from
        // the current media list.
        title.isNewThings=false;
        newMLive.resetMergetitlePic(head.strUrls);
        /**
         * 设置“新鲜事”按钮的背景颜色
         */
        title.llNewsMLive.setBackgroundResource(R.drawable.group_chat_left);
        title.tvNMLLeft.setTextColor(this.getResources().getColor(R.color.white));
        title.tvNMLRight.setTextColor(this.getResources().getColor(R.color.main_menu_font_selected));
        if(head.etContent.getText().toString().length()==0) {
            head.etContent.setHint("微生活主题。。。。。");

        }
        DBUserTableName.setMLNT(ZYXApplication.getId(), DBUserTableName.enMLNT.EN_MLNT_MICROLIVE);

    }

    @Override
    protected void initView() {

        // The layout must be set before any holder's initView, since each of them looks up views
        // with findViewById.
        this.setContentView(R.layout.release_new_things_activity);
        this.title.initView();
        this.head.initview();
        this.newThings.initView();
        title.tvNMLLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNewthings();

            }
        });
        title.tvNMLRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickNewMicroLive();
            }
        });
        findViewById(R.id.ll_release_newthings_who_see).setOnClickListener(this);
        findViewById(R.id.ll_release_newthings_remind_who).setOnClickListener(this);
        // The micro-live views are bound here rather than in a NewMLive method; resetMembersList
        // and resetMergetitlePic dereference them, so they must be bound before either of those
        // runs.
        this.newMLive.mMergetitlePic=(SynthesizedImageView) findViewById(R.id.iv_siv_micrl_live_title);
        this.newMLive.tinfo =(TextView) findViewById(R.id.tv_newmlive_edit_info);
        this.newMLive.gvMembers=(MyStarMapFindGridView) findViewById(R.id.gv_newmlive_ega_members);
        // Grid cells are real members (id > 0), the add and delete action cells (both id -1, told
        // apart by the drawable stored in _id) and padding placeholders (id -2). In delete mode
        // the members carry isDelete, and tapping one removes it.
        this.newMLive.gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position,
                                    long id) {
                FriendInfo item = (FriendInfo) parent.getAdapter()
                        .getItem(position);
                if (item.isDelete()) {
                    // The member is removed by position before the placeholders are stripped,
                    // because the position indexes the list as it is displayed.
                    newMLive.mDatas.remove(position);

                    // The old padding is stripped first. If no entries remain, only the add cell
                    // is put back, which leaves delete mode; otherwise the remaining members are
                    // re-padded so the row stays full.
                    newMLive.removeMemberOut(newMLive.friendInfoHide);
                    if(ReleaseNewThingsActivity.this.newMLive.mDatas.size()==0){

                        newMLive.mDatas.add(newMLive.friendInfoAdd);
                    }else{
                        newMLive.addMemberIn(newMLive.friendInfoHide);
                    }
                    newMLive.resetMembersList();

                } else {
                    // Tapping a placeholder leaves delete mode: the padding is removed, the delete
                    // flags are cleared and the add and delete cells are appended again.
                    if (item.getId() == -2) {
                        newMLive.removeMemberOut(newMLive.friendInfoHide);
                        for (FriendInfo element : newMLive.mDatas) {
                            element.setDelete(false);
                        }
                        newMLive.mDatas.add(newMLive.friendInfoAdd);
                        newMLive.mDatas.add(newMLive.friendInfoDelete);
                        newMLive.resetMembersList();

                    } else {
                        if (item.getId() == -1) {
                            // The add cell opens the member picker with only the real members (id
                            // > 0) as JSON; the result arrives as request code 0.
                            if (item.get_id() == R.drawable.add_grouping_member) {
                                Intent intent = new Intent(ct,
                                        GroupAddMemberAcitity.class);
                                intent.setAction(ACTIVITY_ACTION);
                                List<FriendInfo> arrayFInfo = new ArrayList<FriendInfo>();
                                for (FriendInfo finfo : newMLive.mDatas) {
                                    if (finfo.getId() > 0) {
                                        arrayFInfo.add(finfo);
                                    }
                                }
                                intent.putExtra("json_data", GsonTools.createGsonString(arrayFInfo));
                                startNewActivityForResult(intent, 0);
                            } else if (item.get_id() == R.drawable.delete_grouping_member) {
                                newMLive.mDatas.remove(newMLive.friendInfoAdd);
                                newMLive.mDatas.remove(newMLive.friendInfoDelete);
                                newMLive.addMemberIn(newMLive.friendInfoHide);
                                newMLive.resetMembersList();
                            }
                        } else {
                            // Any other cell is a member, and tapping it opens that user's
                            // profile.
                            Intent intent = new Intent(ct,
                                    PersonalInformationExhibitionActivity.class);
                            intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                            intent.putExtra("user_id", item.getUserId());
                            startActivityForIntent(intent);
                        }
                    }

                }
            }
        });

        initTitleBar();

    }

    @Override
    protected void initTitle() {


        // The title text is blanked, because this screen shows the mode toggle instead of a title.
        this.tvTitleName.setText("");
        this.ivTitleMainBack.setVisibility(View.VISIBLE);
        this.viewTitleSplitStart.setVisibility(View.VISIBLE);
        this.viewTitleSplitEnd.setVisibility(View.VISIBLE);
        this.tvTitleRight.setVisibility(View.VISIBLE);
        /**
         * 绑定监听
         */
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both lists are created here, before the intent is read, because the parsing code and the
        // receiver below add to them.
        newThings.mDatas = new ArrayList<>();
        this.head.strUrls = new ArrayList<>();
        //初始化定位
        bdLocationUtils=new BDLocationUtils(ct);
        // The callback keeps only the first fix. It stores the area that is sent with the post,
        // stops the locator and posts the city text to the UI thread.
        bdLocationUtils.start(new BDLocationUtils.NoticeLocation() {
            @Override
            public void notice(BDLocation location) {
                final double latitude=location.getLatitude();
                final double longitude=location.getLongitude();
                final String city=location.getCity();
                // Longitude comes first and both values are narrowed to float for RnjDataMsgArea.
                mRnjDataMsgArea =new RnjDataMsgArea((float)longitude,(float)latitude,location.getCity());
                bdLocationUtils.stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        head.tvLocation.setText(city);
                    }
                });

            }
        });
        this.newThings.whoSeeListCounts = new ArrayList<Bean>();

        Intent intent=getIntent();
        if(intent!=null){
            List<String> stringExtra=null;
            String flag=intent.getAction();
            TransmitData transmitData= (TransmitData) intent.getSerializableExtra("transmitData");
            // Media is read only when the action is RELEASE_NEWTHINGS_FLAG and a TransmitData
            // extra is present; otherwise stringExtra stays null and the grid gets no adapter
            // here.
            if(flag!=null && transmitData!=null){
                if(flag.equals("RELEASE_NEWTHINGS_FLAG")){

                    this.head.mapPictureInfos=transmitData.getPictureInfosMap();
                    stringExtra=transmitData.getPaths();
                    this.head.isVideo=transmitData.isVideo();
                    // In video mode the single preview image takes the place of the picture grid.
                    if(this.head.isVideo){
                        this.head.ivVideoBg.setVisibility(View.VISIBLE);
                        this.head.gvNewthingsPictures.setVisibility(View.GONE);

                    }
                }

            }
            intent.getStringExtra("filename");
            if(stringExtra!=null){

                // For images, a trailing null is added as the add cell while the count is below
                // canReleaseMaxImageCount. For example, 3 paths give [a, b, c, null] with size 4,
                // while 8 paths get no add cell.
                if(!this.head.isVideo){
                    if(this.head.strUrls.size()>0){
                        this.head.strUrls.addAll(stringExtra.size()-1, stringExtra);
                    }else{
                        this.head.strUrls.addAll(stringExtra);

                    }

                    if(this.head.strUrls.size()<this.head.canReleaseMaxImageCount){
                        this.head.strUrls.add(null);
                    }
                    if(this.head.myGridViewAdapter==null){
                        this.head.myGridViewAdapter=new MyGridViewAdapter(ct,this.head.strUrls,this.head.isVideo);

                    }
                    this.head.gvNewthingsPictures.setAdapter(head.myGridViewAdapter);
                }else{
                    // For video, the list becomes [thumbnailPath, videoPath] when a thumbnail can
                    // be saved, and just [videoPath] when it cannot. resetMergetitlePic and the
                    // upload code depend on this shape.
                    this.head.strUrls.clear();
                    this.head.strUrls.add(stringExtra.get(0));
                    Glide.with(this).load(stringExtra.get(0)).into(this.head.ivVideoBg);
                    Bitmap bp=CommonUtils.getVideoThumbnail(stringExtra.get(0),0,0,1);
                    if(bp!=null){
                        this.head.videoBgFilePath=CommonUtils.savePhotoToFile(this.ct, bp);
                        this.head.strUrls.add(0,this.head.videoBgFilePath);
                    }

                }
            }
        }
        IntentFilter intentFilter =new IntentFilter("demo.broadcast.action");
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
        // app. Older versions ask the sender for the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(broadcastReceiver, intentFilter, "com.dorroro.xyx.permission.APP_BROADCAST", null);
        }

        // Runs after the media is loaded, so the merged title picture includes it;
        // NewMLive.initData then seeds the assistant grid with its add cell.
        this.newMLive.resetMergetitlePic(head.strUrls);
        this.newMLive.initData();


        // Restores the last saved mode. If neither value matches, the views stay as inflated and
        // isNewThings keeps its default of true.
        DBUserTableName.enMLNT enmlnt= DBUserTableName.getMLNT(ZYXApplication.getId());

        if(enmlnt== DBUserTableName.enMLNT.EN_MLNT_NEWTHINGS){
            this.clickNewthings();
        }else if(enmlnt== DBUserTableName.enMLNT.EN_MLNT_MICROLIVE){
            this.clickNewMicroLive();
        }

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Opens the member picker for the remind list with the current selection; the result
            // comes back as request code 1.
            case R.id.ll_release_newthings_remind_who:
                Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
                intent.setAction(ACTIVITY_ACTION);
                intent.putExtra("json_data",
                        GsonTools.createGsonString(this.newThings.mDatas));
                startNewActivityForResult(intent, 1);
                break;
            // Opens RoleActivity with the current visibility beans; the result comes back as
            // request code 2.
            case R.id.ll_release_newthings_who_see:
                Intent intentRole = new Intent(ct, RoleActivity.class);
                intentRole.setAction(ACTIVITY_ACTION);
                intentRole.putExtra("json_data",
                        GsonTools.createGsonString(this.newThings.whoSeeListCounts));
                startNewActivityForResult(intentRole, 2);

                break;

            case R.id.tv_title_right:
                String contexs=head.etContent.getText().toString();
                // Empty text shows a mode-specific toast and stops here, so nothing is sent.
                if(TextUtils.isEmpty(contexs)){
                    if(title.isNewThings){
                        ToastManager.toast(ct,"请您描述次数此刻的心情。。。。。",1000);
                    }else{
                        ToastManager.toast(ct,"请您填写微生活主题。。。。。",1000);
                    }
                    return;
                }else if(contexs.length()>0){
                    if(title.isNewThings){
                        ToastManager.toast(ct,"发送新鲜事",1000);
                    }else{
                        ToastManager.toast(ct,"发送微生活",1000);
                    }

                }

                if(title.isNewThings) {
                    // A nonzero result from isNetworkAvailable is treated as online; otherwise
                    // nothing is uploaded and the screen stays open.
                    if (CommonUtils.isNetworkAvailable(ct) != 0) {
//                        开启服务上传，将数据封装在数据中传送到服务上
                        ToastManager.toast(ct, "开始上传。。。", 1000);
                        Intent serviceintent = new Intent(ct, UploadService.class);
                        ReleaseNewThing releaseNewThing = new ReleaseNewThing();
                        releaseNewThing.setArea(mRnjDataMsgArea);
                        releaseNewThing.setDescribe(head.etContent.getEditableText().toString());
                        createNewDataForRelease(releaseNewThing);
                        // Removes the null add cell so that only real paths reach the upload
                        // service.
                        head.strUrls.remove(null);
                        if (!head.isVideo) {
                            releaseNewThing.setImageSource(head.strUrls);
                        } else {
                            releaseNewThing.setImageSource(head.strUrls);
                        }
                        releaseNewThing.setVideo(head.isVideo);
                        serviceintent.setAction(ACTIVITY_ACTION);
                        // The upload service receives the post under the "ReleaseNewThing" key;
                        // the micro-live branch uses "CreateMicroLiveDataNew" instead.
                        serviceintent.putExtra("ReleaseNewThing", releaseNewThing);
                        startService(serviceintent);
                        finishCurrentActivity(this);
                    }
                }else{
                    if (CommonUtils.isNetworkAvailable(ct) != 0) {
                        ToastManager.toast(ct,"开始上传。。。",1000);
                        //开启服务上传微生活数据
                        head.strUrls.remove(null);
                        // The micro-live payload holds the merged title image path, the text, the
                        // area, the video flag, the current time and the media paths in the shape
                        // that initData or the receiver built.
                        CreateMicroLiveDataNew cMLiveDataNew=new CreateMicroLiveDataNew(newMLive.mMergetitlePic.getMultImgPath(),
                                head.etContent.getEditableText().toString(),
                                mRnjDataMsgArea,
                                head.isVideo,
                                DateCommonUtil.getCurrentSystemTime(),
                                head.strUrls);
                        // Only real members are attached, so the action cells and padding
                        // placeholders (ids -1 and -2) are left out.
                        for(FriendInfo finfo:this.newMLive.mDatas){
                            if(finfo.getId()>0) {
                                cMLiveDataNew.addFriendInfo(finfo);
                            }
                        }
                        Intent intentUS = new Intent(ct,UploadService.class);
                        intentUS.setAction(ACTIVITY_ACTION);
                        intentUS.putExtra("CreateMicroLiveDataNew",cMLiveDataNew);
                        startService(intentUS);
                        finishCurrentActivity(this);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fills the source, remind and range parts of a new-things post. The remind ids come from
     * newThings.mDatas, and the range comes from the first selected visibility bean.
     */
    private void createNewDataForRelease(ReleaseNewThing releaseNewThing) {
        releaseNewThing.setFromdata(new NTLMsgContentFromdata(1));

        if(this.newThings.mDatas.size()==0){
            // An empty remind list is sent as an empty id list rather than being left unset.
            releaseNewThing.setRemind(new NTLMsgContentRemind(new ArrayList<Integer>()));
        }else{
            List<Integer> friendlist =new ArrayList<Integer>(this.newThings.mDatas.size());

            for (FriendInfo  element:this.newThings.mDatas) {
                friendlist.add(element.getId());
            }
            releaseNewThing.setRemind(new NTLMsgContentRemind(friendlist));
        }

        // Counts 3, 1 and 5 map straight to a range mode. If the list is non-empty but no bean is
        // selected, or the selected count is some other value, no range is set.
        if(this.newThings.whoSeeListCounts.size()!=0){
            for(Bean bean :this.newThings.whoSeeListCounts){
                if(bean.isSelected()){
                    if(bean.getCount()==3){
                        releaseNewThing.setRange(new NTLMsgContentRange(3));
                        return;
                    }else if(bean.getCount()==1){
                        releaseNewThing.setRange(new NTLMsgContentRange(1));
                        return;
                    }else if(bean.getCount()==5){
                        releaseNewThing.setRange(new NTLMsgContentRange(5));
                        return;
                    }else if(bean.getCount()==2){
                        // Count 2 is the custom range. Each selected group becomes a
                        // CreateGroupingMsg with its id and name, and the group with id -1
                        // supplies the individual friend ids.
                        NTLMsgContentRange ntlMsgContentRange =new NTLMsgContentRange();
                        ntlMsgContentRange.setMode(bean.getCount());
                        List<GroupingInfoBean>  getmGroupingInfoBeans =bean.getmGroupingInfoBeans();
                        List<CreateGroupingMsg> groupingData =new ArrayList<>();
                        for(GroupingInfoBean groupingInfoBean:getmGroupingInfoBeans){
                            if( groupingInfoBean.isSelect()){
                                CreateGroupingMsg groupingInfoBeanTemp =new CreateGroupingMsg();
                                groupingInfoBeanTemp.setId(groupingInfoBean.getId());
                                groupingInfoBeanTemp.setName(groupingInfoBean.getName());
                                groupingData.add(groupingInfoBeanTemp);
                            }
                            // This check does not depend on isSelect. For example, a selected
                            // group 7 plus a group -1 holding friends 4 and 9 gives packet [7] and
                            // friendlist [4, 9]; a selected -1 group would also be added to the
                            // packet.
                            if(groupingInfoBean.getId()==-1){

                                List<FriendInfo>  friendInfos=groupingInfoBean.getFriendInfos();

                                List<Integer>  friendlist =new ArrayList<Integer>(friendInfos.size());

                                for (FriendInfo  element:friendInfos) {
                                    friendlist.add(element.getId());
                                }

                                ntlMsgContentRange.setFriendlist(friendlist);

                            }
                        }
                        ntlMsgContentRange.setPacket(groupingData);
                        releaseNewThing.setRange(ntlMsgContentRange);
                        return;
                    }
                }
            }
        }else{
            // When RoleActivity has never returned, the range defaults to mode 3.
            releaseNewThing.setRange(new NTLMsgContentRange(3));
        }

    }
    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in initData.
        if (bdLocationUtils != null) {
            bdLocationUtils.stop();
        }
        this.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    class Title{
        /**
         * Defaults to new-things mode until clickNewMicroLive or the saved mode changes it.
         */
        private boolean isNewThings=true;
        private LinearLayout llNewsMLive;
        private TextView tvNMLLeft;
        private TextView tvNMLRight;
        public void initView(){

            // Writes through the outer title field, which is this same instance because the
            // activity creates only that one Title.
            title.llNewsMLive = (LinearLayout) findViewById(R.id.ll_news_microlive_title);
            title.llNewsMLive.setVisibility(View.VISIBLE);
            title.tvNMLLeft = (TextView) findViewById(R.id.tv_news_microlive_left);
            title.tvNMLRight = (TextView) findViewById(R.id.tv_news_microlive_right);
        }

    }

    class Head{
        private ImageView ivVideoBg;
        /**
         * Either image paths with an optional trailing null add cell, or for video [thumbnailPath,
         * videoPath] or [videoPath]. The picture adapter holds this same list object.
         */
        public ArrayList<String> strUrls;
        private GridView gvNewthingsPictures;
        public EditText etContent;
        private TextView tvLocation;
        private  MyGridViewAdapter myGridViewAdapter;
        private String videoBgFilePath;
        /**
         * When the count reaches this limit, no null add cell is appended.
         */
        private int canReleaseMaxImageCount=8;
        /**
         * 所有的图片信息
         */
        private Map<String,PictureInfo> mapPictureInfos=null;
        private boolean isVideo=false;//是否是视频


        private void initview(){
            //头部--基本信息界面
            this.gvNewthingsPictures = (GridView) findViewById(R.id.gv_newthings_pictures);
            this.etContent= (EditText) findViewById(R.id.et_rnta_content);

            this.tvLocation=(TextView)findViewById(R.id.tv_rnta_location);

            this.ivVideoBg=(ImageView)findViewById(R.id.iv_release_newthings_video);

            tvLocation.setVisibility(View.VISIBLE);//显示定位
        }
    }


    class NewThings{
        //选择可以查看用户信息来源
        private TextView tvWhoSeeleft;
        /**
         * The friends to remind, replaced from the picker result for request code 1 and shown by
         * myRemindMembersListAdapter.
         */
        public List<FriendInfo> mDatas;
        private MyGridViewNewThings gvRemindWhos;
        private TextView tvWhoSeeright;
        private TextView tvRemindwholeft;
        private View vsplit;
        /**
         * Visibility choices from RoleActivity (request code 2); createNewDataForRelease turns the
         * selected one into the post's range.
         */
        private List<Bean> whoSeeListCounts;
        private void initView(){
            this.tvWhoSeeleft= (TextView) findViewById(R.id.tv_release_newthings_who_see_left);
            this.tvWhoSeeright= (TextView) findViewById(R.id.tv_release_newthings_who_see_right);
            this.vsplit=findViewById(R.id.v_release_newthings_split);
            this.tvRemindwholeft=(TextView)findViewById(R.id.tv_release_newthings_remind_who_left);
            this.gvRemindWhos=(MyGridViewNewThings) findViewById(R.id.gv_release_newthings_remind_whos);
        }

    }

    public class NewMLive{

        /**
         * Column count used by addMemberIn to work out how many placeholders fill the last row.
         */
        private int memberListColumn = 5;
        private HashMap<Integer, FriendInfo> allFriendInfos;
        private FriendInfo friendInfoAdd, friendInfoDelete, friendInfoHide;
        /**
         * The displayed assistant grid: real members followed by the add and delete cells, or, in
         * delete mode, members followed by placeholders.
         */
        private ArrayList<FriendInfo> mDatas;

        private MyAdapterEditGroupActivityList myMembersListAdapter;

        /**
         * Number of placeholders last appended; removeMemberOut removes that many.
         */
        private int emptyObj =0;
        private List<Integer> groupindId =null;
        SynthesizedImageView mMergetitlePic;
        private MyStarMapFindGridView gvMembers;
        private TextView  tinfo;

        /**
         * At startup the list is empty, so it ends up holding only the add cell, and the label and
         * adapter are then set up.
         */
        private void initData() {

            addDeleteAndAddButton();
            resetMembersList();
        }
        private void removeMemberOut(FriendInfo friendInfo) {
            // Each pass removes the first occurrence of the placeholder, so emptyObj passes clear
            // the padding that addMemberIn added.
            for (int i = 0; i < emptyObj; i++) {
                if(mDatas.contains(friendInfo))
                mDatas.remove(friendInfo);
            }
        }
        /**
         * Marks every entry deletable, then appends placeholders. Traces with 5 columns: 3 members
         * gives 2 placeholders (total 5); 4 gives 1 + 5 = 6 (total 10); 5 gives 5 (total 10); 6
         * gives 4 (total 10); 7 gives 5 − 2 = 3 (total 10); 0 gives none.
         */
        private void addMemberIn(FriendInfo friendInfo) {
            int data_size = mDatas.size();


            for (FriendInfo info : mDatas) {
                info.setDelete(true);
            }


            int i = 0;
            if (data_size != 0) {
                if (data_size < memberListColumn) {
                    i = memberListColumn - data_size;
                } else {
                    i = data_size % memberListColumn;
                }

                if (i == 0) {

                    i = memberListColumn;
                } else if (i < 2) {

                    if (data_size < memberListColumn) {
                        i = i + memberListColumn;
                    } else {
                        i = memberListColumn - i;

                    }
                } else {
                    // 超过一行时补足最后一行
                    if (data_size > memberListColumn) {
                        i = memberListColumn - i;
                    }
                }

            }
            emptyObj = i;

            for (int j = 0; j < emptyObj; j++) {
                mDatas.add(friendInfo);
            }

        }
        private void  addDeleteAndAddButton(){
            if (mDatas == null) {
                mDatas = new ArrayList<FriendInfo>();
            }

            // Both action cells use id -1 and are distinguished by the drawable stored in _id,
            // which the item click handler compares.
            friendInfoAdd = new FriendInfo();
            // 操作ID
            friendInfoAdd.setId(-1);
            friendInfoAdd.set_id(R.drawable.add_grouping_member);

            // 添加一个删除
            friendInfoDelete = new FriendInfo();
            // 操作ID
            friendInfoDelete.setId(-1);
            friendInfoDelete.set_id(R.drawable.delete_grouping_member);
            mDatas.add(friendInfoAdd);
            // The delete cell appears only when the list already held entries before the add cell
            // was appended.
            if (mDatas.size() > 1) {
                // 有人
                mDatas.add(friendInfoDelete);
            }

            // Placeholder cells carry id -2; tapping one leaves delete mode.
            friendInfoHide = new FriendInfo();
            // 操作ID
            friendInfoHide.setId(-2);
        }
        /**
         * In micro-live mode, builds the merged picture from the user's head image followed by the
         * media. For video with two entries only index 0 (the thumbnail) is used; otherwise every
         * non-null path is included, so a video with no saved thumbnail contributes the video path
         * itself.
         */
        public void resetMergetitlePic(List<String> strUrls) {
            if(title.isNewThings){
                mMergetitlePic.setVisibility(View.GONE);
            }else{
                mMergetitlePic.setVisibility(View.VISIBLE);
                // 底图

                ArrayList<String> myMicrlimgs = new ArrayList<String>();
                myMicrlimgs.add(ZYXApplication.head_url);
                if(head.isVideo && 2==strUrls.size()){
                    myMicrlimgs.add(strUrls.get(0));
                }else{
                    for(int i=0;i<strUrls.size();i++){
                        if(strUrls.get(i)==null){

                        }else{
                            myMicrlimgs.add(strUrls.get(i));

                        }
                    }
                }
                // The images are composed into an 80 by 80 picture, and the launcher icon is used
                // as the default.
                mMergetitlePic

                        .displayImage(myMicrlimgs)
                        .synthesizedWidthHeight(
                                80,
                                80)
                        .defaultImage(R.drawable.ic_launcher)
                        .load();
            }


        }
        /**
         * The label counts only real members to choose between the add text and the edit text. The
         * adapter is created once over mDatas, and later calls only notify it, so mDatas must stay
         * the same list object.
         */
        private void resetMembersList() {
            if(this.mDatas.size()>0){
                int size=0;

                for(FriendInfo finfo : this.mDatas){
                    if(finfo.getId()>0){
                        size++;
                    }
                }
                if(size==0){
                    tinfo.setText("添加助理");
                }else{
                    tinfo.setText("编辑助理");
                }
            }
            if (myMembersListAdapter == null) {
                this.mDatas.remove(null);
                myMembersListAdapter = new MyAdapterEditGroupActivityList(
                        ct, this.mDatas,
                        R.layout.item_gv_eda_grouping_member);
                gvMembers
                        .setAdapter(myMembersListAdapter);
            } else {
                myMembersListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Posts the given JSON under the "param" key to the create-micro-live address when online.
         * A reply with code 0 finishes the activity, and any non-empty reply's message is toasted.
         */
        private void  releaseNotice(String createGsonStr){

            Map<String,Object> map =new HashMap<String, Object>();
            map.put("param",createGsonStr);
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                Xutil.Post(ConstantAdresses.CREATE_MICRO_LIVE, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            if(addFriendsJson.getCode()==0){
                                finish();
                            }
                            ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    // 定义图片adapter

    class MyGridViewAdapter extends BaseAdapter {
        /**
         * The list is the same object as head.strUrls, so edits made through either reference
         * appear after notifyDataSetChanged.
         */
        private boolean isVideo=false;
        private Context ct;
        private List<String> strUrls;
        private LayoutInflater inflater;

        public MyGridViewAdapter(Context ct, List<String> strUrls,boolean isVideo) {
            this.ct = ct;
            this.strUrls = strUrls;
            this.inflater = LayoutInflater.from(ct);
            this.isVideo=isVideo;
        }

        @Override
        public int getCount() {
            return strUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return strUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if(isVideo) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_newthings_activity, null);
                } else {
                    view = convertView;
                }
                ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_item_newthings_picture);
                // A null at the last position is the add cell. In video mode it shows the add icon
                // and its click listener does nothing.
                if (position == this.strUrls.size() - 1 && this.strUrls.get(position) == null) {
                    ivPicture.setImageResource(R.drawable.newthings_acitivity_add);
                    ivPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // Each video path gets a freshly created thumbnail on every bind; when
                    // creation returns null, the recycled view keeps whatever image it had before.
                    Bitmap bp = CommonUtils.createVideoThumbnail(strUrls.get(position));
                    if (bp != null) {
                        BitmapDrawable bd = new BitmapDrawable(bp);
                        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bd.setDither(true);  //开启图像抖动处理
                        ivPicture.setImageDrawable(bd);
                    }
                }
            }else{

                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_newthings_activity, null);
                } else {
                    view = convertView;
                }
                ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_item_newthings_picture);
                // In image mode the trailing null is drawn as the add icon through Glide; every
                // other cell loads its path.
                if (position == this.strUrls.size() - 1 && this.strUrls.get(position) == null) {

                    Glide.with(ct).load(R.drawable.newthings_acitivity_add).placeholder(R.drawable.newthings_acitivity_add).into(ivPicture);
                } else {


                    CommonUtils.imageLoadPicture(ct, ivPicture, strUrls.get(position));
                }
                // Tapping any cell, including the add cell, opens the album with the current
                // paths. Removing the null here edits the shared head.strUrls list itself.
                ivPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(MyGridViewAdapter.this.ct, PhotoAlbumActivity.class);
                        it.setAction("com.dorroro.xyx.activity.ReleaseNewThingsActivity");
                        if (MyGridViewAdapter.this.strUrls.size() > 0) {
                            MyGridViewAdapter.this.strUrls.remove(null);
                        }
                        TransmitData transmitData =new TransmitData();

                        transmitData.setPaths(MyGridViewAdapter.this.strUrls);
                        transmitData.setPictureInfosMap(head.mapPictureInfos);
                        it.putExtra("transmitData",transmitData);
                        startActivityForIntent(it);
                    }
                });
            }

            return view;
        }
    }

    /**
     * {@link Bitmap} to byte[] array.
     * @param bm The {@link Bitmap} to bytes.
     * @return A byte array.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result is applied whenever data carries a "json_data"
        // string.
        switch (requestCode) {
            case 0:
            if (data != null) {
                String stringExtra = data.getStringExtra("json_data");
                if (stringExtra != null) {
                    // The member list is rebuilt from the picker's JSON, and the action cells are
                    // re-appended after the members.
                    this.newMLive.mDatas.clear();
                    List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(stringExtra, FriendInfo.class);
                    this.newMLive.mDatas.addAll(members);

                    // The add cell always follows the returned members. The delete cell is added
                    // only when at least one member came back.
                    this.newMLive.mDatas.add(this.newMLive.friendInfoAdd);
                    if (members.size() > 0) {
                        this.newMLive.mDatas.add(this.newMLive.friendInfoDelete);
                    }
                    this.newMLive.resetMembersList();
                }
            }
            break;
            case 1:
            if (data != null) {
                String stringExtra = data.getStringExtra("json_data");
                if (stringExtra != null) {
                    List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(stringExtra, FriendInfo.class);
                    this.newThings.mDatas.clear();
                    this.newThings.mDatas.addAll(members);
                    // This calls the activity's own resetMembersList, which binds the remind grid,
                    // not the NewMLive method of the same name.
                    resetMembersList();
                }
            }
            break;
            case 2:
                if (data != null) {
                    String stringExtra = data.getStringExtra("json_data");
                    if (stringExtra != null) {
                        // Only the first selected bean sets the visibility label, and the loop
                        // breaks after it.
                        List<Bean> beans = GsonTools.resetGsonToBeanList(stringExtra, Bean.class);
                        this.newThings.whoSeeListCounts.clear();
                        this.newThings.whoSeeListCounts.addAll(beans);
                        for(Bean bean:beans){
                            if(bean.isSelected()){
                                // For a custom range, the label joins the friend names from group
                                // -1 and the names of the selected groups with commas, and the
                                // last comma is cut. For example, friends A and B plus group G
                                // build "A,B,G," which becomes "A,B,G".
                                if(bean.getCount()==2){
                                    List<GroupingInfoBean> getmGroupingInfoBeans =bean.getmGroupingInfoBeans();
                                    int lastIndexOf =-1;
                                    StringBuffer sb =new StringBuffer();
                                    for(GroupingInfoBean ginfo:getmGroupingInfoBeans){
                                        if(ginfo.getId()==-1){
                                            List<FriendInfo> list =ginfo.getFriendInfos();
                                            for(FriendInfo finfo :list){
                                                String fname=finfo.getFriendName();
                                                sb.append(fname).append(",");
                                            }

                                        }else{

                                            if(ginfo.isSelect()){
                                                String name =ginfo.getName();
                                                sb.append(name).append(",");
                                            }
                                        }
                                    }
                                    lastIndexOf =sb.lastIndexOf(",");
                                    if(lastIndexOf!=-1){
                                        this.newThings.tvWhoSeeright.setText(sb.substring(0,lastIndexOf));
                                    }else{
                                        this.newThings.tvWhoSeeright.setText("");
                                    }

                                }else{
                                    this.newThings.tvWhoSeeright.setText(bean.getTitle());
                                }
                                break;
                            }
                        }
                    }
                }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the remind adapter once over newThings.mDatas; later calls only notify it, so that
     * list object must not be replaced.
     */
    private void resetMembersList() {
        if (myRemindMembersListAdapter == null) {
            myRemindMembersListAdapter = new MyAdapterRNTARemindWhoList(
                    ct, this.newThings.mDatas,
                    R.layout.item_gv_rnta_remind_member);
            this.newThings.gvRemindWhos
                    .setAdapter(myRemindMembersListAdapter);
        } else {
            myRemindMembersListAdapter.notifyDataSetChanged();
        }
    }
    private MyAdapterRNTARemindWhoList myRemindMembersListAdapter;
    /**
     * Receives new media after registration in initData. It receives only the
     * "demo.broadcast.action" action, with delivery limited as described there.
     */
    BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TransmitData transmitData=null;
            List<String> stringExtra=null;
            // isVideo is reset on every broadcast, so a broadcast without TransmitData is treated
            // as images with no paths and changes nothing.
            head.isVideo=false;
            if(intent!=null) {
                transmitData= (TransmitData) intent.getSerializableExtra("transmitData");

            }
            if(transmitData!=null){
                head.isVideo=transmitData.isVideo();
                head.mapPictureInfos=transmitData.getPictureInfosMap();
                stringExtra=transmitData.getPaths();
                // Video media builds the same [thumbnailPath, videoPath] shape as initData and
                // hides the grid.
                if(head.isVideo){
                    head.ivVideoBg.setVisibility(View.VISIBLE);
                    head.gvNewthingsPictures.setVisibility(View.GONE);
                    head.strUrls.clear();
                    head.strUrls.add(stringExtra.get(0));

                    Glide.with(ReleaseNewThingsActivity.this).load(stringExtra.get(0)).into(head.ivVideoBg);

                    Bitmap bp=CommonUtils.createVideoThumbnail(stringExtra.get(0));


                    if(bp!=null){
                        head.videoBgFilePath=CommonUtils.savePhotoToFile(ct, bp);
                        head.strUrls.add(0,head.videoBgFilePath);
                    }
                    newMLive.resetMergetitlePic(head.strUrls);
                }
            }
            // A non-empty image list replaces the contents of strUrls in place. A null add cell is
            // added only below the limit, so 8 paths give size 8 and 3 give size 4.
            if(!head.isVideo) {
                if (stringExtra != null && stringExtra.size() > 0) {
                    head.strUrls.clear();
                    if (stringExtra.size() < head.canReleaseMaxImageCount) {
                        head.strUrls.addAll(stringExtra);
                        head.strUrls.add(null);
                    }else{
                        head.strUrls.addAll(stringExtra);

                    }
                    // The adapter is created here when initData set none, for example when the
                    // screen opened without images.
                    if (head.myGridViewAdapter == null) {
                        head.myGridViewAdapter = new MyGridViewAdapter(ct, head.strUrls, head.isVideo);
                        head.gvNewthingsPictures.setAdapter(head.myGridViewAdapter);
                    }
                    head.myGridViewAdapter.notifyDataSetChanged();
                    // The merged title picture is rebuilt so that it matches the new image set.
                    newMLive.resetMergetitlePic(head.strUrls);
                }
            }

        }
    };

}
