/*
 * Shows incoming and outgoing friend requests and lets the user add a friend or open a request's
 * details. getFriendsLists posts to the server and, on a non-empty result, replaces the contents
 * of newsListCounts and refreshes the adapter; it runs at start and again on a NewFriend event or
 * a NewAddFriends event with flag 100. The title button opens AddFriendsActivity with the ids
 * already listed plus the user's own, and a result code of 2 prepends a pending entry built from
 * the returned extras. Tapping an entry with a known state opens HandleApplyFriendsDetailActivity
 * with that entry.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterNewFriendsList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.broadcast.NewAddFriends;
import com.dorroro.xyx.global.observer.NewFriend;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 好友申请
 */
public class NewFriendsActivity extends BaseActivity implements MyAdapterNewFriendsList.NewFreindBtnCallback {

	/**
	 * Set as the action of each intent this screen sends to AddFriendsActivity and
	 * HandleApplyFriendsDetailActivity.
	 */
	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.NewFriendsActivity";
	private ListView lvFriends;
	private MyAdapterNewFriendsList mMyAdapterNewsList;
	/**
	 * Stays null until the first non-empty server list or the first local add; the adapter is
	 * built on this same list object.
	 */
	private List<FollowJsonServerDataMsgList> newsListCounts = null;//将获取到的数据保存

	@Override
	protected void initView() {
		setContentView(R.layout.new_friends_activity);
		lvFriends = (ListView) findViewById(R.id.lv_new_friends_lists);
		initTitleBar();
	}

	/**
	 * Returning true opts this screen into the event subscriptions below.
	 */
	@Override
	protected boolean isRegister() {
		return true;
	}

