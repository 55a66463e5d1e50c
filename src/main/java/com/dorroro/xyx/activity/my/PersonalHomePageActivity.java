/*
 * Shows a user's public home page: a header with nickname, avatar, fan count and signature, a
 * follow button, and tabbed fragments chosen by the server. initData reads "user_id", "id" and
 * "selected" from the intent and requests the page data. The callback fills the header, sets the
 * follow button from isFollow, and builds the ViewPager and indicator from the returned tabs.
 * Follow and unfollow requests flip isFollow and the button's look on success. Other components
 * can reach mHandler through getHandler to slide the add button in or out and to collapse the
 * intro panel. The add button shows only while the tab named by the community string resource is
 * selected.
 */
package com.dorroro.xyx.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.SearchActivity;
import com.dorroro.xyx.activity.StarMapCommentActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.me.PersonalHomePageMsg;
import com.dorroro.xyx.bean.service.me.PersonalHomePageMsgHead;
import com.dorroro.xyx.bean.service.me.PersonalHomePageMsgTab;
import com.dorroro.xyx.fragment.chat.CommunityFragment;
import com.dorroro.xyx.fragment.chat.DynamicFragment;
import com.dorroro.xyx.fragment.chat.FanBaseFragment;
import com.dorroro.xyx.fragment.chat.MicroLiveFragment;
import com.dorroro.xyx.fragment.chat.StarmapFragment;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.BtnCommonUtil;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 公众超级星用户首页
 *
 */

public class PersonalHomePageActivity extends BaseActivity {

    //星特粒视频斯话题
    private RelativeLayout rlSmcVideoTopic;

    private TabPageIndicator indicator;
    private ViewPager pager;

    /**
     * Position within titles and mFragments of the page to show; set to the MicroLive tab when
     * "selected" is 1, then updated on every page change.
     */
    private int curIndex = 0;// 当前页

    /**
     * Exposes the intro panel so other components can check or change its visibility.
     */
    public LinearLayout getLlIntroduce() {
        return llIntroduce;
    }

    private LinearLayout llIntroduce;//星球介绍

