/*
 * Shows a tabbed contribution ranking for one group. initData reads a group id from an intent
 * carrying the GroupPageAcitivity action, and getRankingListData posts a JSON request for that id.
 * A successful reply with at least one tab drives initTabView, which builds one
 * RankingListFragment per tab and then calls initIndicator to wire the ViewPager and
 * TabPageIndicator. initIndicator reads mFragments, titles and curIndex, so initTabView must fill
 * them first. Until the reply arrives nothing is shown, and an unavailable network or a failed
 * parse leaves the screen without tabs.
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
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.RankingListMsg;
import com.dorroro.xyx.bean.service.RankingListMsgTab;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.fragment.chat.RankingListFragment;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.view.pagerindicator.TabPageIndicator;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingListActivity extends BaseActivity {

	private ViewPager pager;
	private FragmentPagerAdapter adapter = null; // TabFragment的适配器
	/**
	 * Fragments in tab order; index i pairs with titles[i] and with the layout_id argument i.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private TabPageIndicator indicator;
	/**
	 * Tab shown first; set from the reply's selected tab, then updated as the user changes pages.
	 */
	private int curIndex;
	private String[] titles = null;

	@Override
	protected void initView() {
		setContentView(R.layout.follow_activity);
		initTitleBar();

	}

	/**
	 * Copies the message's group id into every tab, records each tab name as a title and creates a
	 * fragment for each tab. If several tabs are marked selected, the last one wins. If none is
	 * marked, curIndex keeps its previous value, which is 0 on the first load.
	 */
	private void initTabView(RankingListMsg rankingListMsg) {
		indicator = (TabPageIndicator) findViewById(R.id.indicator_follow_activity);
		pager = (ViewPager) findViewById(R.id.pager_follow_activity);
		List<RankingListMsgTab> rmts = rankingListMsg.getTab();
		int i = 0;
		titles = new String[rmts.size()];
		int groupid = rankingListMsg.getGroupid();
		for (RankingListMsgTab rmt : rmts) {
			rmt.setGroupid(groupid);
			titles[i] = rmt.getName();
			RankingListFragment rankingListFragment = new RankingListFragment();
			rankingListFragment.setArguments(createBundle(i, rmt));
			if (rmt.isSelect()) {
				curIndex = i;
			}
			mFragments.add(rankingListFragment);
			i++;
		}

		initIndicator();
	}

	/**
	 * Packs the tab's position under layout_id and the tab itself as a Serializable under datas,
	 * so each RankingListFragment gets its own position and tab data.
	 */
	private Bundle createBundle(int layout_id, RankingListMsgTab rmt) {
		Bundle bundle = new Bundle();
		bundle.putInt("layout_id", layout_id);
		bundle.putSerializable("datas", rmt);
		return bundle;
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.ranking_list);
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// Only launches carrying this exact action string load data; a missing or zero
				// group_id extra counts as no group and loads nothing.
				if (action.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
					int groupId = intent.getIntExtra("group_id", 0);
					if (groupId != 0) {
						getRankingListData(groupId);
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
				// The modulo keeps the lookup inside the titles array; with three titles, position
				// 4 maps to titles[1].
				return titles[position % titles.length];
			}
		};

		pager.removeAllViews();
		pager.setAdapter(adapter);
		indicator.setVisibility(View.VISIBLE);
		// The listener goes on the indicator rather than the pager, because setViewPager below
		// hands the pager to the indicator; onPageSelected keeps curIndex matching the visible
		// page.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		indicator.setViewPager(pager);
		// Called after setViewPager so the indicator has a pager to move to the chosen tab.
		indicator.setCurrentItem(curIndex);
	}

	/**************************** 业务相关 *********************************************/
	// 获取子群贡献榜
	private void getRankingListData(int groupid) {
		// Builds the request envelope: a head naming the operation and a message holding the group
		// id, serialized to JSON and sent as the single form field param.
		AddFriendsJson afj = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData rntjd = new ReleaseNewThingsJsonData();
		rntjd.setHead(new Head("获取子群贡献榜"));
		rntjd.setMsg(new GroupId(groupid));
		afj.setData(rntjd);
		String json = GsonTools.createGsonString(afj);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", json);
		// When the network check returns 0 the request is never sent, so no callback runs and the
		// screen stays empty.
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
			return;
		}
		Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.toplist.gchildgroup/getChildContribution",
				map, new MyCallBack<String>(ct) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (!TextUtils.isEmpty(json)) {
					AddFriendsJson afj = GsonTools.changeGsonToBean(json,
							AddFriendsJson.class);
					if (null != afj) {
						int code = afj.getCode();
						// Only code 0 counts as success; the msg part of data is then converted a
						// second time into a RankingListMsg.
						if (code == 0) {
							// Exceptions from the conversion or from building the tabs are caught
							// and printed, which leaves the screen without tabs.
							try {
								ReleaseNewThingsJsonData rntjd = afj.getData();
								RankingListMsg rlmsg = GsonTools
										.resetObjectGsonToBean(rntjd.getMsg(),
												RankingListMsg.class);
								if (null == rlmsg) {
									return;
								}
								List<RankingListMsgTab> tab = rlmsg.getTab();
								// A missing or empty tab list skips initTabView, which would
								// otherwise build a zero-length titles array.
								if (null != tab && tab.size() > 0) {
									// init tab
									initTabView(rlmsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				super.onError(arg0, arg1);
			}
		});
	}

}
