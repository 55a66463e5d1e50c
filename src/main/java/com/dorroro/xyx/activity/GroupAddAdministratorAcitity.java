/*
 * Activity that lets the user pick group members in one of two modes, chosen by the action of the
 * launching intent. In administrator mode it loads the group's members, leaves out users the
 * caller already passed in, collects ticked members in memberHeads (shown as a horizontal strip of
 * heads) and returns them as JSON with result code 1. In settings mode it loads the
 * refuse-administrator list, stores each entry's starting selection as oldData, and on confirm
 * posts the selected ids only if some selection changed, then returns result code 3 with a count.
 * getGroupMembers builds every request and routes each response by its flag string; resetUI and
 * refreshAddedMemberList keep the lists and the confirm counter in step.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterAddAdministratorHeads;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupAddAdministratorList;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.bean.service.GroupMemberMsg;
import com.dorroro.xyx.bean.service.GroupSetAdministratorMsg;
import com.dorroro.xyx.bean.service.GroupSettingInfoMsgEntry;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ClickableViewAccessibility", "UseSparseArrays", "DefaultLocale", "InflateParams" })
public class GroupAddAdministratorAcitity extends BaseActivity {

	private ListView listView;
	private EditText etSearchMember;
	private HorizontalListView lvMemberHeads;

	// Replaced by a new instance on each search text change, so later notifyDataSetChanged calls
	// act on whichever list (full or filtered) it currently wraps.
	private MyAdapterGroupAddAdministratorList adapter;
	private MyAdapterAddAdministratorHeads myAdapterAddAdministratorHeads;

	// Members ticked in administrator mode, in tick order; it backs the heads strip and the
	// confirm count, and it is what the activity returns.
	private List<GroupMemberInfo> memberHeads = null;
	// Users handed in by the caller; loaded members equal to any of them are left out of the list.
	private List<GroupMemberInfo> users;
	// Full member list shown when the search box is empty; each element carries its own selection
	// flag, which the filtered lists share.
	private List<GroupMemberInfo> mGroupMemberInfos;
	
	// Intent action, compared against fixed strings in the click handlers, initData and
	// processClick to pick the mode.
	private String flag;
	private int groupId;
	// Ids sent in the last modify request; the success callback reads its size for the returned
	// count.
	private List<Integer> tempDatas;
	
	@Override
	protected void initView() {
		setContentView(R.layout.group_add_administrator_acitivity);

		listView = (ListView) findViewById(R.id.lv_gaaa_members);
		// Inflated with no parent; kept in the view field so initData can remove it again in
		// settings mode.
		view = LayoutInflater.from(ct).inflate(R.layout.gama_members_list_header,null);

		// 群通讯录
		view.findViewById(R.id.ll_group_contacts).setOnClickListener(this);
		// The contacts entry gets a click listener but stays hidden in both modes.
		view.findViewById(R.id.ll_group_contacts).setVisibility(View.GONE);

		etSearchMember = (EditText) view.findViewById(R.id.et_gmlh_search_memeber);
		lvMemberHeads = (HorizontalListView) view.findViewById(R.id.lv_gmlh_member_heads);

		listView.addHeaderView(view);
		initTitleBar();
		
		// 添加/删除成员
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// With a header present, the list's adapter wraps the header, whose data is null,
				// so a tap on the header gives null and the null check skips it.
				GroupMemberInfo person = (GroupMemberInfo) parent.getAdapter().getItem(position);
				if (person != null) {
					person.setSelected(!person.isSelected());
					// Settings mode does not use memberHeads, so the count is rebuilt by scanning
					// every member; e.g. three selected rows give "确定(3)".
					if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
						int i = 0;
						for (GroupMemberInfo temp : mGroupMemberInfos) {
							if (temp.isSelected()) {
								i++;
							}
						}
						tvTitleRight.setText("确定(" + i + ")");
					} else {
						// 添加管理员
						if (person.isSelected()) {
							memberHeads.add(person);
						} else {
							// Removal matches by equals, so untoggling a row drops the matching
							// head.
							memberHeads.remove(person);
						}
						refreshAddedMemberList();
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		// 删除成员
		lvMemberHeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				GroupMemberInfo friendInfo = (GroupMemberInfo) parent.getAdapter().getItem(position);
				// The head may be a different instance from the list row, so the row is found by
				// equals before being deselected.
				if (mGroupMemberInfos.contains(friendInfo)) {
					int indexOf = mGroupMemberInfos.indexOf(friendInfo);
					GroupMemberInfo memberInfo2 = mGroupMemberInfos.get(indexOf);
					memberInfo2.setSelected(false);
					adapter.notifyDataSetChanged();
				}
				memberHeads.remove(friendInfo);
				refreshAddedMemberList();
			}
		});
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		
		tvTitleRight.setVisibility(View.VISIBLE);

		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		
		tvTitleName.setText(R.string.add_new_member);
		// The counter starts at zero and is rewritten after each selection change.
		tvTitleRight.setText("确定(0)");
	}

	@Override
	protected void initData() {
		// Both lists are created here, and initData relies on initView having already set
		// listView, view and etSearchMember.
		mGroupMemberInfos = new ArrayList<GroupMemberInfo>();
		memberHeads = new ArrayList<GroupMemberInfo>();

		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)) {
				// 添加管理员请求
				if (flag.equals("com.dorroro.xyx.activity.GroupFrameSetAdministratorActivity")) {
					// 获取数据
					String jsonData = intent.getStringExtra("json_data");
					if (!TextUtils.isEmpty(jsonData)) {
						try {
							// A parse failure is swallowed, leaving groupId at 0 so no request
							// goes out and the list stays empty.
							GroupSetAdministratorMsg administratorsMsg = GsonTools.changeGsonToBean(jsonData,GroupSetAdministratorMsg.class);
							groupId = administratorsMsg.getGroupid();
							if (groupId != 0) {
								// 获取群成员列表
								getGroupMembers(groupId, "get_group_members");
							}
							// users is read only when the members response is parsed, to filter
							// out these entries.
							users = administratorsMsg.getUsers();
						} catch (Exception e) {
						}
					}
				}
				//设置群-不接收验证消息的管理员请求
				else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
					// 获取数据
					groupId = intent.getIntExtra("group_id", 0);
					// The search box and heads strip serve only administrator mode, so the whole
					// header is removed here.
					if (groupId != 0) {
						// 去掉群通讯录列表头
						this.listView.removeHeaderView(view);
						// 获取不接收验证消息的管理员列表
						getGroupMembers(groupId, "get_refuse_administrators");
					}
				}
			}
		}
		
		//监听文本变化->过滤列表
		this.etSearchMember.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so whitespace alone counts as empty and restores the full list.
				String name = s.toString().trim();
				if (!TextUtils.isEmpty(name)) {
					if (mGroupMemberInfos != null && mGroupMemberInfos.size() > 0) {
						// The filtered list holds the same member objects, so ticking a row while
						// filtering also changes the full list.
						List<GroupMemberInfo> filterList = likeString(mGroupMemberInfos, name);
						adapter = new MyAdapterGroupAddAdministratorList(ct, filterList, R.layout.item_gama_lists);
						listView.setAdapter(adapter);
					}
				} else {
					// On clearing the search, every member in memberHeads is marked selected again
					// in the full list, matched by equals.
					for(GroupMemberInfo memberInfo : memberHeads){
						if(mGroupMemberInfos.contains(memberInfo)){
							int indexOf = mGroupMemberInfos.indexOf(memberInfo);
							mGroupMemberInfos.get(indexOf).setSelected(true);
						}
					}
					adapter = new MyAdapterGroupAddAdministratorList(ct, mGroupMemberInfos, R.layout.item_gama_lists);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lvMemberHeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				GroupMemberInfo friendInfo = (GroupMemberInfo) parent.getAdapter().getItem(position);
				if (mGroupMemberInfos.contains(friendInfo)) {
					int indexOf = mGroupMemberInfos.indexOf(friendInfo);
					GroupMemberInfo memberInfo2 = mGroupMemberInfos.get(indexOf);
					memberInfo2.setSelected(false);
					adapter.notifyDataSetChanged();
				}
				memberHeads.remove(friendInfo);
				refreshAddedMemberList();
			}
		});
	}

	// The flag parameter shadows the field; an unknown flag leaves url empty and nothing is sent.
	private void getGroupMembers(int groupId, String flag) {
		String url = "";
		if (flag.equals("get_group_members")) {
			url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/users";
		} else if (flag.equals("get_refuse_administrators")) {
			url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gdndadmin/getDndAdmin";
		}else if(flag.equals("modify_refuse_administrators")){
			url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gdndadmin/setDndAdmin";
		}
		if (!TextUtils.isEmpty(url)) {
			AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
			ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
			if (flag.equals("get_group_members")) {
				releaseNewThingsJsonData.setHead(new Head("展示群成员列表"));
				releaseNewThingsJsonData.setMsg(new GroupId(groupId));
			} else if(flag.equals("get_refuse_administrators")) {
				releaseNewThingsJsonData.setHead(new Head("获取不接收验证消息的管理员"));
				releaseNewThingsJsonData.setMsg(new GroupId(groupId));
			}else if(flag.equals("modify_refuse_administrators")){
				releaseNewThingsJsonData.setHead(new Head("更新不接收验证消息的管理员"));
				// Collects the ids of selected members and notes whether any member differs from
				// its loaded oldData; e.g. A stays selected and B is newly selected, so the data
				// has changed and tempDatas becomes [A, B].
				tempDatas = new ArrayList<Integer>();
				boolean isDataChanged = false;
				for(GroupMemberInfo memberInfo : mGroupMemberInfos){
					if(memberInfo.isSelected() != memberInfo.isOldData()){
						isDataChanged = true;
					}
					if(memberInfo.isSelected()){
						tempDatas.add(memberInfo.getId());
					}
				}
				// With no change against what was loaded, only a toast is shown and no request is
				// sent.
				if(!isDataChanged){
					ToastManager.toast(ct, R.string.no_data, 1000);
					return;
				}
				GroupSettingInfoMsgEntry item = new GroupSettingInfoMsgEntry(groupId,tempDatas);
				releaseNewThingsJsonData.setMsg(item);
			}
			addFriendsJson.setData(releaseNewThingsJsonData);
			String createGsonStr = GsonTools.createGsonString(addFriendsJson);

			Map<String, Object> map;
			map = new HashMap<String, Object>();
			map.put("param", createGsonStr);
			// Returns without any message when the network check reports 0.
			if (CommonUtils.isNetworkAvailable(ct) == 0) {
				return;
			}
			Xutil.Post(url, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// Code 0 means success; the callback routes on the same flag string that
						// built the request.
						if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
							if (flag.equals("get_group_members")) {
								parseJsonGroupMembers(addFriendsJson);
							} else if (flag.equals("get_refuse_administrators")) {
								parseJsonRefuseAdministrators(addFriendsJson);
							} else if(flag.equals("modify_refuse_administrators")){
								ToastManager.toast(GroupAddAdministratorAcitity.this.ct, R.string.modify_success,1000);
								Intent intent = new Intent(GroupAddAdministratorAcitity.this.ct,GroupAddAdministratorAcitity.class);
								// The count text, e.g. "2个" for two selected ids, goes back with
								// result code 3.
								intent.putExtra("text_content",tempDatas.size()+"个");
								GroupAddAdministratorAcitity.this.setResult(3,intent);
								GroupAddAdministratorAcitity.this.finishCurrentActivity(GroupAddAdministratorAcitity.this);
							}
						} else {
							ToastManager.toast(GroupAddAdministratorAcitity.this.ct, R.string.data_exception,1000);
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

	// Copies each user's selected state from the server into oldData, the baseline for change
	// detection in the modify request; the list is replaced only when the response holds at least
	// one user.
	private void parseJsonRefuseAdministrators(AddFriendsJson addFriendsJson) {
		try {
			ReleaseNewThingsJsonData data = addFriendsJson.getData();
			GroupSetAdministratorMsg administratorsMsg = GsonTools.resetObjectGsonToBean(data.getMsg(),GroupSetAdministratorMsg.class);
			if (administratorsMsg != null) {
				List<GroupMemberInfo> administrators = administratorsMsg.getUsers();
				if (administrators != null && administrators.size() > 0) {
					for(GroupMemberInfo groupMemberInfo : administrators){
						groupMemberInfo.setOldData(groupMemberInfo.isSelected());
					}
					mGroupMemberInfos.clear();
					mGroupMemberInfos.addAll(administrators);
					resetUI();
				}
			}

		} catch (Exception e) {
		}
	}

	// Flattens the users of every returned group entry into mGroupMemberInfos, appending without
	// clearing, and skips users already passed in by the caller.
	private void parseJsonGroupMembers(AddFriendsJson addFriendsJson) {
		try {
			ReleaseNewThingsJsonData data = addFriendsJson.getData();
			List<GroupMemberMsg> groupmembers = GsonTools.resetGsonToGroupMembersList(data.getMsg(), GroupMemberMsg.class);
			if (groupmembers != null && groupmembers.size() > 0) {
				for (GroupMemberMsg gm : groupmembers) {
					List<GroupMemberInfo> usersTemp = gm.getUsers();
					if (usersTemp != null && usersTemp.size() > 0) {
						for (GroupMemberInfo temp : usersTemp) {
							// 排除已传入的成员
							if (users == null || !users.contains(temp)) {
								mGroupMemberInfos.add(temp);
							}
						}
					}
				}
				resetUI();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// Administrator mode returns the picked members; settings mode posts the changed
			// refuse list instead.
			if(flag.equals("com.dorroro.xyx.activity.GroupFrameSetAdministratorActivity")){//选择管理员
				// An empty pick shows a toast and keeps the activity open.
				if (memberHeads.size() == 0) {
					ToastManager.toast(ct, R.string.no_data, 1000);
					return;
				}
				Intent intent = new Intent(ct,GroupAddAdministratorAcitity.class);
				GroupSetAdministratorMsg administratorsMsg = new GroupSetAdministratorMsg();
				// Only the users are set on the returned message; memberHeads is serialized to
				// JSON under json_data with result code 1.
				administratorsMsg.setUsers(memberHeads);
				intent.putExtra("json_data", GsonTools.createGsonString(administratorsMsg));
				setResult(1, intent);
				GroupAddAdministratorAcitity.this.finishCurrentActivity(GroupAddAdministratorAcitity.this);
			}else if(flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")){
				// Without a group or loaded members there is nothing to send, so an error toast is
				// shown.
				if(groupId == 0 || mGroupMemberInfos.size() == 0){
					ToastManager.toast(ct, R.string.data_exception,1000);
					return;
				}
				getGroupMembers(groupId, "modify_refuse_administrators");
			}
			break;
		default:
			break;
		}
	}

	// 刷新列表
	private void resetUI() {
		// The first call creates the adapter over mGroupMemberInfos; later calls only notify,
		// since the list object stays the same.
		if (adapter == null) {
			adapter = new MyAdapterGroupAddAdministratorList(ct, mGroupMemberInfos, R.layout.item_gama_lists);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新添加后的成员
	private void refreshAddedMemberList() {
		// Up to four heads, the strip is resized to 42dp per head and gets a new adapter; e.g.
		// three heads give 126dp. Beyond four, the width stays at 168dp and the existing adapter
		// is refreshed.
		tvTitleRight.setText("确定(" + memberHeads.size() + ")");
		if (memberHeads.size() <= 4) {
			changeListViewWidth(memberHeads.size(), lvMemberHeads);
			myAdapterAddAdministratorHeads = new MyAdapterAddAdministratorHeads(ct, memberHeads,R.layout.item_lv_gmlh_heads);
			lvMemberHeads.setAdapter(myAdapterAddAdministratorHeads);
		} else {
			if (myAdapterAddAdministratorHeads != null) {
				myAdapterAddAdministratorHeads.notifyDataSetChanged();
			}
		}
	}

	private void changeListViewWidth(int size, View listView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// Converted from dp through CommonUtils, so the strip grows by one 42dp slot per head and
		// the height stays fixed at 40dp.
		params.width = CommonUtils.dip2px(ct, size * 42);
		params.height = CommonUtils.dip2px(ct, 40.0F);
		listView.setLayoutParams(params);
	}

	/**
	 * 返回list中昵称含有likename的成员组成的新列表
	 */
	public List<GroupMemberInfo> likeString(List<GroupMemberInfo> list,String likename) {
		List<GroupMemberInfo> tempList = new ArrayList<GroupMemberInfo>();
		for (int i = 0; i < list.size(); i++) {
			GroupMemberInfo memberInfo = list.get(i);
			if (memberInfo.getNickname().indexOf(likename) > -1) {
				tempList.add(memberInfo);
			}
		}
		return tempList;
	}
	
	// Header view holding the search box and heads strip; set in initView and removed from the
	// list in settings mode.
	private View view = null;
}
