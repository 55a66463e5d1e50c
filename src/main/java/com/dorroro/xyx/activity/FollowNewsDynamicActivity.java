/*
 * Shows the followed-activity feed in a fragment under a custom title bar whose right side shows
 * and changes the recommendation setting. initTitle asks the server for the current setting; once
 * a reply with a Recommend value arrives, the filter area becomes visible and its label shows
 * either receiving recommendations or following only. Tapping that area opens a dimmed drop-down
 * list; picking an entry updates isRecommend and sends it to the server, and the reply sets the
 * label again. The window's opacity is lowered while the list is open and restored when it is
 * dismissed.
 */
package com.dorroro.xyx.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.fragment.find.FollowNewsDynamicFragment;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;

import org.json.JSONObject;

/**
 * 关注动态界面
 *
 */
public class FollowNewsDynamicActivity extends BaseActivity implements CustomListPopupwindow.IListPopupWindow{


    //标记该Activity
    public static String ACTIVITY_ACTION = FollowNewsDynamicActivity.class.getName();

    private ImageView ivTitleNearbyBack;
    private TextView tvMyTitleName,tvMyTitleRightName;
    /**
     * Filter area that opens the popup; it is made visible only after the server returns the
     * current setting.
     */
    private LinearLayout llNearbyActivityAll;
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;
    /**
     * Title bar view used as the anchor of the drop-down popup.
     */
    private View inTitle;
    /**当前是否是接收推荐动态*/
    private boolean isRecommend;

    @Override
    protected void initView() {
        setContentView(R.layout.follow_news_dynamic_activity);

        ivTitleNearbyBack = findViewById(R.id.iv_title_nearby_back);
        tvMyTitleName = findViewById(R.id.tv_nearby_title_name);
        tvMyTitleRightName = findViewById(R.id.tv_nearby_title_other);
        llNearbyActivityAll = findViewById(R.id.ll_nearby_activity_all);
        inTitle = findViewById(R.id.in_main_title_tab);

        tvMyTitleName.setText(R.string.follow_dynamic);
        ivTitleNearbyBack.setOnClickListener(this);
        llNearbyActivityAll.setOnClickListener(this);
        // The custom title views are wired before initTitleBar runs; the feed itself is a
        // FollowNewsDynamicFragment placed in fl_follow_new_container and committed even after
        // state has been saved.
        initTitleBar();

        //布置新的碎片
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_follow_new_container, new FollowNewsDynamicFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitle() {
        // true sends the read request, which loads the current setting.
        requestRecommendMethod(true);
    }

    @Override
    protected void initData() {
        initListDirPopupWindw();
    }

    /**设置关注动态中接收推荐或只看关注反馈*/
    private void requestRecommendMethod(boolean isGet){
        // A read sends "{}" to the GET address; a change sends {"Recommend":true} or
        // {"Recommend":false} built from isRecommend, so callers set that field first.
        loadData(
                FactoryBean.getSendJsonData(
                        isGet?"获取是推荐状态":"修改推荐方式",
                        isGet?"{}":"{\"Recommend\":" + isRecommend + "}"),
                isGet?ConstantAdresses.GET_FOLLOW_DYNAMIC_RECOMMEND_METHOD:ConstantAdresses.SET_FOLLOW_DYNAMIC_RECOMMEND_METHOD,
                new MyCustomCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without Recommend leaves the label and field as they were.
                            if(jsonObject.has("Recommend")){
                                if(isGet){
                                    // Only a successful read reveals the filter area and its split
                                    // line.
                                    llNearbyActivityAll.setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_nearby_split).setVisibility(View.VISIBLE);
                                }
                                // The label and isRecommend always follow the value the server
                                // returned.
                                if(jsonObject.getBoolean("Recommend")){
                                    isRecommend = true;
                                    tvMyTitleRightName.setText("接收推荐");
                                }else {
                                    isRecommend = false;
                                    tvMyTitleRightName.setText("只看关注");
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }
    /**
     * 创建右侧弹出筛选列表布局
     */
    private void initListDirPopupWindw() {

        // Width is 7/20 of the screen, multiplied before dividing; on a 1080 px screen that gives
        // 378 px, with height set to wrap content.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct)
                .inflate(R.layout.custom_list_popupwindow_splitline, null),
                ZYXApplication.screenWidth * 7 / 20, ViewGroup.LayoutParams.WRAP_CONTENT, true, ACTIVITY_ACTION);
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity, undoing the 0.9 dim applied when the popup opens.
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_nearby_back:
                // Closes through AppManager, then plays the slide-right transition.
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.ll_nearby_activity_all:
                mCustomListPopupwindow
                        .setAnimationStyle(R.style.popuWindowsAnim);

                // The x offset is 13/20 of the screen minus 20dp; on a 1080 px screen that is 702
                // px minus 20dp, below the title bar.
                mCustomListPopupwindow.showAsDropDown(
                        inTitle,
                        ZYXApplication.screenWidth * 13 / 20
                                - CommonUtils.dip2px(ct, 20),
                        0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The window is dimmed to 0.9 while the list is shown.
                lp.alpha = 0.9f;
                getWindow().setAttributes(lp);
                break;
        }
    }
    /**
     * 全部动态的筛选弹出框设置点击事件
     */
    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        // Entry 0 turns recommendations on, entry 1 shows followed users only; the field is set
        // before the change request is built from it, then the popup closes.
        switch (position){
            case 0://接收推荐
                isRecommend = true;
                requestRecommendMethod(false);
                mCustomListPopupwindow.dismiss();
                break;
            case 1://只看关注
                isRecommend = false;
                requestRecommendMethod(false);
                mCustomListPopupwindow.dismiss();
                break;
        }
    }
}
