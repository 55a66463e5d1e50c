/*
 * Shows one star cluster: a header with its name, avatar, blurred background, member and topic
 * counts and follow or sign-in controls, above a tab pager whose pages come from the server.
 * initData picks the group id and any early header data from the intent action and extras, then,
 * for a nonzero id, getStarMapPageInfo fetches the page; its callback fills the counts and follow
 * state before it builds the pager tabs. The follow and sign-in buttons each post a request and
 * swap which control is visible on success. mHandler, exposed through getHandler, slides the
 * publish button in or out and collapses the introduction panel. styleFlag is shared between
 * executeTranslateAnimation and onPageSelected so that the same slide is not replayed.
 */
package com.dorroro.xyx.activity;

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
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.bean.service.me.PersonalHomePageMsgTab;
import com.dorroro.xyx.fragment.chat.CommunityStarMapFragment;
import com.dorroro.xyx.fragment.chat.FanBaseStarMapFragment;
import com.dorroro.xyx.fragment.stargroup.StarMapFindFragment;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.StringUtil;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星团页面
 */
public class StarMapChatActivity extends BaseActivity {
    /**
     * Tab strip; it is bound to the pager only in initIndicator, after the tab response arrives.
     */
    private TabPageIndicator indicator;
    // 与 viewpager 联动
    private int curIndex = 0;
    private ViewPager pager;
    // viewpager适配器
    private FragmentPagerAdapter adapter = null;
    // 存放 fragment
    private List<Fragment> mFragments = new ArrayList<>();
    // 存放 标题
    private ArrayList<PersonalHomePageMsgTab> titles = null;

    /**
     * Receives the avatar blurred and center-cropped, behind the introduction layer.
     */
    private ImageView ivBackground;
    private TextView tvSignDays;//已签到
    private TextView tvFollowBtn;//关注按钮
    private TextView tvSignBtn;//签到按钮
    private TextView tvMembers;//成员
    private TextView tvTopics;//话题
    /**
     * Collapsible introduction panel; ivDropdown is shown whenever the handler collapses it.
     */
    private LinearLayout llIntroduce;//简介
    private ImageView ivDropdown;

    private ImageView ivAdd;//发布话题按钮
    private RelativeLayout rlSmcVideoTopic;
    private ImageView ivVideo;//添加视频按钮
    private ImageView ivTopic;//添加动态按钮

    private ImageView ivStarMapHead;//顶部星团头像

    /**
     * Resource id of the last slide started by executeTranslateAnimation, or 0 before any;
     * onPageSelected also writes it without animating.
     */
    private int styleFlag = 0;

