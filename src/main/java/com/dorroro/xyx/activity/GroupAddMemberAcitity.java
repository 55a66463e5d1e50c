/*
 * Lets the user pick contacts from the local friend database and hands the picks back according to
 * the launching intent's action. initData builds friendNames as a pinyin-sorted list with letter
 * header rows. It marks members passed in json_data either as already added (isAddMode) or as
 * preselected, and for the group-page action it also asks the server which friends are already in
 * the group. Selection state lives on the FriendInfo objects, and memberHeads holds those same
 * objects in pick order, so each path that toggles a pick updates both and then calls
 * refreshMemberHeads. The title-bar confirm button routes the result by action.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.ListViewAdapterContacts;
import com.dorroro.xyx.adapter.listview.ListViewAddMemberAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterAddGroupMemberScreenList;
import com.dorroro.xyx.adapter.listview.MyAdapterAddMemberHeads;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBacksdState;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择联系人（添加成员）。由启动者的action决定用途：
 * 群主页：把选中的好友加入群；联系人分组：选好成员后去编辑新分组；推荐联系人：把选中的好友作为名片发到聊天；
 * 编辑分组、多人聊天组设置、微直播任命：传入的成员显示为已添加，只返回新选的成员；
 * 角色、发布新鲜事（提醒谁看、微直播嘉宾）：传入的成员预先选中，返回全部选中的成员。
 * 结果都以 json_data（FriendInfo列表）返回。
 */
@SuppressLint("InflateParams")
public class GroupAddMemberAcitity extends BaseActivity implements ListViewAdapterContacts.ICallBackOnItemClickContacts {

	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.GroupAddMemberAcitity";

	/**
	 * A first letter found in this array gets its own header row; any other letter, and "#", goes
	 * into the trailing "#" group.
	 */
	private String[] indexStr = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private ListView listView;
	private ListView lvScreenMembers;
	private EditText etSearchMember;
	private HorizontalListView lvMemberHeads;
	private ListViewAddMemberAdapter adapter;
	private MyAdapterAddMemberHeads headsAdapter;
	// 带字母标题行的联系人列表，标题行的id为-1
	private List<FriendInfo> friendNames = new ArrayList<FriendInfo>();
	// 已选中的成员，按选择顺序
	private List<FriendInfo> memberHeads = new ArrayList<FriendInfo>();
	/**
	 * This is the launching intent's action, which is compared against each caller's action
	 * constant.
	 */
	private String flag;
	// 传入的成员是否固定为已添加（只返回新选的成员）
	private boolean isAddMode;
	/**
	 * Set only for the group-page action, from the user_info extra.
	 */
	private GroupPageMsgHead groupHead;

