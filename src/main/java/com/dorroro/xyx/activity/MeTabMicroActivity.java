/*
 * Shows two micro-live lists, one for lives the user created and one for lives the user joined, as
 * pages in a ViewPager under a two-tab header with a sliding underline. initView first sizes the
 * underline. It then reads the user_id extra and builds two MicroLiveFragment instances that
 * differ only in their "url" argument. Last, it wires the pager. Tapping a tab header moves the
 * pager. Selecting a page recolours the labels and records currentIndex, which onPageScrolled uses
 * to slide the underline between half-screen slots.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.fragment.chat.MicroLiveFragment;
import com.dorroro.xyx.utils.ConstantAdresses;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的微直播
 */
public class MeTabMicroActivity  extends BaseActivity {
    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ImageView mTabLine;
    private int screenWidth;
    private int currentIndex;// 当前页卡编号
    private TextView tv_read, tv_unread;
    private String userId;

    /**
     * Public accessor for the user_id extra read in initView; stays null when there is no intent
     * or no such extra.
     */
    public String getUserId_2(){return userId;}

    @Override
    protected void initView() {
        setContentView(R.layout.notice_list_activity);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        findViewById(R.id.ll_notice_list_unread).setOnClickListener(this);
        findViewById(R.id.ll_notice_list_read).setOnClickListener(this);
        // Must run before initViewPager, because the scroll listener moves mTabLine using the
        // screenWidth set here.
        initTabLine();
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        // The layout's unread/read labels are overwritten: the unread tab becomes page 0 (created
        // by me) and the read tab page 1 (joined).
        tv_unread.setText("我创建的");
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_read.setText("我参与的");
        initTitleBar();

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("user_id");
        }

        // Page 0 loads from GET_MICRO_LIVE_INFO and page 1 from GET_MICRO_LIVE_GUEST_INFO; the
        // fragment takes its source from the "url" argument, so both pages share one class.
        MicroLiveFragment microLiveFragment = new MicroLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", ConstantAdresses.GET_MICRO_LIVE_INFO);
        microLiveFragment.setArguments(bundle);
        mFragments.add(microLiveFragment);

        MicroLiveFragment microLive = new MicroLiveFragment();
        Bundle bun = new Bundle();
        bun.putString("url", ConstantAdresses.GET_MICRO_LIVE_GUEST_INFO);
        microLive.setArguments(bun);
        mFragments.add(microLive);

        // The fragments are added first so that the adapter's getCount, which reads
        // mFragments.size(), sees both pages.
        initViewPager();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText(R.string.micro_direct_seeding);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice_list_unread:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_notice_list_read:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void initViewPager() {
        // Serves the prebuilt fragments by index rather than creating one per request.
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
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both labels go back to the unselected colour before the chosen one is
                // highlighted; a position other than 0 or 1 leaves both unselected.
                resetTextView();
                switch (position) {
                    case 0:
                        tv_unread.setTextColor(getResources().getColor(
                                R.color.main_menu_font_selected));
                        break;
                    case 1:
                        tv_read.setTextColor(getResources().getColor(
                                R.color.main_menu_font_selected));
                        break;
                }
                // Saved for onPageScrolled, which needs the page the drag started from.
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Drag from page 0: the margin is the offset times half the width. With
                // screenWidth 1080 and positionOffset 0.5, leftMargin = 0.5*540 + 0 = 270.
                if (currentIndex == 0 && position == 0)// 0->1
                {
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
                            .getLayoutParams();
                    lp.leftMargin = (int) (positionOffset
                            * (screenWidth * 1.0 / 2) + currentIndex
                            * (screenWidth / 2));
                    mTabLine.setLayoutParams(lp);
                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
                            .getLayoutParams();
                    // Drag back from page 1: position is 0 and the offset falls toward 0 as page 0
                    // comes in. Offset 0.25 gives -(0.75)*540 + 540 = 135, and offset 1 gives 540.
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 2) + currentIndex
                            * (screenWidth / 2));
                    mTabLine.setLayoutParams(lp);

                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
                            .getLayoutParams();
                    // With currentIndex 1 and position 1, the margin is the offset share plus the
                    // 540 base for a 1080 width, so offset 0 gives 540.
                    lp.leftMargin = (int) (positionOffset
                            * (screenWidth * 1.0 / 2)
                            + currentIndex
                            * (screenWidth / 2));
                    mTabLine.setLayoutParams(lp);
                }
            }
        });
        mViewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
    }

    private void initTabLine() {
        mTabLine = (ImageView) findViewById(R.id.id_notice_list_line);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // Full display width in pixels; the underline spans half of it, one slot per tab.
        screenWidth = outMetrics.widthPixels;
        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
                .getLayoutParams();
        lp.width = screenWidth / 2;
        mTabLine.setLayoutParams(lp);
    }

    /**
     * Called from onPageSelected to clear both highlights before one is set.
     */
    protected void resetTextView() {
        tv_unread.setTextColor(getResources().getColor(
                R.color.main_menu_font_unselected));
        tv_read.setTextColor(getResources().getColor(
                R.color.main_menu_font_unselected));
    }
}