	@Subscribe
	public void onEventMainThread(NewFriend event) {
		getFriendsLists();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);

		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setText(R.string.add_friend);
		tvTitleName.setText(R.string.new_friends);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getFriendsLists();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()){
			case R.id.tv_title_right:
				/*主页面添加好友按钮*/
				Intent intent = new Intent(getApplicationContext(), AddFriendsActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				// Collects ids already shown, plus the user's own id added after the loop, so
				// AddFriendsActivity receives them as "useridary".
				ArrayList<String> arrayList = new ArrayList<>();
				//遍历集合驶入
				if (newsListCounts != null){
					for (int i = 0; i < newsListCounts.size(); i++) {
						arrayList.add(newsListCounts.get(i).getUserid());
					}
				}
				//添加自己
				arrayList.add(ZYXApplication.useId);
				intent.putExtra("useridary",arrayList);
				startNewActivityForResult(intent,1);
				break;
		}
	}

	/**
	 * 处理新的朋友请求，成功后添加进集合中，然后刷新适配器
	 * @param requestCode 1
	 * @param resultCode 2
	 * @param data 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any result with code 2 is read as a new request, and
		// data is expected to hold "userid", "nickname" and "headurl".
		if (resultCode == 2){
			final String userid = data.getStringExtra("userid");
			final String nickname = data.getStringExtra("nickname");
			final String headurl = data.getStringExtra("headurl");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FollowJsonServerDataMsgList followJsonServerDataMsgList = new FollowJsonServerDataMsgList();
					// The entry is built locally with state "waitacess", the user id also as
					// phone, and the current time, then put at the top of the list without waiting
					// for a reload.
					followJsonServerDataMsgList.setState("waitacess");
					followJsonServerDataMsgList.setPhone(userid);
					followJsonServerDataMsgList.setTime(DateCommonUtil.getStringDate());
					followJsonServerDataMsgList.setUserid(userid);
					followJsonServerDataMsgList.setAvatar_small(headurl);
					followJsonServerDataMsgList.setNickname(nickname);
					addNewFriendsList(followJsonServerDataMsgList);
				}
			});

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取好友列表
	 */
	private String createGsonStr;//请求数据
	private void getFriendsLists() {
		// The request parameter is built once from the three field names and cached in
		// createGsonStr for later reloads.
		if(TextUtils.isEmpty(createGsonStr)){
			String[] strings = {"avatar_small", "nickname", "phone"};
			createGsonStr = FactoryBean.generateJsonStr(strings);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("param",createGsonStr);
		// With no network the request is skipped and the list keeps whatever it showed before.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {

			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/getnewfriendlist", map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if(!TextUtils.isEmpty(result)){
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// Only code 0 is handled; other codes and an empty body change nothing and
						// show nothing.
						if (addFriendsJson.getCode() == 0) {
							try {
								ReleaseNewThingsJsonData data = addFriendsJson.getData();
								FollowJsonServerDataMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
								if(msg != null){
									List<FollowJsonServerDataMsgList> list = msg.getList();
									// An empty or missing list leaves the current entries in place
									// instead of clearing them.
									if(list != null && list.size() > 0){
										initNewFriendsList(list);
									}
								}
							}catch (Exception e){
								Log.e("NewFriendsActivity", "getnewfriendlist parse failed", e);
								ToastManager.toast(ct, R.string.data_exception, 1000);
							}
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}

	/**
	 * 将获取到的数据添加到集合中
	 * @param list 数据
	 */
	private void initNewFriendsList(List<FollowJsonServerDataMsgList> list) {
		// Clearing and refilling keeps the same list object the adapter was created with;
		// inserting at index 0 of the now-empty list keeps the server order.
		if(newsListCounts == null){
			newsListCounts = new ArrayList<>();
		}else {
			newsListCounts.clear();
		}
		// After the refill the list holds exactly the server entries, so any locally added entries
		// are dropped on a reload.
		newsListCounts.addAll(0,list);
		if (mMyAdapterNewsList == null) {
			mMyAdapterNewsList = new MyAdapterNewFriendsList(ct, newsListCounts, R.layout.item_newfriends_activity_list);	
			lvFriends.setAdapter(mMyAdapterNewsList);
			mMyAdapterNewsList.setmNewFreindBtnCallback(this);
		} else {
			mMyAdapterNewsList.notifyDataSetChanged();
		}
	}

	private void addNewFriendsList(FollowJsonServerDataMsgList info) {
		if(newsListCounts == null){
			newsListCounts = new ArrayList<>();
		}
		// Newest local add goes first, ahead of the server entries.
		newsListCounts.add(0,info);//将添加的数据插到最前面
		if (mMyAdapterNewsList == null) {
			mMyAdapterNewsList = new MyAdapterNewFriendsList(ct, newsListCounts, R.layout.item_newfriends_activity_list);
			lvFriends.setAdapter(mMyAdapterNewsList);
			mMyAdapterNewsList.setmNewFreindBtnCallback(this);
		} else {
			mMyAdapterNewsList.notifyDataSetChanged();
		}
	}

	/**
	 * 好友条目点击事件的回调函数
	 * @param info 点击的条目
	 */
	@Override
	public void setNewFreindBtnCallback(FollowJsonServerDataMsgList info) {
		/*条目点击UI跳转*/
		String state = info.getState();
		// The six known states, from waitacess through disagree, all open the same detail screen
		// with the entry; an empty or unknown state does nothing.
		if (!TextUtils.isEmpty(state)){

			if (state.equals("waitacess")){//待处理
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
				startActivityForIntent(intent);
			}else if (state.equals("acess")){//已同意
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
				startActivityForIntent(intent);
			}else if (state.equals("disacess")){//已拒绝
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
			startActivityForIntent(intent);
			}else if (state.equals("waitagree")){//等待验证
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
			startActivityForIntent(intent);
			}else if (state.equals("agree")){//已验证
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
			startActivityForIntent(intent);
			}else if (state.equals("disagree")){//验证未通过
				Intent intent = new Intent(ct,HandleApplyFriendsDetailActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				intent.putExtra("FollowJsonServerDataMsgList",info);
			startActivityForIntent(intent);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(NewAddFriends event) {
		// Only flag 100 triggers a reload; NewAddFriends events with other flags are ignored.
		if (event.getFlag() == 100){
			getFriendsLists();
		}
	}

}
