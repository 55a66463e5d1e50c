/*
 * Shows a group community screen with four tabbed pages: recommended, video, essence and hall of
 * fame, each backed by its own fragment. initView inflates the layout and builds the fragment list
 * in tab order, then sets up the title bar and wires the pager to the tab indicator. initTitle
 * shows the back icon and sets the screen title. The adapter reads pages from mFragments and
 * captions from titles by the same position, so the two must stay in the same order.
 */
package com.dorroro.xyx.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.fragment.chat.GroupCommunityCelebrityFragment;
import com.dorroro.xyx.fragment.chat.GroupCommunityEssenceFragment;
import com.dorroro.xyx.fragment.chat.GroupCommunityRecommendFragment;
import com.dorroro.xyx.fragment.chat.GroupCommunityVideoFragment;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 群社区 动态
 */
public class GroupDynamicActivity extends BaseActivity {
    private ViewPager pager;
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter = null;
    /***
     * 当前tab页索引
     */
    private int curIndex;
    /**
     * Tab captions in page order: index i labels the fragment at index i of mFragments.
     */
    private static final String[] titles = new String[]{"推荐", "视频", "精华", "名人堂"};
    /**
     * Filled once in initView before the adapter is created, because the adapter takes both its
     * page count and its pages straight from this list.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.follow_activity);
        indicator = (TabPageIndicator) findViewById(R.id.indicator_follow_activity);
        pager = (ViewPager) findViewById(R.id.pager_follow_activity);

        // Added in the same order as titles, so each page gets its matching caption.
        GroupCommunityRecommendFragment recommendFragment = new GroupCommunityRecommendFragment();
        mFragments.add(recommendFragment);  // 推荐
        GroupCommunityVideoFragment videoFragment = new GroupCommunityVideoFragment();
        mFragments.add(videoFragment); // 视频
        GroupCommunityEssenceFragment essenceFragment = new GroupCommunityEssenceFragment();
        mFragments.add(essenceFragment); // 精华
        GroupCommunityCelebrityFragment celebrityfragment = new GroupCommunityCelebrityFragment();
        mFragments.add(celebrityfragment);  // 名人堂
        initTitleBar();
        // Must run after the four fragments are added, because the adapter built there reads
        // mFragments for its count.
        initIndicator();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText("群社区");
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void initIndicator() {

        // getItem returns the instance already built for that position instead of constructing a
        // new fragment each time.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();

            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);

            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside titles. With four pages and four captions,
                // position 2 gives 2 % 4 = 2, the third caption.
                return titles[position % titles.length];
            }
        };
        pager.removeAllViews();
        pager.setAdapter(adapter);

        indicator.setVisibility(View.VISIBLE);
        // The listener is registered on the indicator rather than on the pager. It only records
        // the selected page.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setViewPager(pager);
        // On first setup curIndex still holds its default 0, so the recommended tab starts
        // selected.
        indicator.setCurrentItem(curIndex);

    }
}
