/*
 * Shows the fan groups attached to a star map and lets the user join them, open their chats or
 * create a new one. initView reads the star map id from the host activity, and initData then asks
 * the server for the group list. parseFanBaseData turns the reply into rows in newsListCounts,
 * which is the list the adapter shows. Adapter callbacks either send a join request or open the
 * group chat. A create-group notice from the event bus inserts the new group under the section
 * title row.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.GroupCreateGroupActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterApplyFriendsList;
import com.dorroro.xyx.adapter.listview.MyAdapterFanBaseList;
import com.dorroro.xyx.bean.adapter.SearchInfo;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.callback.OnSureCallback;
import com.dorroro.xyx.global.observer.CreateGroupNotice;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝星图
 */
public class FanBaseStarMapFragment extends BaseFragment implements MyAdapterApplyFriendsList.ApplyFreindBtnCallback,
		OnSureCallback<SearchInfo> {

	/**
	 * Set as the action on the create-group intent so the launched screen can tell which screen
	 * opened it.
	 */
	public static final String ACTIVITY_ACTION = FanBaseStarMapFragment.class
			.getCanonicalName();

	private ListView lvFanBaselList;
	private MyAdapterFanBaseList mMyAdapterFanBaseList;
	/**
	 * Backing list shared with the adapter. A row is either a group entry or a title row
	 * (isTitle). It survives view recreation because onDestroyView clears it instead of dropping
	 * it.
	 */
	private ArrayList<SearchInfo> newsListCounts;
	private View emptyView;
	private Button btnCreateGroup;
	private boolean hasMore;
	/**
	 * Star map id taken from the host activity. It stays 0 when the host is another activity, and
	 * it is sent both as starmapid in the list request and as the group_id extra.
	 */
	private int groupId = 0;

	@Override
	protected View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.fan_base_fragment, null, false);

		lvFanBaselList = (ListView) view
				.findViewById(R.id.lv_fbf_fan_base_lists);

		// Placeholder footer that is shown only while the list has no rows.
		emptyView = LayoutInflater.from(ct).inflate(
				R.layout.listview_default_empty_footer, null);

		btnCreateGroup = (Button) view.findViewById(R.id.btn_fbf_create_group);
		btnCreateGroup.setOnClickListener(this);

		// groupId is read here, so initView must run before initData, which sends it to the
		// server.
		if (ct instanceof StarMapChatActivity) {
			groupId = ((StarMapChatActivity) ct).getGroupId();
		}

		return view;
	}

	@Override
	protected boolean isRegister() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		if (newsListCounts == null) {
			newsListCounts = new ArrayList<SearchInfo>();
		}
		// Binds the adapter to the still-empty list first. The asynchronous fetch fills the list
		// later and refreshes the adapter again.
		resetFanBaseAdapter();

		getRecommendGroupPageInfo("get", groupId);
	}

	private void resetFanBaseAdapter() {

		// The first call builds the adapter and adds the footer before setAdapter, which older
		// ListView versions require. Later calls only notify the adapter of changes. onDestroyView
		// nulls the adapter, so a recreated view gets a fresh adapter and footer.
		if (mMyAdapterFanBaseList == null) {
			mMyAdapterFanBaseList = new MyAdapterFanBaseList(ct, newsListCounts);
			lvFanBaselList.addFooterView(emptyView, null, false);
			lvFanBaselList.setAdapter(mMyAdapterFanBaseList);
			mMyAdapterFanBaseList.setmApplyFreindBtnCallback(this);
			mMyAdapterFanBaseList.setOnSureCallback(this);
		} else {
			mMyAdapterFanBaseList.notifyDataSetChanged();
		}

		if (newsListCounts.size() > 0) {
			lvFanBaselList.removeFooterView(emptyView);
		}
	}

	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_fbf_create_group:
			Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
			intent.putExtra("group_id", groupId);
			intent.setAction(ACTIVITY_ACTION);
			startActivityForIntent(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void setApplyFreindBtnCallback(SearchInfo bean) {

		// Only non-member rows send a join request. The row id must be numeric, because parseInt
		// throws on anything else.
		if (!bean.isMem()) {
			getRecommendGroupPageInfo("apply", Integer.parseInt(bean.getId()));
		}
	}

	/**
	 * flag selects the request. The groupId parameter hides the field: for "get" it is the star
	 * map id, and for "apply" it is the id of the group being joined.
	 */
	private void getRecommendGroupPageInfo(final String flag, int groupId) {

		String url = "";
		String createGsonStr = null;

		// Any other flag leaves url empty, so the check below sends nothing.
		if (flag.equals("get")) {

			url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/group/sgroup/getGroupList";
			// The message body is built by string concatenation. For example, a groupId of 7
			// yields {"starmapid": 7}.
			createGsonStr = FactoryBean.getSendJsonData("获取星团粉丝群列表！",
					"{\"starmapid\": " + groupId + "}");
		} else if (flag.equals("apply")) {

			AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
			ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
			releaseNewThingsJsonData.setHead(new Head("申请进群"));
			url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/join";
			releaseNewThingsJsonData.setMsg(new GroupId(groupId, 0, "粉丝群"));
			addFriendsJson.setData(releaseNewThingsJsonData);
			createGsonStr = GsonTools.createGsonString(addFriendsJson);
		}

		if (!TextUtils.isEmpty(url)) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", createGsonStr);
			// Without a network the request is silently skipped and nothing is shown.
			if (CommonUtils.isNetworkAvailable(ct) != 0) {
				Xutil.Post(url, map, new MyCallBack<String>(ct) {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);

						// The reply is parsed into AddFriendsJson only to read its code. On the
						// "get" path the raw string is parsed again as JSON.
						if (!TextUtils.isEmpty(result)) {

							// 返回code==0表示网络数据获取成功
							AddFriendsJson addFriendsJson = GsonTools
									.changeGsonToBean(result,
											AddFriendsJson.class);

							if (addFriendsJson.getCode() == 0) {
								if (flag.equals("apply")) {
									ToastManager.toast(FanBaseStarMapFragment.this.ct, "申请成功", 1000);
								} else if (flag.equals("get")) {
									parseFanBaseData(result);
								}
							} else if (flag.equals("apply")) {
								ToastManager.toast(FanBaseStarMapFragment.this.ct, "申请失败", 1000);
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
	}

	/**
	 * Walks data.msg in three steps. "button" controls the create button, "topgroup" rows are
	 * appended with no header, and "group" rows follow a title row that carries their count. For
	 * example, a group list of 3 adds the title "…(3)" and then 3 entries. Rows are appended to
	 * whatever the list already holds.
	 */
	private void parseFanBaseData(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.has("msg")) {
					JSONObject msg = data.getJSONObject("msg");

					if (msg.has("button")) {
						JSONObject button = msg.getJSONObject("button");
						if (button.has("name") && button.has("show")) {
							// The button is only ever made visible here and is never hidden.
							if (button.getBoolean("show")) {
								btnCreateGroup.setVisibility(View.VISIBLE);
								btnCreateGroup.setText(button.getString("name"));
							}
						}
					}

					if (msg.has("topgroup")) {
						
						JSONObject group = msg.getJSONObject("topgroup");
						if (group.has("list")) {
							JSONArray list = group.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = (JSONObject) list.get(i);
								SearchInfo searchInfo = new SearchInfo();
								searchInfo.setAvatar_url(obj
										.getString("avatarurl"));
								// isMem is optional. When it is absent the row keeps SearchInfo's
								// default, and that default decides which prompt text is shown.
								if (obj.has("isMem")) {
									searchInfo.setMem(obj.getBoolean("isMem"));
								}
								searchInfo.setNickname(obj.getString("name"));
								searchInfo.setSignature(obj
										.getString("signature"));
								searchInfo
										.setUserCount(obj.getInt("usercount"));
								// groupid is read as a string here, while the create-group notice
								// reads it as an int.
								searchInfo.setId(String.valueOf(obj
										.getString("groupid")));

								if (searchInfo.isMem()) {
									searchInfo.setApplyPrompt("已添加");
								} else {
									searchInfo.setApplyPrompt("申请进群");
								}
								newsListCounts.add(searchInfo);
							}
						}
					}
					
					if (msg.has("group")) {
						JSONObject group = msg.getJSONObject("group");
						if (group.has("list")) {

							JSONArray list = group.getJSONArray("list");

							// A title row is added only when the section has at least one group.
							if (list.length() > 0) {
								SearchInfo searchInfo = new SearchInfo();
								searchInfo.setTitle(true);
								searchInfo.setNickname("粉丝创建的群(" + list.length()
										+ ")");
								newsListCounts.add(searchInfo);
							}
							
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = (JSONObject) list.get(i);
								SearchInfo searchInfo = new SearchInfo();
								searchInfo.setTitle(false);
								searchInfo.setAvatar_url(obj
										.getString("avatarurl"));
								if (obj.has("isMem")) {
									searchInfo.setMem(obj.getBoolean("isMem"));
								}
								searchInfo.setNickname(obj.getString("name"));
								searchInfo.setSignature(obj
										.getString("signature"));
								searchInfo
										.setUserCount(obj.getInt("usercount"));
								searchInfo.setId(String.valueOf(obj
										.getString("groupid")));

								if (searchInfo.isMem()) {
									searchInfo.setApplyPrompt("已添加");
								} else {
									searchInfo.setApplyPrompt("申请进群");
								}
								newsListCounts.add(searchInfo);
							}
						}
					}

					// The adapter is refreshed only when "msg" is present. Any missing key throws
					// into the catch below, so rows already added stay in the list but are not
					// redisplayed.
					resetFanBaseAdapter();
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing the list and dropping the adapter make the next initData start from an empty
		// list.
		mMyAdapterFanBaseList = null;
		if (newsListCounts != null) {
			newsListCounts.clear();
		}
	}

	@Override
	public void callbackResult(SearchInfo bean) {

		// Only member rows open a chat here; join requests go through setApplyFreindBtnCallback.
		if (bean != null && bean.isMem()) {

			// 跳转到群聊界面
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setAvatarUrl(bean.getAvatar_url());
			groupInfo.setGroupId(Integer.parseInt(bean.getId()));
			groupInfo.setName(bean.getNickname());

			// 单聊群聊封装成一个单位
			ChatFlagInfo chatFlagInfo = new ChatFlagInfo(
					ChatPattern.GROUP_CHAT, groupInfo);

			Intent intent = new Intent(ct, GroupChatActivity.class);
			intent.putExtra("ChatFlagInfo", chatFlagInfo);
			startActivityForIntent(intent);
			// Closes the star map screen after the chat screen has been launched.
			AppManager.getAppManager().finishActivity(StarMapChatActivity.class);
		}
	}

	/**
	 * 创建群成功
	 */
	@Subscribe
	public void onEventMainThread(CreateGroupNotice createGroupNotice) {

		// Only notices whose group type is 2 are handled.
		if (createGroupNotice.getGroupType() == 2) {
			// 解析数据
			String jsonStr = createGroupNotice.getJsonStr();
			if (!TextUtils.isEmpty(jsonStr)) {

				try {
					JSONObject obj = new JSONObject(jsonStr);
					SearchInfo searchInfo = new SearchInfo();
					searchInfo.setTitle(false);
					searchInfo.setAvatar_url(obj.getString("avatarurl"));
					searchInfo.setMem(true);
					searchInfo.setNickname(obj.getString("name"));
					searchInfo.setSignature(obj.getString("about"));
					searchInfo.setUserCount(1);
					searchInfo.setId(String.valueOf(obj.getInt("groupid")));

					if (searchInfo.isMem()) {
						searchInfo.setApplyPrompt("已添加");
					}
					// Finds the index of the last title row. It stays equal to size() when there
					// is none.
					int title = newsListCounts.size();
					for (int i = 0; i < newsListCounts.size(); i++) {
						if (newsListCounts.get(i).isTitle()) {
							title = i;
						}
					}
					// With no title row, one is appended at the end, so title now points to it.
					// For example, with 2 topgroup rows, title is 2, the title row goes to index 2
					// and the new group to index 3, and the count becomes 4 − 2 − 1 = 1.
					if (title == newsListCounts.size()) {
						SearchInfo titleInfo = new SearchInfo();
						titleInfo.setTitle(true);
						newsListCounts.add(titleInfo);
					}
					// The new group is placed directly after the title row. The count is then
					// recomputed as the number of rows after the title.
					newsListCounts.add(title + 1, searchInfo);
					newsListCounts.get(title).setNickname("粉丝创建的群(" + (newsListCounts.size() - title - 1) + ")");
					resetFanBaseAdapter();
				} catch (Exception e) {
				}
			}
		}
	}
}
