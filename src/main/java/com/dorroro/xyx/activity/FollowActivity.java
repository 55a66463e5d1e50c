/*
 * Shows three follow lists (recommended, my follows, follows of me) as swipeable pages under a tab
 * indicator. initView creates the three fragments in the same order as titles, so page i shows
 * fragment i under titles[i]. It then sets up the title bar and calls initIndicator, which binds
 * an adapter over the fragment list to the pager and attaches the indicator to that pager.
 */
package com.dorroro.xyx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.fragment.chat.FollowFollowMeFragment;
import com.dorroro.xyx.fragment.chat.FollowMyFollowFragment;
import com.dorroro.xyx.fragment.chat.FollowRecommendFragment;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity {

    /**
     * 推荐、我的关注、关注我的
     */
    private TabPageIndicator indicator;

    /** indicator的页面标签 */
    private static final String[] titles = { "推荐", "我的关注", "关注我的" };
    private ViewPager pager;

    /**
     * 当前所在的indicator索引
     */
    private int curIndex;

    private FragmentPagerAdapter adapter = null;
    /**
     * getCount and getItem of the adapter read this list, so it must be filled before
     * initIndicator runs.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.follow_activity);

        indicator = findViewById(R.id.indicator_follow_activity);
        pager = findViewById(R.id.pager_follow_activity);

        // 推荐
        FollowRecommendFragment recommendFragment = new FollowRecommendFragment();
        mFragments.add(recommendFragment);
        // 我的关注
        FollowMyFollowFragment myFollowFragment = new FollowMyFollowFragment();
        mFragments.add(myFollowFragment);
        // 关注我的
        FollowFollowMeFragment followMefragment = new FollowFollowMeFragment();
        mFragments.add(followMefragment);

        initTitleBar();
        initIndicator();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);

        tvTitleName.setText(R.string.follow);
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initIndicator() {
        adapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside the three titles; position 4 would map to
                // titles[1].
                return titles[position % titles.length];
            }
        };

        // Any views left in the pager are cleared before the adapter is attached.
        pager.removeAllViews();
        pager.setAdapter(adapter);

        // 初始化指示器
        indicator.setVisibility(View.VISIBLE);// 设置indicator可见
        // The page listener goes on the indicator, which is bound to the pager; each selection is
        // recorded in curIndex.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                curIndex = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        indicator.setViewPager(pager);
        // curIndex is still 0 on the first set-up, so the first tab, recommended, is selected.
        indicator.setCurrentItem(curIndex);
    }
}
