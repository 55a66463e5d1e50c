/*
 * Lets the user pick a recommendation target. A list with two fixed entries opens either a contact
 * picker or a group picker for result, with request code 100. A footer list of friend
 * conversations, read from the local database, broadcasts a business card for the tapped friend
 * and then closes the screen. initData uses lvLists and lvContactsList, which initView finds. A
 * picker result code of DESTORY_CODE also closes this screen.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGrouptList;
import com.dorroro.xyx.adapter.listview.MyAdapterRFAFooterList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RecommendFriendsActivity extends BaseActivity {

	private ListView lvLists;
	private MyRoleCreateListView lvContactsList;

	private MyAdapterRFAFooterList mMyAdapterRFAFooterList;

	private View viewFooter;

	private List<NewsTab> newsListCounts;
	private List<Bean> datas;

	/**
	 * Action set on every intent this screen starts for a picker.
	 */
	public final static String ACTIVITY_ACTION = "com.dorroro.xyx.activity.RecommendFriendsActivity";

	@Override
	protected void initView() {
		setContentView(R.layout.recommend_friends_activity);

		lvLists = (ListView) findViewById(R.id.lv_recommend_friends_activity);
		viewFooter = LayoutInflater.from(ct).inflate(
				R.layout.recommend_friends_activity_footer, null);
		lvContactsList = (MyRoleCreateListView) viewFooter
				.findViewById(R.id.lv_rfaf_footer);
		// The footer carries the nested contacts list. isSelectable is false, so taps on the
		// footer row itself are not reported as list items. The footer is added here, before
		// initData calls setAdapter.
		lvLists.addFooterView(viewFooter, null, false);

		initTitleBar();

	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText("推荐联系人");
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Opens the member picker without waiting for a result, unlike the list entry that opens
		// it with request code 100.
		case R.id.tv_title_right:
			/**
			 * 跳转 群主添加成员 选择
			 */
			Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
			intent.setAction(ACTIVITY_ACTION);
			startActivityForIntent(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {

		List<Bean> temp = new ArrayList<Bean>();
		datas = temp;

		Bean bean = new Bean();
		bean.setTitle("选择联系人");
		bean.setDesc("");
		datas.add(bean);
		Bean bean1 = new Bean();
		bean1.setTitle("选择群");
		bean1.setDesc("");
		datas.add(bean1);

		MyAdapterGrouptList mMyAdapterGrouptList = new MyAdapterGrouptList(ct,
				datas, R.layout.item_group_my_list);
		lvLists.setAdapter(mMyAdapterGrouptList);
		lvLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bean bean = (Bean) parent.getAdapter().getItem(position);
				String itemTitle = bean.getTitle();
				if (!TextUtils.isEmpty(itemTitle)) {

					// Both the position and the title must match, so reordering or renaming the
					// two entries in datas stops their clicks from doing anything.
					if (position == 0 && itemTitle.equals("选择联系人")) {
						// 选择联系人
						Intent intent = new Intent(ct,
								GroupAddMemberAcitity.class);
						intent.setAction(ACTIVITY_ACTION);
						startNewActivityForResult(intent, 100);
						return;
					}

					if (position == 1 && itemTitle.equals("选择群")) {
						// 选择群
						Intent intent = new Intent(ct, GroupAllActivity.class);
						intent.setAction(ACTIVITY_ACTION);
						startNewActivityForResult(intent, 100);
						return;
					}

				}
			}
		});

		initNewsList();

		lvContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The item comes from the footer list's adapter; a null item ends the click with
				// no effect.
				NewsTab newsListContent = (NewsTab) parent.getAdapter().getItem(
						position);
				if (null == newsListContent) {
					return;
				}
				Intent intent = new Intent();
				// The card is not returned through setResult. It goes out as a broadcast with this
				// action, carrying type 1, the friend's name, avatar and ids, and an empty
				// XYXNumber under Chat_BusinessCardInfo; the screen then closes at once.
				intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
				BusinessCardInfo bcinfo = new BusinessCardInfo();
				bcinfo.setType(1);
				bcinfo.setNickName(newsListContent.getMsgName());
				bcinfo.setUserHead(newsListContent.getUrlAvatar());
				bcinfo.setId(newsListContent.getId());
				bcinfo.setUserId(newsListContent.getUserId());
				bcinfo.setXYXNumber("");
				intent.putExtra("Chat_BusinessCardInfo", bcinfo);
				ct.sendBroadcast(intent);// 发送给GroupChatActivity
				finishCurrentActivity(RecommendFriendsActivity.this);
				// 返回给主去处理推荐出去的信息
			}
		});
	}

	/**
	 * Reloads newsListCounts from the friend database: rows whose msg_type is friend, sorted by
	 * is_top, then is_top_time, then _id, each in descending order.
	 */
	private void initNewsList() {
		newsListCounts = new ArrayList<NewsTab>();
		DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
		// A null database manager leaves the list empty and the footer with no adapter.
		if (mDbManager != null) {
			try {
				List<NewsTab> list = mDbManager.selector(NewsTab.class)
						.where("msg_type", "=", "friend").orderBy("is_top", true)
						.orderBy("is_top_time", true).orderBy("_id", true)
						.findAll();
				if (null != list && list.size() > 0) {
					newsListCounts.addAll(list);
				}
				refreshMessageList();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first call creates the adapter over newsListCounts and attaches it; later calls only ask
	 * the existing adapter to redraw.
	 */
	private void refreshMessageList() {
		if (null == mMyAdapterRFAFooterList) {
			mMyAdapterRFAFooterList = new MyAdapterRFAFooterList(ct,
					newsListCounts, R.layout.item_micro_broadcast_config_footer);
			lvContactsList.setAdapter(mMyAdapterRFAFooterList);
		} else {
			mMyAdapterRFAFooterList.notifyDataSetChanged();
		}

	}

	public static final int DESTORY_CODE = 444;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored; when any started picker finishes with result code 444, this
		// screen closes too.
		if (resultCode == DESTORY_CODE) {
			// 处理返回数据后关闭当前的Activity
			finishCurrentActivity(RecommendFriendsActivity.this);
		}
	}
}