    /**
     * Message 0 slides ivAdd out and hides the introduction at once; 1 slides ivAdd in; 2 hides
     * the introduction with a 500 ms upward slide. The no-argument Handler binds to the
     * constructing thread's Looper, here the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 滑出，并隐藏简介
                    executeTranslateAnimation(ivAdd,
                            R.anim.slide_out_star_map);
                    // Showing the dropdown arrow only when the panel was visible keeps the arrow
                    // and the panel from being visible together.
                    if (llIntroduce.getVisibility() == View.VISIBLE) {
                        llIntroduce.setVisibility(View.GONE);
                        ivDropdown.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:// 进入
                    executeTranslateAnimation(ivAdd,
                            R.anim.slide_in_star_map);
                    break;
                case 2:// 收起简介
                    if (llIntroduce.getVisibility() == View.VISIBLE) {
                        llIntroduce.clearAnimation();
                        // Y moves from 0 to minus the panel height, so a 300 px panel ends 300 px
                        // above its place, sliding up out of view.
                        TranslateAnimation mAnimation = new TranslateAnimation(
                                0, 0, 0, -llIntroduce.getHeight());
                        mAnimation.setDuration(500);
                        llIntroduce.startAnimation(mAnimation);
                        ivDropdown.setVisibility(View.VISIBLE);
                        llIntroduce.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Intent action of the caller, or "" before initData; initStarmapInfo compares it to tell
     * whether the header still needs filling from the server.
     */
    private String flag = "";
    /**
     * Stays 0 unless a recognized action supplied one; 0 suppresses the page request, but the
     * follow, sign and post clicks still send it.
     */
    private int groupId;
    private GroupInfo mGroupInfo;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.star_map_chat_activity);

        indicator = (TabPageIndicator) findViewById(R.id.indicator_star_map_activity);
        ivBackground = (ImageView) findViewById(R.id.iv_smca_introduce);// 介绍 层背景
        pager = (ViewPager) findViewById(R.id.vp_star_map_chat);// viewpager 页卡内容

        tvSignDays = findViewById(R.id.tv_smca_sign_days);
        tvFollowBtn = findViewById(R.id.tv_smca_follow_btn);
        // Kept disabled until the page response carries "isfollow", so a tap cannot send a follow
        // before the state is known.
        tvFollowBtn.setEnabled(false);
        tvSignBtn = findViewById(R.id.tv_smca_sign_btn);
        tvMembers = findViewById(R.id.tv_smca_members);
        tvTopics = findViewById(R.id.tv_smca_topics);
        rlSmcVideoTopic = findViewById(R.id.rl_smc_video_topic);//发表视频和话题
        llIntroduce = findViewById(R.id.ll_smc_introduce);
        ivDropdown = findViewById(R.id.iv_smc_dropdown_btn);
        ivAdd = (ImageView) findViewById(R.id.iv_sm_community_add);//发表评论
        ivAdd.setOnClickListener(this);
        rlSmcVideoTopic.setOnClickListener(this);
        findViewById(R.id.tv_smca_more).setOnClickListener(this);
        tvFollowBtn.setOnClickListener(this);
        tvSignBtn.setOnClickListener(this);
        //发表动态和视频
        ivTopic = findViewById(R.id.iv_sm_community_topic);
        ivTopic.setOnClickListener(this);
        ivVideo = findViewById(R.id.iv_sm_community_video);
        ivVideo.setOnClickListener(this);

        ivStarMapHead = findViewById(R.id.iv_smca_starmap_head);

        initTitleBar();

        // Opening makes the panel visible first, then slides it down from minus its height to 0
        // over 500 ms; closing hides it with no animation.
        ivDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llIntroduce.getVisibility() == View.VISIBLE) {
                    llIntroduce.setVisibility(View.GONE);
                } else {
                    llIntroduce.clearAnimation();
                    llIntroduce.setVisibility(View.VISIBLE);
                    TranslateAnimation mAnimation = new TranslateAnimation(0, 0,
                            -llIntroduce.getHeight(), 0);
                    mAnimation.setDuration(500);
                    llIntroduce.startAnimation(mAnimation);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);//返回
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleSearch.setVisibility(View.GONE);//搜索
        ivTitleAdd.setVisibility(View.VISIBLE);//添加
        ivTitleAdd.setImageResource(R.drawable.star_map_list);
        // Placeholder text, replaced by initStarMapInfo whenever the passed data has a non-empty
        // name.
        tvTitleName.setText("星团名称");//星团名称

        ivTitleMainBack.setOnClickListener(this);
        // The search icon gets a listener although it is hidden above.
        ivTitleSearch.setOnClickListener(this);
        ivTitleAdd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here, before any response, because initIndicator appends to it and getPageTitle
        // reads it.
        titles = new ArrayList<>();
        // 获取跳转过来的数据
        Intent intent = getIntent();
        // getAction may return null; the isEmpty check then skips every branch and groupId stays
        // 0, so no request is made and the later flag.equals in initStarmapInfo never runs on
        // null.
        flag = intent.getAction();
        if (!TextUtils.isEmpty(flag)) {
            // Group-chat callers pass a GroupInfo that fills the header immediately, before the
            // server replies.
            if (flag.equals("com.dorroro.xyx.activity.GroupCreateGroupActivity")
                    || flag.equals("com.dorroro.xyx.activity.GroupChatActivity")) {
                //群聊带入过来的
                mGroupInfo = (GroupInfo) intent.getSerializableExtra("group_info");
                if (mGroupInfo != null) {
                    initStarMapInfo(mGroupInfo);
                    groupId = mGroupInfo.getGroupId();
                }
            } else if (flag.equals(StarMapFindFragment.ACTIVITY_ACTION)
                    || flag.equals(StarMapActivity.ACTIVITY_ACTION)
                    || flag.equals("com.dorroro.xyx.fragment.chat.StarMapChannelListFragment")) {
                //星团列表带入过来的
                StarMapListMsg mStarMapListMsg = (StarMapListMsg) intent.getSerializableExtra("StarMapListMsg");
                // A null extra leaves groupId at 0, which also prevents the page request.
                if (mStarMapListMsg != null) {
                    initStarMapInfo(mStarMapListMsg);

                    groupId = mStarMapListMsg.getStarmapid();
                }
            } else if (flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
                // A QR scan brings only the id; name and avatar are filled later from the response
                // in initStarmapInfo.
                groupId = intent.getIntExtra("group_id", 0);
            }
        }

        if (groupId != 0) {
            getStarMapPageInfo(groupId);
        }
    }

    private void getStarMapPageInfo(int groupId) {
        // The body is built by concatenating the int, so id 42 yields {"starmapid": 42 }.
        String createGsonStr = FactoryBean.getSendJsonData("展示星图头部和tab",
                "{" +
                        "\"starmapid\": " + groupId +
                        " }");
        loadData(createGsonStr, ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/homepage.Commonpage/displaypage", new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Header info is applied before the tabs, so a JSONException there, such as a
                    // missing "membersize", also stops the pager from being built.
                    JSONObject jsonObject = new JSONObject(result);
                    initStarmapInfo(jsonObject);

                    initTabTitle(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关注星团
     */
    private void followStarmap(int starmapId) {
        // Same body shape as the page request, with the cluster id.
        String createGsonStr = FactoryBean.getSendJsonData("关注星团",
                "{" +
                        "\"starmapid\": " + starmapId +
                        " }");
        loadData(createGsonStr, ConstantAdresses.FOLLOW_STRING_STAR_MAP_CHANNEL, new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response body is not read; any success hides follow and offers sign-in.
                tvFollowBtn.setVisibility(View.GONE);
                tvSignBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 签到星团
     */
    private void signStarmap(int starmapId) {
        String createGsonStr = FactoryBean.getSendJsonData("签到星团",
                "{" +
                        "\"starmapid\": " + starmapId +
                        " }");
        loadData(createGsonStr, ConstantAdresses.SIGN_STAR_MAP, new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                // The day counter is shown even if "maxtimes" is absent; it then keeps whatever
                // text it had.
                tvSignBtn.setVisibility(View.GONE);
                tvSignDays.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")) {
                        JSONObject status = jsonObject.getJSONObject("status");
                        //已签到x天
                        if (status.has("maxtimes")) {
                            // For "maxtimes": 5 the label reads 已签到5天.
                            tvSignDays.setText("已签到" + status.getInt("maxtimes") + "天");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires "membersize" and "topicsnum" inside "info"; getInt throws otherwise and the
     * exception reaches the caller's catch.
     */
    private void initStarmapInfo(JSONObject jsonObject) throws JSONException{
        if (jsonObject.has("info")) {
            JSONObject info = jsonObject.getJSONObject("info");

            // Only the QR path lacks header data from the intent, so only there is a
            // StarMapListMsg assembled from the response and shown.
            if (flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
                StarMapListMsg starMapListMsg = new StarMapListMsg();
                if (info.has("name")) {
                    starMapListMsg.setName(info.getString("name"));
                }
                if (info.has("avatarurl")) {
                    starMapListMsg.setAvatarurl(info.getString("avatarurl"));
                }

                initStarMapInfo(starMapListMsg);
            }

            tvMembers.setText("成员: " + StringUtil.numberToGivenStr(info.getInt("membersize")));//成员
            tvTopics.setText("话题: " + StringUtil.numberToGivenStr(info.getInt("topicsnum")));//话题
            // Without "isfollow", the follow button stays disabled and no follow or sign control
            // changes visibility.
            if (info.has("isfollow")) {
                tvFollowBtn.setEnabled(true);
                // A followed cluster shows either the day counter or the sign-in button, chosen by
                // "signin"; an unfollowed one shows only the follow button.
                if (info.getBoolean("isfollow")) {//是否已经关注，true为关注，false为未关注
                    tvFollowBtn.setVisibility(View.GONE);

                    //是否签到
                    if (info.has("signin")) {
                        JSONObject signin = info.getJSONObject("signin");
                        // getBoolean throws if "isSignin" is missing, skipping the rest of the
                        // header and the tabs.
                        if (signin.getBoolean("isSignin")) {//是否已经签到 true代表已签到 false 代表未签到
                            tvSignDays.setVisibility(View.VISIBLE);
                            //已签到x天
                            tvSignDays.setText("已签到" + signin.getInt("maxtimes") + "天");
                        } else {
                            tvSignBtn.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    tvFollowBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化顶部tab title 信息
     */
    private void initTabTitle(JSONObject jsonObject) throws JSONException {
        // Every tab item needs "id", "name" and "show"; one bad item throws and no indicator is
        // built.
        if (jsonObject.has("tab")) {
            JSONArray tab = jsonObject.getJSONArray("tab");
            List<PersonalHomePageMsgTab> tabs = new ArrayList<>(tab.length());
            for (int i = 0; i < tab.length(); i++) {
                JSONObject tabItem = (JSONObject)tab.get(i);

                tabs.add(new PersonalHomePageMsgTab(tabItem.getInt("id"),
                        tabItem.getString("name"),
                        tabItem.getBoolean("show")));
            }
            initIndicator(tabs);
        }
    }

    private void initIndicator(List<PersonalHomePageMsgTab> tabs) {
        // Ascending by getIndex, so server order does not matter: tabs arriving as 2,1 become
        // community first, then fan base.
        Collections.sort(tabs, new Comparator<PersonalHomePageMsgTab>() {
            @Override
            public int compare(PersonalHomePageMsgTab o1, PersonalHomePageMsgTab o2) {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }
        });

        // 创建tab页
        for (int i = 0; i < tabs.size(); i++) {
            PersonalHomePageMsgTab personalHomePageMsgTab = tabs.get(i);
            int index = personalHomePageMsgTab.getIndex();
            // Only a shown tab of index 1 (community) or 2 (fan base) creates a page and a title. Any
            // other is skipped, so titles and mFragments stay in step.
            if (!personalHomePageMsgTab.isShow()) continue;
            switch (index) {
                case 1:
                    // The community page receives the URL of its article list endpoint.
                    mFragments.add(new CommunityStarMapFragment().setUrlData(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/bbs/Bbsarticle/getBbssrtilelistStarmap"));
                    break;
                case 2:
                    mFragments.add(new FanBaseStarMapFragment());
                    break;
                default:
                    continue;
            }
            titles.add(personalHomePageMsgTab);
        }

        // Count comes from mFragments, and titles grows in step with it, so the modulo in
        // getPageTitle leaves any valid position unchanged.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                System.out.println("---------" + mFragments.size());
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                System.out.println("---------" + mFragments.get(position));
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                System.out.println("---------" + titles.get(position
                        % titles.size()).getName());
                return titles.get(position
                        % titles.size()).getName();
            }
        };

        pager.removeAllViews();// 移除所有view
        pager.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the selected page so later code indexes titles by the current tab.
                curIndex = position;
                // Pages are told apart by title text, so the community page is the one whose name
                // equals the community string resource.
                if (titles.get(position).getName().equals(getResources().getString(R.string.community))) {// 社区
                    ivAdd.clearAnimation();// 取消所有动画
                    // Recording the slide-in here, without animating, makes a later message 1 a
                    // no-op, while message 0 still slides out.
                    styleFlag = R.anim.slide_in_star_map;
                    ivAdd.setVisibility(View.VISIBLE);//添加评论显示,视频话题隐藏
                    rlSmcVideoTopic.setVisibility(View.GONE);
                } else {// 其他页面，添加隐藏
                    if (ivAdd.getVisibility() == View.VISIBLE) {
                        ivAdd.clearAnimation();// 取消所有动画
                        ivAdd.setVisibility(View.GONE);
                    }
                    if (rlSmcVideoTopic.getVisibility() == View.VISIBLE) {
                        rlSmcVideoTopic.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setViewPager(pager);// 绑定viewpager
        indicator.setCurrentItem(curIndex);// 设置当前标签
        // 处理 发布按钮显示
        if (!titles.isEmpty() && titles.get(curIndex).getName().equals(getResources().getString(R.string.community))) {// 社区
            ivAdd.setVisibility(View.VISIBLE);
            rlSmcVideoTopic.setVisibility(View.GONE);//视频和话题隐藏
        } else {//其他页面都隐藏
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * StarMapListMsg填充数据
     */
    private void initStarMapInfo(StarMapListMsg mStarMapListMsg) {
        // Name and avatar are both optional; an empty value leaves the current title or images as
        // they are.
        String name = mStarMapListMsg.getName();
        if (!TextUtils.isEmpty(name)) {
            tvTitleName.setText(name);
        }

        String headUrl = mStarMapListMsg.getAvatarurl();
        if (!TextUtils.isEmpty(headUrl)) {
            // The same avatar URL is loaded twice: plain into the round header, and blurred with
            // radius 15 and center-cropped into the background.
            Glide.with(this)
                    .load(headUrl)
                    .into(ivStarMapHead);
            Glide.with(this)
                    .load(headUrl)
                    .bitmapTransform(new BlurTransformation(this, 15), new CenterCrop(this))
                    .into(ivBackground);
        }
    }

    /**
     * GroupInfo填充数据
     */
    private void initStarMapInfo(GroupInfo mGroupInfo) {
        // Same header filling as above, for the GroupInfo passed from group-chat screens.
        String name = mGroupInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            tvTitleName.setText(name);
        }

        String headUrl = mGroupInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(this)
                    .load(headUrl)
                    .into(ivStarMapHead);
            Glide.with(this)
                    .load(headUrl)
                    .bitmapTransform(new BlurTransformation(this, 15), new CenterCrop(this))
                    .into(ivBackground);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_add:
                Intent intent = new Intent(ct, StarMapIntroductionPageActivity.class);
                // The introduction page receives the current groupId, which may still be 0.
                intent.putExtra("starmap_id", groupId);
                startActivityForIntent(intent);
                break;

            case R.id.iv_sm_community_add:
                Intent in1 = new Intent(ct, CommunityEditActivity.class);
                // The id is sent as a String, along with the endpoint that creates the post.
                in1.putExtra("id", String.valueOf(groupId));
                in1.putExtra("upload_path", ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/bbs/Bbsarticle/createBbssrtilestarmap");
                startActivityForIntent(in1);
                break;
            case R.id.iv_sm_community_video:
                startActivity(RecordVideoActivity.class);
                break;
            case R.id.iv_sm_community_topic:
                startActivity(StarMapCommentActivity.class);
                break;
            case R.id.tv_smca_more:
                showToast("待开发");
                break;
            case R.id.tv_smca_follow_btn:
                // Both follow and sign-in send the groupId stored by initData.
                followStarmap(groupId);
                break;
            case R.id.tv_smca_sign_btn:
                signStarmap(groupId);
                break;
            case R.id.iv_title_search:
                // 搜索
                startActivity(SearchActivity.class);
                break;
            case R.id.rl_smc_video_topic:
                // Tapping the expanded video/topic panel collapses it back to the single add
                // button.
                if (rlSmcVideoTopic.getVisibility() == View.VISIBLE) {
                    ivAdd.setVisibility(View.VISIBLE);
                    rlSmcVideoTopic.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 平移动画，同一动画不重复执行
    public void executeTranslateAnimation(View view, int style) {
        // Equal to the last style means skip, so two message 0s in a row animate only once;
        // fillAfter keeps the view at its end position, while its visibility stays unchanged.
        if (style != styleFlag) {
            styleFlag = style;
            Animation animation = AnimationUtils.loadAnimation(this, style);
            view.clearAnimation();
            animation.setFillAfter(true); // 动画结束后保持状态
            view.startAnimation(animation);
        }
    }

    // scale
    public void executeTranslateScale(View view, int style) {
        // Unlike the translate version, it always restarts and leaves styleFlag untouched.
        Animation animation = AnimationUtils.loadAnimation(this, style);
        view.clearAnimation();
        animation.setFillAfter(true); // 动画结束后保持状态
        view.startAnimation(animation);
    }

    /**
     * The only route shown by which messages reach mHandler from outside this class.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public LinearLayout getLlIntroduce() {
        return llIntroduce;
    }

    /**
     * Returns 0 when no id came in with the intent.
     */
    public int getGroupId() {
        return groupId;
    }
}
