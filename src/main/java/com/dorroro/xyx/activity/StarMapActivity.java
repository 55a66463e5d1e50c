/*
 * Hosts the star-map section as three swipeable tabs (看点, 进团, 发现), each backed by its own fragment
 * in a ViewPager driven by a TabPageIndicator. initView reads the launching intent's action and
 * looks up the pager and indicator. initData then builds the tabs through initIndicator, which
 * depends on those fields already being set. The title bar's add button hands off to group
 * creation and closes this screen.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.fragment.chat.CommunityStarMapFragment;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.fragment.stargroup.JoinGroupFragment;
import com.dorroro.xyx.fragment.stargroup.StarMapFindFragment;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 星图版块聚合页面
 */
public class StarMapActivity extends BaseActivity{
	
	/**
	 * Intent action set on outgoing intents so the receiving screen can tell it was opened from
	 * here. Its value is this class's canonical name.
	 */
	public static final String ACTIVITY_ACTION = StarMapActivity.class.getCanonicalName(); 
	
	private ViewPager pager;
	private List<Fragment> mFragments = null;
	private TabPageIndicator indicator;
	/**
	 * Tab to show. It is set from the launch action before the first display and updated whenever
	 * the user switches pages.
	 */
	private int curIndex = 0;
	private FragmentPagerAdapter adapter = null;
	/**
	 * Tab labels, one per fragment added in initIndicator and in the same order. getPageTitle
	 * wraps the position with a modulo.
	 */
	private static final String[] titles = { "看点","进团","发现"};
	private String flag;
	
	@Override
	protected void initView() {
		setContentView(R.layout.star_map_activity);
		flag = getIntent().getAction();
		indicator = (TabPageIndicator) findViewById(R.id.indicator_star_map_activity);
		pager = (ViewPager) findViewById(R.id.vp_star_map_chat);
		initTitleBar();
	}
	
	private void initIndicator() {
		mFragments = new ArrayList<Fragment>();
		CommunityStarMapFragment starMapFragment = new CommunityStarMapFragment();
		// The first tab gets its list endpoint, the server address plus a fixed path, before it is
		// added.
		mFragments.add(starMapFragment.setUrlData(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/Mwatch/getList"));
		JoinGroupFragment mJoinGroupFragment = new JoinGroupFragment();
		mFragments.add(mJoinGroupFragment);
		StarMapFindFragment findFragment = new StarMapFindFragment();
		mFragments.add(findFragment);
		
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
		// 从通讯录进入时默认显示"进团"标签
		if(!TextUtils.isEmpty(flag)){
			if(flag.equals(ContactsTabFragment.ACTION))
			curIndex = 1;
		}else{
			curIndex = 0;
		}
		// Example: an action equal to ContactsTabFragment.ACTION selects index 1 (进团). A missing
		// action sets index 0, and any other action leaves curIndex as it was, initially 0.
		indicator.setCurrentItem(curIndex);
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleAdd.setVisibility(View.VISIBLE);
		ivTitleAdd.setImageResource(R.drawable.gaa_add);
		tvTitleName.setText("星团");
		ivTitleMainBack.setOnClickListener(this);
		ivTitleAdd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		initIndicator();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_search:
			startActivity(SearchActivity.class);
			break;
		case R.id.iv_title_add:
			// Opens group creation tagged with ACTIVITY_ACTION, then finishes this activity so
			// going back from there does not return here.
			Intent mIntent = new Intent(ct, GroupCreateGroupActivity.class);
			mIntent.setAction(ACTIVITY_ACTION);
			startActivityForIntent(mIntent);
			finish();
			break;

		default:
			break;
		}
	}

}
