/*
 * Shows a four-tab resource library: picture, article, video and link fragments are built once,
 * served by a FragmentPagerAdapter to a ViewPager, and a TabPageIndicator draws the tab titles and
 * follows page changes. initView must run before initIndicator because the adapter reads
 * mFragments and the indicator needs the pager found there.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.fragment.chat.ResourceLibraryArticleFragment;
import com.dorroro.xyx.fragment.chat.ResourceLibraryLinkFragment;
import com.dorroro.xyx.fragment.chat.ResourceLibraryPictureFragment;
import com.dorroro.xyx.fragment.chat.ResourceLibraryVideoFragment;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibraryActivity extends FragmentActivity{
	private Context ct;
	private ViewPager pager;
	private FragmentPagerAdapter adapter = null;
	private ArrayList<TextView> pages;
	private TabPageIndicator indicator;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Titles match mFragments by position; the modulo in getPageTitle keeps the index in range
	 * even if more fragments than titles were added.
	 */
	private String[] titles = {"图片","文章","视频","链接"};
	/**
	 * Last selected page; it is read only when initIndicator picks the starting tab, where it is
	 * still 0.
	 */
	private int curIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_library_activity);
		ct = this;
		initView();
		initIndicator();
	}

	private void initView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator_resource_library);
		pager = (ViewPager) findViewById(R.id.pager_resource_library);
		
		findViewById(R.id.iv_title_star_map_search).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.iv_title_star_map_list)).setImageResource(R.drawable.search_main);
		((TextView)findViewById(R.id.tv_star_map_title_name)).setText(R.string.resource_library);
		
		// The order in which the fragments are added sets the tab order, which must match titles.
		ResourceLibraryPictureFragment pictureTab=new ResourceLibraryPictureFragment();
		ResourceLibraryArticleFragment articleTab=new ResourceLibraryArticleFragment();
		ResourceLibraryVideoFragment videoTab=new ResourceLibraryVideoFragment();
		ResourceLibraryLinkFragment linkTab=new ResourceLibraryLinkFragment();
		
		mFragments.add(pictureTab);
		mFragments.add(articleTab);
		mFragments.add(videoTab);
		mFragments.add(linkTab);
		findViewById(R.id.iv_title_star_map_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initIndicator() {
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
				return titles[position % titles.length];
			}
		};
		pager.removeAllViews();
		pager.setAdapter(adapter);
		indicator.setVisibility(View.VISIBLE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Only records the index; nothing else reacts to page changes here.
				curIndex = arg0;
			}
		});
		indicator.setViewPager(pager);
		// On first creation this selects tab 0, the picture tab.
		indicator.setCurrentItem(curIndex);
	}

}
