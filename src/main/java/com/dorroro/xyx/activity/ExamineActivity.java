/*
 * Shows group join reviews as three swipe-disabled pages (pending, reviewed, launched by me) under
 * a row of three tab labels and a sliding underline one third of the screen wide. initView binds
 * the tabs and sizes the line; initData, which depends on the views initView bound, builds one
 * ExamineFragment per page only when the intent carries the expected action and a non-zero group
 * id, then attaches the adapter. Tab clicks switch pages, and the page-change listener highlights
 * the matching label and drags the underline, with currentIndex as the shared record of the last
 * selected page.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.fragment.chat.ExamineFragment;
import com.dorroro.xyx.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核操作的界面
 */
public class ExamineActivity extends BaseActivity {
    // 当前的Index
    private int currentIndex = 0;
    // 横线的View
    private ImageView mTabLine;
    /**
     * Screen width in pixels, copied from ZYXApplication in initTabLine; each tab and the
     * underline take screenWidth / 3 of it.
     */
    private int screenWidth;
    //自定义可以禁止左右划的ViewPager
    private NoScrollViewPager mViewPager;
    // 待审核的options条目
    private TextView tvStayExamine;
    // 已审查的options条目
    private TextView tvAlreadyExamine;
    // 我发起的options条目
    private TextView tvILauched;
    /**
     * Serves mFragments and is created in initData only when the intent has a non-empty action.
     */
    private FragmentPagerAdapter mAdapter;
    /**
     * Holds either exactly three pages or none; the adapter's page count is its size.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();// 用于存储Fragment

    @Override
    protected void initView() {
        setContentView(R.layout.examine_activity);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_examine_chat);
        // These three bars are the pending, reviewed and launched-by-me tabs in that order,
        // matching page indices 0, 1 and 2 in processClick.
        LinearLayout llStayExamine = (LinearLayout) findViewById(R.id.ll_star_map_chat_chat);
        LinearLayout llAlreadyExamine = (LinearLayout) findViewById(R.id.ll_star_map_chat_postbar);
        LinearLayout llILaunched = (LinearLayout) findViewById(R.id.ll_star_map_chat_mutualaid);

        // Clicks go to this activity and are routed by view id in processClick.
        llStayExamine.setOnClickListener(this);
        llAlreadyExamine.setOnClickListener(this);
        llILaunched.setOnClickListener(this);

        tvStayExamine = (TextView) findViewById(R.id.tv_star_map_chat_chat);
        tvStayExamine.setText(R.string.stay_examine);
        tvAlreadyExamine = (TextView) findViewById(R.id.tv_star_map_chat_postbar);
        tvAlreadyExamine.setText(R.string.already_examine);
        tvILauched = (TextView) findViewById(R.id.tv_star_map_chat_mutualaid);
        tvILauched.setText(R.string.i_launched);
        initTitleBar();
        // 初始化下面的横线
        initTabLine();

    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.examine);
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses mViewPager, mTabLine and screenWidth, so initView must have run first.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Pages are built only for this exact action; any other non-empty action still
                // gets an adapter, but with mFragments empty it reports zero pages.
                if (action.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {

                    //当前要显示的是哪一页.
                    mViewPager.setCurrentItem(currentIndex);

                    //横线的
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                    // Places the underline under the current tab: with screenWidth 1080 each tab
                    // is 360 px, so index 0 gives a margin of 0 and index 2 gives 720.
                    lp.leftMargin = currentIndex * (screenWidth / 3);
                    mTabLine.setLayoutParams(lp);

                    // 0 is the default when the extra is absent, so a missing or zero group id
                    // leaves no pages.
                    int groupId = intent.getIntExtra("group_id", 0);//获取群组Id
                    if (groupId != 0) {
                        // 给第一个条目添加Fragment
                        ExamineFragment tab01 = new ExamineFragment();
                        // The three pages are the same fragment class, told apart only by the row
                        // layout id they receive; all share the group id.
                        tab01.setArguments(createBundle(R.layout.item_examine_stay_list, groupId));
                        // 第二个条目
                        ExamineFragment tab02 = new ExamineFragment();
                        tab02.setArguments(createBundle(R.layout.item_examine_already_list, groupId));
                        // 第三个条目
                        ExamineFragment tab03 = new ExamineFragment();
                        tab03.setArguments(createBundle(R.layout.item_examine_ilauched_list, groupId));

                        // Add order fixes page indices: 0 pending, 1 reviewed, 2 launched by me.
                        // processClick and the label highlighting rely on this order.
                        mFragments.add(tab01);
                        mFragments.add(tab02);
                        mFragments.add(tab03);
                    }
                }


                //设置viewpager的适配器
                mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {
                        return mFragments.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return mFragments.get(position);
                    }
                };

                // The adapter and page-change listener are attached only inside this
                // non-empty-action branch.
                initViewPager();
            }
        } else {
            // With no intent, no adapter or page-change listener is attached to the pager.
            mViewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Packs the row layout resource id and the group id under the keys layout_id and group_id as
     * the argument bundle for one page fragment.
     */
    public Bundle createBundle(int layoutId, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", layoutId);
        bundle.putInt("group_id", groupId);
        return bundle;
    }

    @Override
    protected void processClick(View v) {
        // Only the page is switched here; the label colour and currentIndex are updated by the
        // page-change listener from initViewPager when the selection changes.
        switch (v.getId()) {
            case R.id.ll_star_map_chat_chat://待审核的条目
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_star_map_chat_postbar://已审核的条目
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ll_star_map_chat_mutualaid://我发起的条目
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化滑动的横线
     */
    private void initTabLine() {
        mTabLine = (ImageView) findViewById(R.id.id_notice_list_line);
        screenWidth = ZYXApplication.screenWidth;

        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);
    }


    /**
     * 重置标签的字体颜色
     */
    protected void resetTextView() {
        // Clearing all three first leaves exactly one label highlighted once onPageSelected
        // colours the selected one.
        tvStayExamine.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
        tvAlreadyExamine.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
        tvILauched.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
    }

    private void initViewPager() {
        mViewPager.setAdapter(mAdapter);
        // setOnPageChangeListener replaces any earlier listener, so this one alone drives the
        // labels and the underline.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置viewpager的字体高亮显示
                resetTextView();
                switch (position) {
                    case 0:
                        tvStayExamine.setTextColor(getResources().getColor(R.color.main_menu_font_selected));
                        break;
                    case 1:
                        tvAlreadyExamine.setTextColor(getResources().getColor(R.color.main_menu_font_selected));
                        break;
                    case 2:
                        tvILauched.setTextColor(getResources().getColor(R.color.main_menu_font_selected));
                        break;
                }
                // currentIndex is updated last and serves as the origin from which onPageScrolled
                // moves the underline.
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Only the four moves between neighbouring tabs are handled. The margin is the
                // origin tab's left edge plus the scroll offset times one tab width.
                if (currentIndex == 0 && position == 0) // 0->1
                {
                    //横线宽度为屏幕的1/3
                    android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                    // Example for 0 to 1 with width 1080: offset 0.5 gives 0.5 * 360 + 0 = 180 px.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);

                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                    // Backward move: position is the left page, so the offset falls from 1 toward
                    // 0. From tab 1 with offset 0.25 the margin is -0.75 * 360 + 360 = 90 px.
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);
                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                    // The 0 to 1 case shifted by one tab: offset 0.5 from tab 1 gives 180 + 360 =
                    // 540 px.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);
                } else if (currentIndex == 2 && position == 1) // 2->1
                {
                    android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                    // From tab 2 toward 1 with offset 0.75: -0.25 * 360 + 720 = 630 px.
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