    private FragmentPagerAdapter adapter = null;
    /**
     * Filled in sorted tab order. It lines up position for position with titles as long as every
     * shown tab has an index from 0 to 4.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    //标题列表
    private ArrayList<PersonalHomePageMsgTab> titles = null;

    private TextView tvFollowBtn;//关注,已关注TextView
    private TextView tvNickname;//星特粒昵称
    private TextView tvFansCount;//星特粒粉丝
    private TextView tvSignature;//星特粒签名
    private ImageView ivStarMapHead;//星特粒头像

    private ImageView ivAdd,ivTopic,ivVideo,ivDropdown;

    //上次执行的动画资源id，相同时不重复执行
    private int styleFlag=0;
    /**
     * 接收信息的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    executeTranslateAnimation(ivAdd, R.anim.slide_out_star_map);
                    // Collapsing shows the dropdown button, which is the way to reopen the panel.
                    if(llIntroduce.getVisibility() == View.VISIBLE){
                        llIntroduce.setVisibility(View.GONE);
                        ivDropdown.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    executeTranslateAnimation(ivAdd, R.anim.slide_in_star_map);
                    break;
                case 2:
                    if(llIntroduce.getVisibility() == View.VISIBLE){
                        llIntroduce.clearAnimation();
                        // Moves the panel from its place up by its own height over 500 ms; it is
                        // set to GONE right after the animation starts.
                        TranslateAnimation mAnimation = new TranslateAnimation(0.0f, 0.0f,
                                0.0f, -llIntroduce.getHeight());
                        mAnimation.setDuration(500);
                        llIntroduce.startAnimation(mAnimation);
                        ivDropdown.setVisibility(View.VISIBLE);
                        llIntroduce.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    //跳转Fragment标识
    private int id = 0;
    //选中位置
    private int selected = 0;
    //关注状态
    private boolean isFollow;


    @Override
    protected void initView() {
        setContentView(R.layout.personal_home_page_activity);

        //頭部的TabLayout 动态
        indicator = (TabPageIndicator) findViewById(R.id.indicator_star_map_activity);
        pager = (ViewPager) findViewById(R.id.vp_star_map_chat);
        llIntroduce = (LinearLayout) findViewById(R.id.ll_smc_introduce);

        this.tvFollowBtn= (TextView) findViewById(R.id.tv_phpa_follow_btn);
        this.tvNickname= (TextView) findViewById(R.id.tv_phpa_nickname);
        this.tvSignature= (TextView) findViewById(R.id.tv_phpa_signature);
        this.tvFansCount= (TextView) findViewById(R.id.tv_phpa_fans_count);
        this.rlSmcVideoTopic= (RelativeLayout) findViewById(R.id.rl_smc_video_topic);
        this.ivDropdown= (ImageView) findViewById(R.id.iv_smc_dropdown_btn);
        this.ivAdd= (ImageView) findViewById(R.id.iv_sm_community_add);
        this.ivAdd.setOnClickListener(this);
        this.rlSmcVideoTopic.setOnClickListener(this);
        this.tvFollowBtn.setOnClickListener(this);

        this.ivTopic= (ImageView) findViewById(R.id.iv_sm_community_topic);
        ivTopic.setOnClickListener(this);
        this.ivVideo= (ImageView) findViewById(R.id.iv_sm_community_video);
        ivVideo.setOnClickListener(this);

        this.ivStarMapHead= (ImageView) findViewById(R.id.iv_phpa_head);
        initTitleBar();

        // Toggles the intro panel: hiding is immediate, while showing slides it down from minus
        // its height to 0 over 500 ms.
        ivDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(llIntroduce.getVisibility() == View.VISIBLE){
                    llIntroduce.setVisibility(View.GONE);
                }else{
                    llIntroduce.clearAnimation();
                    llIntroduce.setVisibility(View.VISIBLE);

                    TranslateAnimation mAnimation = new TranslateAnimation(0.0f, 0.0f,
                            -llIntroduce.getHeight(), 0.0f);
                    mAnimation.setDuration(500);
                    llIntroduce.startAnimation(mAnimation);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        // The add icon stays in the layout but is invisible and does not take clicks.
        ivTitleAdd.setVisibility(View.INVISIBLE);
        ivTitleAdd.setClickable(false);
        ivTitleAdd.setImageResource(R.drawable.star_map_list);
        tvTitleName.setText("公众主页");
        ivTitleMainBack.setOnClickListener(this);
    }

    private String userId;

    @Override
    protected void initData() {
        // Created before the request so that initIndicator can append to it when the data arrives.
        this.titles=new ArrayList<>();
        Intent intent=getIntent();
        if(intent!=null){
            userId = intent.getStringExtra("user_id");
            id = intent.getIntExtra("id",0);
            selected = intent.getIntExtra("selected",0);
            // A non-empty user_id takes precedence over id; see getPersonalHomePageInfo.
            getPersonalHomePageInfo(userId,id);
        }

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_sm_community_add:
                Intent intent = new Intent(ct,CommunityEditActivity.class);
                // Binds the new circle to the user whose page is shown.
                intent.putExtra("id", userId);//圈子绑定公众的用户id
                intent.putExtra("upload_path", ConstantAdresses.PERSONAL_CREATE_COMMUNITY);//个人圈子创建
                startActivityForIntent(intent);
                break;
            case R.id.tv_smca_more:
                showToast("待开发");
                break;
            case R.id.rl_smc_video_topic:
                if(rlSmcVideoTopic.getVisibility()==View.VISIBLE){
                    ivAdd.setVisibility(View.VISIBLE);
                    rlSmcVideoTopic.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_phpa_follow_btn:
                //防止短时间内点击多次
                if(!BtnCommonUtil.isFastClick(System.currentTimeMillis(), 3000)){
                    return;
                }
                if(tvFollowBtn.getVisibility()==View.VISIBLE){//关注或者取消关注
                    // isFollow, set from the header and then from each successful follow or
                    // unfollow, decides which request to send.
                    if(!isFollow){
                        addFollow(userId);
                    }else{
                        cancelFollow(userId);
                    }
                }
                break;
            case R.id.iv_sm_community_topic:
                startActivity(StarMapCommentActivity.class);
                break;
            case R.id.iv_sm_community_video:
                startActivity(RecordVideoActivity.class);
                break;
        }
    }

    private void initIndicator(List<PersonalHomePageMsgTab> tabs) {

        // Sorts the server's list in place by index, ascending, so the tab order follows index and
        // not arrival order.
        Collections.sort(tabs, new Comparator<PersonalHomePageMsgTab>() {
            @Override
            public int compare(PersonalHomePageMsgTab o1, PersonalHomePageMsgTab o2) {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }
        });

        for (int i=0;i<tabs.size();i++){
            PersonalHomePageMsgTab tab=tabs.get(i);
            // Hidden tabs get neither a title nor a fragment.
            if(!tab.isShow())continue;
            titles.add(tab);

            switch (tab.getIndex()){
                case 0://动态
                    mFragments.add(new DynamicFragment());
                    break;
                case 1://微直播
                    // curIndex takes the MicroLive page's position before it is added. For
                    // example, with tabs 0 and 1 both shown and selected == 1, curIndex becomes 1;
                    // if tab 0 is hidden, it becomes 0.
                    if(selected==1){
                        curIndex=mFragments.size();
                    }
                    mFragments.add(new MicroLiveFragment());
                    break;
                case 2://主页文章
                    mFragments.add(new CommunityFragment().setUrlData(ConstantAdresses.GET_OTHER_PERSONAL_COMMUNITY_ARTICLE));
                    break;
                case 3://粉丝团
                    mFragments.add(new FanBaseFragment());
                    break;
                case 4://互动
                    mFragments.add(new StarmapFragment());
                    break;
            }
        }

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            public CharSequence getPageTitle(int position) {
                // The modulo keeps the position within the bounds of titles.
                return titles.get(position % titles.size()).getName();
            }
        };

        pager.removeAllViews();
        pager.setAdapter(adapter);

        indicator.setVisibility(View.VISIBLE);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                curIndex = position;
                // Shows the add button and hides the video/topic panel on the community tab; on
                // any other tab it hides both.
                if(titles.get(position).getName().equals(getResources().getString(R.string.community))){
                    ivAdd.clearAnimation();
                    ivAdd.setVisibility(View.VISIBLE);
                    rlSmcVideoTopic.setVisibility(View.GONE);
                }else{
                    if(ivAdd.getVisibility()==View.VISIBLE){
                        ivAdd.clearAnimation();
                        ivAdd.setVisibility(View.GONE);
                    }
                    if(rlSmcVideoTopic.getVisibility()==View.VISIBLE){
                        rlSmcVideoTopic.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        indicator.setViewPager(pager);
        // Opens on curIndex. The check below applies the same visibility rule as onPageSelected to
        // this starting page.
        indicator.setCurrentItem(curIndex);

        if(titles.get(curIndex).getName().equals(getResources().getString(R.string.community))){
            ivAdd.setVisibility(View.VISIBLE);
            rlSmcVideoTopic.setVisibility(View.GONE);
        }else{
            ivAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Skips the animation when style equals the last one run. styleFlag is a single value shared
     * by all views, so the check compares with the last request on any view. Fill-after keeps the
     * view at the animation's end position.
     */
    public void executeTranslateAnimation(View view,int style) {
        //判断动画标签，相同时不用触发动画
        if(style!=styleFlag){
            styleFlag=style;
            Animation animation = AnimationUtils.loadAnimation(this, style);
            view.clearAnimation();
            //保留动画消失后位置
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * Same as executeTranslateAnimation but without the repeat check, so it runs on every call.
     */
    public void executeTranslateScale(View view, int style) {
        Animation animation = AnimationUtils.loadAnimation(this, style);
        view.clearAnimation();
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Lets other components send the what codes 0, 1 and 2 handled above.
     */
    public Handler getHandler(){
        return mHandler;
    }
    /*********************************http访问****************************************/
    /** 获取个人主页信息
     * @param friendId 好友id
     * @param receptacleId 容器id
     */
    private void getPersonalHomePageInfo(String friendId,int receptacleId){
        String content="";
        // For example, friendId "abc" gives the body {"userid":  "abc" }, with JSONObject.quote
        // escaping the id. Without an id, a positive receptacleId gives {"id": 7 }. With neither,
        // the request is logged and skipped.
        if(!TextUtils.isEmpty(friendId)){
            content="{\"userid\":  " +
                    JSONObject.quote(friendId) +
                    " }";

        }else if(receptacleId>0){
            content="{\"id\": " +
                    receptacleId +
                    " }";
        }else{
            LogSelf.i("获取个人主页,传入参数错误!");
            return;
        }
        String param= FactoryBean.getSendJsonData("展示公众个人主页",content);

        loadData(param, ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/user/homepage",new MyCustomCallBack(){
            @Override
            public void onSuccess(String result) {
                PersonalHomePageMsg msgBean;
                // Parse or rendering exceptions are caught here, logged, and shown as a
                // load-failed toast.
                try {
                    msgBean=GsonTools.changeGsonToBean(result,PersonalHomePageMsg.class);
                    if(msgBean!=null){
                        initApplyFriendsList(msgBean);
                    }
                } catch (Exception e) {
                    LogSelf.i("获取个人主页信息失败: " + e);
                    showToast("加载失败");
                }
            }
        });
    }
    /**初始化信息
     * @param msgBean PersonalHomePageMsg
     */
    private void initApplyFriendsList(PersonalHomePageMsg msgBean) {
        PersonalHomePageMsgHead header=msgBean.getHead();
        // When the page was opened by container id only, userId is filled from the header so that
        // follow and community creation have a target.
        if(TextUtils.isEmpty(userId)){
            userId=header.getUserid();
        }

        // The follow button is shown only when the page belongs to someone other than
        // ZYXApplication.useId; on one's own page it keeps its layout state.
        if(!ZYXApplication.useId.equals(userId)){
            isFollow=header.isIsfollow();
            tvFollowBtn.setVisibility(View.VISIBLE);
            if(!header.isIsfollow()){
                tvFollowBtn.setBackgroundResource(R.drawable.radius_yellow);
            }else{
                tvFollowBtn.setBackgroundResource(R.drawable.radius_gray);
                tvFollowBtn.setText(R.string.already_follow);
                // The followed look uses 20 dp horizontal and 5 dp vertical padding; the same
                // values are set after a successful follow.
                int padding=CommonUtils.dip2px(ct,20);
                int padding1=CommonUtils.dip2px(ct,5);
                tvFollowBtn.setPadding(padding,padding1,padding,padding1);
            }
        }

        tvNickname.setText(header.getNickname());
        if(!TextUtils.isEmpty(header.getAvatar_small())){
            Glide.with(this).load(header.getAvatar_small()).into(ivStarMapHead);
            Glide.with(this).load(header.getAvatar_small())
                    .bitmapTransform(new BlurTransformation(this,15), new CenterCrop(this))
                    .into((ImageView) findViewById(R.id.iv_smc_introduce));
        }
        tvFansCount.setText(header.getFollowcount()+" 人");
        tvSignature.setText(header.getSignature());

        List<PersonalHomePageMsgTab> tabs=msgBean.getTab();
        if(tabs!=null&&tabs.size()>0){//tab,静态数据
            initIndicator(tabs);
        }
    }

    //添加关注
    /**
     * @param userid 对方userid
     */
    private void addFollow(String userid){
        String param= FactoryBean.generateAddFollowJsonStr(userid);
        //声明Map对象
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", param);

        // The request is posted only when the network check returns non-zero.
        if(CommonUtils.isNetworkAvailable(ct)!=0){

            Xutil.Post(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/follow", map, new MyCallBack<String>(ct){

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(!TextUtils.isEmpty(result)){
                        AddFriendsJson bean =  GsonTools.changeGsonToBean(result,AddFriendsJson.class);
                        // Code 0 switches the button to the followed look and sets isFollow, so
                        // the next tap sends unfollow.
                        if(bean.getCode()==0){
                            isFollow=true;
                            tvFollowBtn.setBackgroundResource(R.drawable.radius_gray);
                            tvFollowBtn.setText(R.string.already_follow);
                            int padding=CommonUtils.dip2px(ct,20);
                            int padding1=CommonUtils.dip2px(ct,5);
                            tvFollowBtn.setPadding(padding,padding1,padding,padding1);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }
    /** 取消关注
     * @param userid 对方userid
     */
    public void cancelFollow(String userid){
        // Uses the same parameter builder as addFollow; only the endpoint differs.
        String param= FactoryBean.generateAddFollowJsonStr(userid);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param",param);
        if(CommonUtils.isNetworkAvailable(ct)!=0){
            Xutil.Post(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/unfollow", map, new MyCallBack<String>(ct){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(!TextUtils.isEmpty(result)){
                        AddFriendsJson bean =  GsonTools.changeGsonToBean(result,AddFriendsJson.class);
                        // Code 0 restores the unfollowed background and text and clears isFollow,
                        // so the next tap sends follow.
                        if(bean.getCode()==0){
                            isFollow=false;
                            tvFollowBtn.setBackgroundResource(R.drawable.radius_yellow);
                            tvFollowBtn.setText(R.string.follow);
                        }

                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);

                }
            });
        }
    }
    /**
     * Returns the id given in the intent, or the id taken from the header once the page has
     * loaded.
     */
    public String getUserId_2() {
        return userId;
    }
}
