/*
 * Shows two swipeable pages, the user's own topics and the user's comments, in a ViewPager with
 * two tab labels above it and an underline image that slides between them. Tapping a label jumps
 * the pager to its page. Dragging the pager moves the underline by the scroll offset. Selecting a
 * page recolours the labels and records the page in currentIndex, which the scroll callback reads
 * to pick its formula.
 */
package com.dorroro.xyx.activity;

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
import com.dorroro.xyx.fragment.chat.CommunityStarMapFragment;
import com.dorroro.xyx.fragment.post.MyCommentFragment;
import com.dorroro.xyx.utils.ConstantAdresses;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看帖子页面
 */
public class StarMapCommentActivity extends BaseActivity {
	/**
	 * Page order here is the tab order: index 0 is the topics fragment and index 1 the comments
	 * fragment, matching the click handler and onPageSelected.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private ImageView mTabLine;// 动画图片
	private TextView tv_unread, tv_read;
	private int screenWidth;
	/**
	 * Page the underline last settled on; onPageScrolled uses it as the starting point, and only
	 * onPageSelected updates it.
	 */
	private int currentIndex;// 当前页卡编号


	@Override
	protected void initView() {
		setContentView(R.layout.notice_list_activity);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		findViewById(R.id.ll_notice_list_unread).setOnClickListener(this);
		findViewById(R.id.ll_notice_list_read).setOnClickListener(this);
		// Runs before initViewPager because the scroll listener reads mTabLine and screenWidth.
		initTabLine();
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		tv_unread.setText(R.string.my_topic);
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_read.setText(R.string.my_comment);
		initTitleBar();

		/**
		 * 我的话题
		 */
		mFragments.add(new CommunityStarMapFragment().setUrlData(ConstantAdresses.POST_MY_TOPIC));
		/**
		 * 我的评论
		 */
		mFragments.add(new MyCommentFragment());
		// The adapter is built after both fragments are added, since getCount and getItem read
		// mFragments directly.
		initViewPager();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText(R.string.post);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notice_list_read:
			// The read label maps to page 1 and the unread label to page 0, matching the texts set
			// on tv_read and tv_unread.
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ll_notice_list_unread:
			mViewPager.setCurrentItem(0);
			break;
		}

	}

	private void initViewPager() {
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
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With two pages, position 0 is the gap between pages 0 and 1; the margin is the
				// offset times half the screen plus the settled page's slot, so width 1080,
				// currentIndex 0 and offset 0.5 give 0.5*540 + 0 = 270.
				if (currentIndex == 0 && position == 0)// 0->1页面切换
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 0)// 1->0页面平移
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					// Dragging back from page 1, the offset falls from 1 toward 0, so the margin
					// shrinks from the page-1 slot; width 1080 and offset 0.25 give -(0.75*540) +
					// 540 = 135.
					lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 1) // 1->2页面切换
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} 
			}

			@Override
			public void onPageSelected(int position) {
				// Both labels go back to the unselected colour first, so only the new page's label
				// ends up highlighted.
				resetTextView();
				switch (position) {
				case 0:
					tv_unread.setTextColor(StarMapCommentActivity.this.getResources().getColor(R.color.main_menu_font_selected));
					break;
				case 1:
					tv_read.setTextColor(StarMapCommentActivity.this.getResources().getColor(R.color.main_menu_font_selected));
					break;
					
				}
				currentIndex = position;
			}
		});

		// Opens on the topics page.
		mViewPager.setCurrentItem(0);
	}

	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.id_notice_list_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// The underline covers exactly one of the two tabs, e.g. 540 px on a 1080 px wide display.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);

	}

	/**
	 * 重置颜色
	 */
	protected void resetTextView() {
		tv_unread.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
		tv_read.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
	}
	
	/**
	 * 创建layout_id
	 */
	private Bundle createBundle(int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt("layout_id", layoutId);
		return bundle;
	}

}
