/*
 * Shows one tab per category of a star-group channel, built only after a network request for that
 * channel returns. initData creates the fragment list, then sends the request only for launches
 * whose action matches StarMapFindFragment.ACTIVITY_ACTION and that carry a nonzero channel_id
 * extra. The request goes out through getStarMapChannelListData and the reply is handled by
 * parseGetStarMapChannelInfos. A nonempty category list reaches initTabView, which fills titles
 * and mFragments in step and then wires the pager through initIndicator. Each tab fragment
 * receives its position and a JSON copy of its flattened item list as arguments.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.StarMapChannelListMsg;
import com.dorroro.xyx.bean.service.StarMapChannelListMsgList;
import com.dorroro.xyx.bean.service.StarMapChannelMsg;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.fragment.chat.StarMapChannelListFragment;
import com.dorroro.xyx.fragment.stargroup.StarMapFindFragment;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星团频道页面，每个频道分类显示为一个标签
 */
public class StarMapChannelActivity extends BaseActivity {

	/**
	 * Selected tab, starting at 0, so the first category opens by default.
	 */
	private int curIndex;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private FragmentPagerAdapter adapter = null;
	private List<Fragment> mFragments = null;
	/**
	 * Category names, filled in initTabView at the same indices as mFragments.
	 */
	private String[] titles = null;

	@Override
	protected void initView() {
		setContentView(R.layout.follow_activity);
		initTitleBar();
	}

	private void initTabView(List<StarMapChannelListMsg> mChannelListMsgs) {
		indicator = (TabPageIndicator) findViewById(R.id.indicator_follow_activity);
		pager = (ViewPager) findViewById(R.id.pager_follow_activity);
		titles = new String[mChannelListMsgs.size()];
		try {
			int layoutId = 0;
			// layoutId is the tab position. It advances only after a fragment is added, so titles,
			// mFragments and each bundle's layout_id stay aligned.
			for (StarMapChannelListMsg mStarMapChannelListMsg : mChannelListMsgs) {
				titles[layoutId] = mStarMapChannelListMsg.getName();
				StarMapChannelListFragment tabFragment = new StarMapChannelListFragment();
				tabFragment
						.setArguments(createBundle(layoutId, getStarMapChannelList(mStarMapChannelListMsg.getList())));
				mFragments.add(tabFragment);
				layoutId += 1;
			}
		} catch (Exception e) {
		}
		// Runs after the loop so the adapter is created with every fragment and title in place.
		initIndicator();

	}

	/**
	 * 创建标签页 Fragment 的参数
	 */
	private Bundle createBundle(int layoutId, List<StarMapListMsg> mdatas) {
		// Arguments for one tab fragment: layout_id is the tab position and data_json is the Gson
		// serialization of that tab's flattened items.
		Bundle bundle = new Bundle();
		bundle.putInt("layout_id", layoutId);
		bundle.putString("data_json", GsonTools.createGsonString(mdatas));
		return bundle;
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText("星团频道");
		ivTitleMainBack.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		Intent mIntent = this.getIntent();
		// Created here, before any request starts, because initTabView appends to it later from
		// the network callback.
		mFragments = new ArrayList<Fragment>();
		if (mIntent != null) {
			String action = mIntent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(StarMapFindFragment.ACTIVITY_ACTION)) {
					int channel_id = mIntent.getIntExtra("channel_id", 0);
					// The extra defaults to 0, so a missing channel_id sends no request and the
					// screen never gets tabs.
					if (channel_id != 0) {
						getStarMapChannelListData(channel_id);
					}
				}
			}
		}
	}

	@Override
	protected void processClick(View v) {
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
		indicator.setCurrentItem(curIndex);
	}

	private void getStarMapChannelListData(int channel_id) {
		// The request is nested JSON: an envelope holding a head that names the operation and a
		// message carrying channel_id. It is serialized and sent as the single form field param.
		AddFriendsJson data = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData thingsJsonData = new ReleaseNewThingsJsonData();
		Head mHead = new Head("获取星团频道列表");
		StarMapChannelMsg mChannelMsg = new StarMapChannelMsg(channel_id);
		thingsJsonData.setHead(mHead);
		thingsJsonData.setMsg(mChannelMsg);
		data.setData(thingsJsonData);
		String param = GsonTools.createGsonString(data);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", param);

		// When the network check returns 0, no request is made and nothing is shown to the user.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(ConstantAdresses.GET_STAR_MAP_CHANNEL_LIST, map, new MyCallBack<String>(ct) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						// An empty reply is ignored and leaves the screen without tabs.
						parseGetStarMapChannelInfos(result);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

			});
		}
	}

	private void parseGetStarMapChannelInfos(String result) {
		try {
			AddFriendsJson mStarMapChannelJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
			// A nonzero code in the reply is treated as failure and shows a data_exception toast
			// instead of building tabs.
			if (mStarMapChannelJson.getCode() != 0) {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			} else {
				ReleaseNewThingsJsonData mThingsJsonData = mStarMapChannelJson.getData();
				if (mThingsJsonData != null) {
					List<StarMapChannelListMsg> list = GsonTools.resetGsonToStarMapChannelListMsg(
							mThingsJsonData.getMsg(), StarMapChannelListMsg.class);
					// A null or empty category list leaves the screen without tabs.
					if (list != null && list.size() > 0) {
						initTabView(list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将分组数据展开为列表，分组名标在每组第一项上；空分组用占位项表示
	 */
	private List<StarMapListMsg> getStarMapChannelList(List<StarMapChannelListMsgList> body) {
		List<StarMapListMsg> starMapDetails = new ArrayList<StarMapListMsg>();
		if (body != null && body.size() > 0) {
			starMapDetails.clear();
			// Example: groups A [x, y], B [] and C null give [x titled A, y, a placeholder titled
			// B with datasNull set], and C adds nothing. The first item of each group is titled in
			// place, so the caller's objects change too.
			for (StarMapChannelListMsgList starMapFindListMsgContentBody : body) {
				String titleName = starMapFindListMsgContentBody.getName();
				List<StarMapListMsg> list = starMapFindListMsgContentBody.getList();
				if (list != null) {
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								list.get(i).setTitleName(titleName);
							}
							starMapDetails.add(list.get(i));
						}
					} else {
						StarMapListMsg mStarMapListMsg = new StarMapListMsg();
						mStarMapListMsg.setTitleName(titleName);
						mStarMapListMsg.setDatasNull(true);
						starMapDetails.add(mStarMapListMsg);
					}
				}
			}
		}
		return starMapDetails;
	}

}