	@Override
	protected void initView() {
		setContentView(R.layout.group_add_member_activity);
		listView = (ListView) findViewById(R.id.lv_gama_members);
		lvScreenMembers = (ListView) findViewById(R.id.lv_gama_screen_members);
		View header = LayoutInflater.from(ct).inflate(R.layout.gama_members_list_header, null);
		etSearchMember = (EditText) header.findViewById(R.id.et_gmlh_search_memeber);
		lvMemberHeads = (HorizontalListView) header.findViewById(R.id.lv_gmlh_member_heads);
		listView.addHeaderView(header);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText("选择联系人");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getAction();
		isAddMode = EditGroupActivity.ACTIVITY_ACTION.equals(flag) || MPCGConfigActivity.ACTIVITY_ACTION.equals(flag)
				|| MicroBroadcastConfigActivity.ACTIVITY_ACTION.equals(flag);
		List<FriendInfo> passedMembers = new ArrayList<FriendInfo>();
		String jsonData = intent.getStringExtra("json_data");
		if (!TextUtils.isEmpty(jsonData)) {
			List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(jsonData, FriendInfo.class);
			if (members != null) {
				// 去掉添加、删除按钮和空白格（id不大于0）
				for (FriendInfo member : members) {
					if (member.getId() > 0) {
						passedMembers.add(member);
					}
				}
			}
		}
		initFriendsList();
		for (FriendInfo friendInfo : friendNames) {
			// Matching uses FriendInfo.equals, because passed members are separate objects parsed
			// from JSON.
			if (passedMembers.contains(friendInfo)) {
				if (isAddMode) {
					friendInfo.setAdded(true);
				} else {
					friendInfo.setSelected(true);
					// Preselected friends enter memberHeads in list order, not in the caller's
					// order.
					memberHeads.add(friendInfo);
				}
			}
		}
		adapter = new ListViewAddMemberAdapter(ct, friendNames, indexStr, true);
		adapter.setmICallBackOnItemClick(this);
		listView.setAdapter(adapter);
		// Shows the confirm count for the preselected friends straight away.
		refreshMemberHeads();

		// The server check runs after the list is built, because its callback walks friendNames.
		if (GroupPageAcitivity.ACTION.equals(flag)) {
			groupHead = (GroupPageMsgHead) intent.getSerializableExtra("user_info");
			getGroupMembers();
		}

		lvMemberHeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendInfo friendInfo = (FriendInfo) parent.getAdapter().getItem(position);
				// Tapping a head deselects it; the object is the same one held in friendNames, so
				// the main list updates on notify.
				friendInfo.setSelected(false);
				memberHeads.remove(friendInfo);
				adapter.notifyDataSetChanged();
				refreshMemberHeads();
			}
		});
		lvScreenMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendInfo friendInfo = (FriendInfo) parent.getAdapter().getItem(position);
				// Friends already added or already selected are ignored, so a search tap never
				// deselects.
				if (!friendInfo.isAdded() && !friendInfo.isSelected()) {
					friendInfo.setSelected(true);
					memberHeads.add(friendInfo);
					adapter.notifyDataSetChanged();
					refreshMemberHeads();
				}
				// 清空输入框后筛选界面随之隐藏
				etSearchMember.getEditableText().clear();
			}
		});
		etSearchMember.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke; an empty or whitespace-only query hides the results
				// panel.
				screenMembers(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 按拼音排序读取所有好友，每个首字母前加一个标题行，不在A-Z里的放到最后的"#"下
	 */
	private void initFriendsList() {
		List<FriendInfo> others = new ArrayList<FriendInfo>();
		List<String> letters = Arrays.asList(indexStr);
		// Rows arrive sorted by pinyin_name, so one header per change of first letter is enough;
		// e.g. An, Bo, Bu gives headers A and B.
		String lastLetter = "";
		try {
			List<FriendInfo> friendInfos = DbHelper.getFriendInfoDatabase(ct).selector(FriendInfo.class)
					.orderBy("pinyin_name").findAll();
			if (friendInfos == null) {
				return;
			}
			for (FriendInfo friendInfo : friendInfos) {
				String pinYinName = friendInfo.getPinYinName();
				// Lower-case pinyin is upper-cased to match the index, and an empty pinyin goes to
				// "#".
				String letter = TextUtils.isEmpty(pinYinName) ? "#" : pinYinName.substring(0, 1).toUpperCase();
				if (letter.equals("#") || !letters.contains(letter)) {
					others.add(friendInfo);
					continue;
				}
				if (!letter.equals(lastLetter)) {
					// Header rows have id -1, which the search and group-member loops skip through
					// getId() > 0.
					friendNames.add(new FriendInfo(-1, letter, pinYinName, null, null, false));
					lastLetter = letter;
				}
				friendNames.add(friendInfo);
			}
			// "#" friends are collected separately so they come last, after Z, wherever they fall
			// in the sort.
			if (others.size() > 0) {
				friendNames.add(new FriendInfo(-1, "#", null, null, null, false));
				friendNames.addAll(others);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索：按名称或拼音筛选联系人
	 */
	private void screenMembers(String text) {
		if (TextUtils.isEmpty(text)) {
			findViewById(R.id.fl_gama_screen_members).setVisibility(View.GONE);
			return;
		}
		findViewById(R.id.fl_gama_screen_members).setVisibility(View.VISIBLE);
		List<FriendInfo> result = new ArrayList<FriendInfo>();
		for (FriendInfo friendInfo : friendNames) {
			// The name match is case-sensitive and the pinyin match ignores case; e.g. typing ZH
			// finds pinyin zhangsan.
			if (friendInfo.getId() > 0 && ((friendInfo.getFriendName() != null && friendInfo.getFriendName().contains(text))
					|| (friendInfo.getPinYinName() != null && friendInfo.getPinYinName().toLowerCase().contains(text.toLowerCase())))) {
				result.add(friendInfo);
			}
		}
		if (result.size() > 0) {
			findViewById(R.id.ll_gama_screen_result).setVisibility(View.GONE);
			lvScreenMembers.setVisibility(View.VISIBLE);
			// A new adapter is built on each keystroke over the same FriendInfo objects, so
			// picking from it changes the main list's rows too.
			lvScreenMembers.setAdapter(new MyAdapterAddGroupMemberScreenList(ct, result, R.layout.item_contacts_common_groupchat));
		} else {
			findViewById(R.id.ll_gama_screen_result).setVisibility(View.VISIBLE);
			lvScreenMembers.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_gama_screen_result)).setText(text);
		}
	}

	private void refreshMemberHeads() {
		// The count label follows memberHeads, e.g. three picks show 确定(3).
		tvTitleRight.setText("确定(" + memberHeads.size() + ")");
		// The adapter wraps memberHeads itself, so later calls only need to notify.
		if (headsAdapter == null) {
			headsAdapter = new MyAdapterAddMemberHeads(ct, memberHeads, R.layout.item_lv_gmlh_heads);
			lvMemberHeads.setAdapter(headsAdapter);
		} else {
			headsAdapter.notifyDataSetChanged();
		}
	}

	// 联系人条目点击，切换选中状态
	@Override
	public void transmitValue(FriendInfo person) {
		// The flag is toggled first and then mirrored into memberHeads; remove uses equals, so it
		// drops the first matching entry.
		person.setSelected(!person.isSelected());
		if (person.isSelected()) {
			memberHeads.add(person);
		} else {
			memberHeads.remove(person);
		}
		refreshMemberHeads();
	}

	/**
	 * 群主页添加成员：已在群里的好友显示为已加入
	 */
	private void getGroupMembers() {
		if (groupHead == null) {
			return;
		}
		loadData(FactoryBean.getSendJsonData("获取群成员", "{\"groupid\": " + groupHead.getGroupid() + "}"),
				ConstantAdresses.GET_GROUP_MEMBERS, new MyCustomCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							// Expects a bare JSON array of user ids; e.g. [5,9] marks friends 5
							// and 9 as added.
							JSONArray ids = new JSONArray(result);
							List<Integer> memberIds = new ArrayList<Integer>();
							for (int i = 0; i < ids.length(); i++) {
								memberIds.add(ids.getInt(i));
							}
							for (FriendInfo friendInfo : friendNames) {
								// contains boxes the int and Integer.equals compares values, so
								// the match is by id.
								if (friendInfo.getId() > 0 && memberIds.contains(friendInfo.getId())) {
									friendInfo.setAdded(true);
									// A friend already in the group is dropped from the picks, so
									// it is not sent again in the batch add.
									if (friendInfo.isSelected()) {
										friendInfo.setSelected(false);
										memberHeads.remove(friendInfo);
									}
								}
							}
							// Notifies once, after the whole pass, so the main list redraws with
							// the added marks and the cleared picks together.
							adapter.notifyDataSetChanged();
							refreshMemberHeads();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() != R.id.tv_title_right) {
			return;
		}
		boolean isChooseMode = RoleActivity.ACTIVITY_ACTION.equals(flag) || ReleaseNewThingsActivity.ACTIVITY_ACTION.equals(flag);
		// 选择模式可以清空选择，其它用途至少选一个
		if (memberHeads.size() == 0 && !isChooseMode) {
			ToastManager.toast(ct, "请选择联系人", 1000);
			return;
		}
		// Serialised before routing; the group-page branch does not use it and builds an id list
		// instead.
		String jsonData = GsonTools.createGsonString(memberHeads);
		if (GroupActivity.ACTIVITY_ACTION.equals(flag)) {// 添加分组，去编辑分组名称
			Intent intent = new Intent(ct, EditGroupActivity.class);
			intent.setAction(ACTIVITY_ACTION);
			intent.putStringArrayListExtra("grouping_names", getIntent().getStringArrayListExtra("grouping_names"));
			intent.putExtra("json_data", jsonData);
			// Hands the picks and the existing group names on to EditGroupActivity, then closes
			// this screen.
			startActivityForIntent(intent);
			finish();
		} else if (GroupPageAcitivity.ACTION.equals(flag)) {// 加入群
			addMembersToGroup();
		} else if (RecommendFriendsActivity.ACTIVITY_ACTION.equals(flag)) {// 推荐联系人名片
			// Sends one broadcast per pick, each carrying one business card.
			for (FriendInfo friendInfo : memberHeads) {
				BusinessCardInfo bcinfo = new BusinessCardInfo();
				bcinfo.setType(1);
				bcinfo.setNickName(friendInfo.getFriendName());
				bcinfo.setUserHead(friendInfo.getImageUrl());
				bcinfo.setId(friendInfo.getId());
				bcinfo.setUserId(friendInfo.getUserId());
				bcinfo.setXYXNumber("");
				Intent intent = new Intent("com.dorroro.xyx.activity.GroupChatActivity");
				intent.putExtra("Chat_BusinessCardInfo", bcinfo);
				ct.sendBroadcast(intent);// 发送给GroupChatActivity
			}
			// The result code is RecommendFriendsActivity.DESTORY_CODE with an empty intent, not
			// json_data.
			setResult(RecommendFriendsActivity.DESTORY_CODE, new Intent());
			finishCurrentActivity(this);
		} else {
			// Every remaining action, including the add-mode and choose-mode callers, gets the
			// picked FriendInfo list as json_data with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("json_data", jsonData);
			setResult(RESULT_OK, intent);
			finishCurrentActivity(this);
		}
	}

	private void addMembersToGroup() {
		// Without the group from user_info nothing is sent and the screen stays open.
		if (groupHead == null) {
			return;
		}
		List<Integer> users = new ArrayList<Integer>();
		for (FriendInfo friendInfo : memberHeads) {
			// Only the ids are sent; e.g. picks 5 and 9 give users [5,9].
			users.add(friendInfo.getId());
		}
		loadData(FactoryBean.getSendJsonData("批量添加群成员", "{\"groupid\": " + groupHead.getGroupid()
						+ ",\"users\": " + GsonTools.createGsonString(users) + "}"),
				ConstantAdresses.BATCH_ADD_GROUP_MEMBERS, new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						ToastManager.toast(ct, "添加成功", 1000);
						// 群主页打开本界面时已关闭，加完成员后重新打开
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setGroupId(groupHead.getGroupid());
						groupInfo.setName(groupHead.getName());
						groupInfo.setAvatarUrl(groupHead.getAvatarurl());
						Intent intent = new Intent(ct, GroupPageAcitivity.class);
						// GroupPageAcitivity is reopened with GroupChatActivity's action and a
						// GroupInfo built from the header data.
						intent.setAction(GroupChatActivity.ACTIVITY_ACTION);
						intent.putExtra("group_info", groupInfo);
						startActivityForIntent(intent);
						finishCurrentActivity(GroupAddMemberAcitity.this);
					}
				});
	}
}
