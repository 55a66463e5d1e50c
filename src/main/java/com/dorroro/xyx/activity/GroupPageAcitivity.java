/*
 * Shows a group's home page. Opened with a GroupInfo under one of two known actions, it fills the
 * name, avatar and local chat switches from that object and the friend database. It then posts the
 * group id to the server, and refreshUI fills the introduction, labels, verification, member list,
 * own nickname and apps from the reply. The reply's header object `head` gates most navigation
 * clicks, which only toast until it arrives. The member list `list` and its adapter are later
 * edited in place by the broadcast receiver and by the nickname request.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.HorizontalListViewAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupAppsList;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupPageMemberList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.page_1.CommonGroupChatInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupPageMsg;
import com.dorroro.xyx.bean.service.GroupPageMsgApps;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.GroupPageMsgUsers;
import com.dorroro.xyx.bean.service.GroupPageMsgUsersList;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.Packetlist;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.widget.spot.BadgeView;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群名->简介->群昵称->是否认证
 * 群成员->群成员->小标题
 * 群应用->多应用、收起->小标题
 * 群动态->群动态
 * 查找聊天记录->查看消息记录->小辅助标题
 * 聊天置顶->消息免扰->清空聊天记录
 * 
 * 退出群聊
 *
 */
@SuppressLint("InflateParams")
public class GroupPageAcitivity extends BaseActivity {
	/**
	 * Intent action set on every child screen this page opens, and the action the receiver listens
	 * for.
	 */
	public static final String ACTION = "com.dorroro.xyx.activity.GroupPageAcitivity";
	private MyRoleCreateListView lvGroupMembers, lvGroupApps;
	private MyAdapterGroupAppsList mMyAdapterAppsList;
	private MyAdapterGroupPageMemberList mMyAdapterNewsList;
	/**
	 * Rows the apps adapter actually shows: the first three apps when collapsed, all of them when
	 * expanded.
	 */
	private List<GroupPageMsgApps> tempApps;
	/**
	 * False while the apps list is collapsed; the footer click flips it after each expand or
	 * collapse.
	 */
	private boolean isPackUp = false;
	private CheckBox cbTop, cbNoDisturb, cbSignCommonGroupChat;
	private GroupInfo mGroupInfo;
	private TextView tvGroupName, tvMyNickname, tvGroupIntroduction, tvGpaGroupingName, tvGroupAccout,
			tvAuthenticationLevel, tvAuthenticationLevelTitle, tvGpaAddMember;
	/**
	 * Launch action of the incoming intent; only two action strings lead to data being loaded.
	 */
	private String flag;
	/**
	 * Stays 0 until initData reads it from mGroupInfo; every member, app and exit action is
	 * blocked while it is 0.
	 */
	private int groupId;
	private HorizontalListView hlvLabels;
	private ImageView ivGrouphead;
	/**
	 * Header of the server's page reply; null until getGroupPageInfo succeeds, and passed as
	 * "user_info" to several child screens.
	 */
	private GroupPageMsgHead head;
	/**
	 * Member rows from the server reply, shared with the member adapter so that in-place nickname
	 * edits show after notifyDataSetChanged.
	 */
	private List<GroupPageMsgUsersList> list;
	private BadgeView organizationalStructureCount;

	@Override
	protected void initView() {
		// Views must be bound here first, because initData's initConfigInfo sets the checkboxes
		// found in initConfigMonitor.
		setContentView(R.layout.group_page_activity);
		lvGroupMembers = (MyRoleCreateListView) findViewById(R.id.lv_gpa_lists);
		lvGroupApps = (MyRoleCreateListView) findViewById(R.id.lv_gpa_apps_list);

		findViewById(R.id.ll_gpa_group_application).setOnClickListener(this);
		findViewById(R.id.iv_gpa_qr_code).setOnClickListener(this);
		findViewById(R.id.tv_gpa_community).setOnClickListener(this);
		findViewById(R.id.ll_gpa_group_member).setOnClickListener(this);
		findViewById(R.id.ll_gpa_add_member).setOnClickListener(this);
		findViewById(R.id.tv_gpa_find_record).setOnClickListener(this);
		findViewById(R.id.tv_gpa_clear_record).setOnClickListener(this);
		findViewById(R.id.ll_gpa_grouping).setOnClickListener(this);
		findViewById(R.id.btn_gpa_delete_group).setOnClickListener(this);

		initUI();
		initTitleBar();
	}

	private void initUI() {
		hlvLabels = (HorizontalListView) findViewById(R.id.hlv_gpa_labels);
		ivGrouphead = (ImageView) findViewById(R.id.iv_gpa_group_head);
		tvGroupName = (TextView) findViewById(R.id.tv_gpa_group_name);
		tvGroupAccout = (TextView) findViewById(R.id.tv_gpa_group_accout);
		tvGroupIntroduction = (TextView) findViewById(R.id.tv_gpa_introduction_content);
		tvMyNickname = (TextView) findViewById(R.id.tv_gpa_my_nickname);
		tvAuthenticationLevel = (TextView) findViewById(R.id.tv_gpa_authentication_level);
		tvAuthenticationLevelTitle = (TextView) findViewById(R.id.tv_grouppage_authenticationlevel_title);
		tvGpaAddMember = (TextView) findViewById(R.id.tv_gpa_add_member);
		tvGpaGroupingName = (TextView) findViewById(R.id.tv_gpa_grouping_name);
		findViewById(R.id.ll_gpa_my_nickname).setOnClickListener(this);
		initConfigMonitor();
	}

	private void initConfigMonitor() {
		cbTop = (CheckBox) findViewById(R.id.cb_gpa_chat_top);
		cbNoDisturb = (CheckBox) findViewById(R.id.cb_gpa_no_disturb);
		cbSignCommonGroupChat = (CheckBox) findViewById(R.id.cb_gpa_common_groupchat);
		// Each toggle writes its new checked state as soon as it is tapped, keyed by (0, group id,
		// "group"), and does nothing before mGroupInfo is set.
		cbTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupInfo != null) {
					NewTablesLogic.getInstance().setTop(0, mGroupInfo.getGroupId(), "group",
							cbTop.isChecked());
				}
			}
		});

		cbNoDisturb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupInfo != null) {
					NewTablesLogic.getInstance().setNoDisturb(0, mGroupInfo.getGroupId(), "group",
							cbNoDisturb.isChecked());
				}
			}
		});

		// Checking saves a CommonGroupChatInfo row for this group; unchecking deletes by the same
		// id / "group" pair that initConfigInfo queries. Either way, save and delete failures are
		// only printed, and the contacts tab is still sent a broadcast with
		// is_common_groupInfo=true so it can refresh.
		cbSignCommonGroupChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupInfo != null) {
					DbManager manager = DbHelper.getFriendInfoDatabase(ct);
					if (cbSignCommonGroupChat.isChecked()) {
						try {
							CommonGroupChatInfo groupInfo = new CommonGroupChatInfo(0, mGroupInfo.getGroupId(),
									"group", mGroupInfo.getAvatarUrl(),
									mGroupInfo.getName(), DateCommonUtil.getCurrentSystemTime());
							manager.save(groupInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							manager.delete(CommonGroupChatInfo.class, WhereBuilder.b("id", "=", mGroupInfo.getGroupId())
									.and("group_id", "=", "group"));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent();
					intent.setAction(ContactsTabFragment.ACTION);
					intent.putExtra("is_common_groupInfo", true);
					ct.sendBroadcast(intent);
				}
			}
		});
	}

	/**
	 * Fills only what the intent's GroupInfo already holds, leaving the layout defaults for an
	 * empty name or avatar, and wires the two list click handlers. Those handlers read the fields
	 * groupId and head when clicked, not when this method runs.
	 */
	private void initGroupInfo(GroupInfo mGroupInfo) {

		// export groupName
		String name = mGroupInfo.getName();
		if (!TextUtils.isEmpty(name)) {
			tvGroupName.setText(name);
		}

		// export groupHead
		String headUrl = mGroupInfo.getAvatarUrl();
		if (!TextUtils.isEmpty(headUrl)) {
			CommonUtils.imageLoadPicture(ct, ivGrouphead, headUrl, R.drawable.default_head);
		}

		// group member item click
		lvGroupMembers.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the member's profile in group context. A FriendInfo is built from the
				// row's id, nickname and small avatar, then wrapped in a COMMON_CHAT ChatFlagInfo
				// carrying the group id.
				GroupPageMsgUsersList item = (GroupPageMsgUsersList) parent.getAdapter().getItem(position);
				if (item != null && groupId != 0) {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setId(item.getId());
					friendInfo.setFriendName(item.getNickname());
					friendInfo.setImageUrl(item.getAvatar_small());
					ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, friendInfo);
					chatFlagInfo.setGroupId(groupId);
					Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
					intent.setAction("com.dorroro.xyx.activity.GroupMemberActivity");
					intent.putExtra("ChatFlagInfo", chatFlagInfo);
					startActivityForIntent(intent);
				}
			}
		});

		// group apps items click
		lvGroupApps.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Apps are matched by their display name from the server. A name not listed below
				// does nothing. The footer row added in refreshUI carries no data, so its item is
				// null and is skipped.
				GroupPageMsgApps item = (GroupPageMsgApps) parent.getAdapter().getItem(position);
				if (item != null) {
					String name = item.getName();
					if (!TextUtils.isEmpty(name) && groupId != 0) {
						if (name.equals("公告")) {// notice
							// The notice list needs the server header, so until the page data
							// loads this only shows a toast.
							if (head == null) {
								ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
							} else {
								Intent intent = new Intent(ct, NoticeListActivity.class);
								intent.setAction(ACTION);
								intent.putExtra("user_info", head);
								startActivityForIntent(intent);
							}
						} else if (name.equals("审核")) {// review
							if (groupId == 0) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							} else {
								Intent intent = new Intent(ct, ExamineActivity.class);
								intent.setAction(ACTION);
								intent.putExtra("group_id", groupId);
								startActivityForIntent(intent);
							}
						} else if (name.equals("组织架构")) {// organizational structure
							if (groupId == 0) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							} else {
								Intent intent = new Intent(ct, OrganizationalStructureActivity.class);
								intent.setAction(ACTION);
								intent.putExtra("group_id", groupId);
								startActivityForIntent(intent);
							}
						} else if (name.equals("会话管理")) {// talk manager
							startActivity(ConversationManageActivity.class);
						} else if (name.equals("用户组管理")) {// role manager
							startActivity(RoleActivity.class);
						} else if (name.equals("微直播")) {// weizhibo
							Intent intent = new Intent(ct, StarMapChatActivity.class);
							intent.putExtra("from_activity", "com.dorroro.xyx.activity.GroupApplicationActivity");
							startActivityForIntent(intent);
						} else if (name.equals("排行榜")) {// rank list
							if (groupId == 0) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							} else {
								Intent intent = new Intent(ct, RankingListActivity.class);
								intent.setAction(ACTION);
								intent.putExtra("group_id", groupId);
								startActivityForIntent(intent);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		// The share and more buttons are first set up with icons and listeners, then both hidden.
		// refreshUI shows the more button again only for group admins.
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleSearch.setVisibility(View.VISIBLE);
		ivTitleAdd.setVisibility(View.VISIBLE);

		ivTitleSearch.setImageResource(R.drawable.group_page_activity_share);
		ivTitleSearch.setVisibility(View.GONE);
		ivTitleAdd.setImageResource(R.drawable.group_page_activity_more);
		ivTitleMainBack.setOnClickListener(this);
		ivTitleSearch.setOnClickListener(this);
		ivTitleAdd.setOnClickListener(this);
		tvTitleName.setText("群主页");
		ivTitleAdd.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		// Only launches from group creation or group chat carry "group_info". Any other action
		// leaves mGroupInfo null, so the toggles, clear-record and nickname edits do nothing.
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)
					&& (flag.equals("com.dorroro.xyx.activity.GroupCreateGroupActivity")
							|| flag.equals("com.dorroro.xyx.activity.GroupChatActivity"))) {
				mGroupInfo = (GroupInfo) intent.getSerializableExtra("group_info");
				if (mGroupInfo != null) {
					initConfigInfo();
					initGroupInfo(mGroupInfo);
					groupId = mGroupInfo.getGroupId();
					// A group id of 0 skips the server fetch, so head stays null and the
					// header-dependent buttons keep showing the error toast.
					if (groupId != 0) {
						getGroupPageInfo(groupId);
					}
				}
			}

		}
		// The receiver is registered even when no group was loaded; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(ACTION);
		ct.registerReceiver(broadcastReceiver, filter);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects "data_changed"=true, a member "id" and the new name in "data_content". The
			// first member with that id is renamed in place. Example: id 42 with "Amy" renames
			// member 42 and redraws the list. Broadcasts arriving before the member list loads are
			// ignored.
			if (intent != null) {
				boolean isDataChanged = intent.getBooleanExtra("data_changed", false);
				if (isDataChanged) {
					int id = intent.getIntExtra("id", -1);
					String newName = intent.getStringExtra("data_content");
					if (mMyAdapterNewsList != null && list != null) {
						for (GroupPageMsgUsersList item : list) {
							if (item.getId() == id) {
								item.setNickname(newName);
								break;
							}
						}
						mMyAdapterNewsList.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration made in initData.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();

	}

	/** export chat check box config */
	private void initConfigInfo() {
		// Restores the switches from local rows. With no NewsTab row the top and no-disturb boxes
		// keep their layout state, and the common-chat box is checked only if a matching
		// CommonGroupChatInfo row exists.
		DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
		// chat top check box
		try {
			NewsTab mNewsTab = mDbManager.selector(NewsTab.class).where("id", "=", mGroupInfo.getGroupId())
					.and("msg_type", "=", "group").findFirst();
			if (mNewsTab != null) {
				cbTop.setChecked(mNewsTab.isTop());
				cbNoDisturb.setChecked(mNewsTab.isNoDisturb());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// common group chat
		try {
			CommonGroupChatInfo mCommonGroupChatInfo = mDbManager.selector(CommonGroupChatInfo.class)
					.where("id", "=", mGroupInfo.getGroupId())
					.and("group_id", "=", "group").findFirst();
			if (mCommonGroupChatInfo != null) {
				cbSignCommonGroupChat.setChecked(true);
			} else {
				cbSignCommonGroupChat.setChecked(false);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processClick(View v) {
		// Dispatches by view id for the views registered with this activity as click listener in
		// initView, initUI and initTitle.
		switch (v.getId()) {
		case R.id.ll_gpa_group_application:// group application
			startActivity(GroupApplicationActivity.class);
			break;

		case R.id.iv_gpa_qr_code:// qr code
			if (head == null) {
				ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
			} else {
				Intent intent = new Intent(ct, MyQRCodeActivity.class);
				// Flag 2 and the group id tell the QR screen to encode the group. Its display info
				// comes from the server header: avatar, group id, an empty field, about text and
				// name.
				QrcodeInfo mQrcodeInfo = new QrcodeInfo();
				mQrcodeInfo.setFlag(2);
				mQrcodeInfo.setGroupId(head.getGroupid());
				mQrcodeInfo.setCurrentUserInfo(new CurrentUserInfo(head.getAvatarurl(), head.getGroupid(), "",
						head.getAbout(), head.getName()));
				intent.putExtra("qrcode_info", mQrcodeInfo);
				startActivityForIntent(intent);
			}
			break;

		case R.id.iv_title_add:
			if (head == null) {
				ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
			} else {
				Intent intent = new Intent(ct, GroupFrameSettingActivity.class);
				intent.setAction(ACTION);
				intent.putExtra("user_info", head);
				startActivityForIntent(intent);
			}
			break;

		case R.id.tv_gpa_community:// group community
			startActivity(GroupDynamicActivity.class);
			break;

		case R.id.ll_gpa_group_member:
			if (head == null) {
				ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
			} else {
				Intent intent = new Intent(ct, GroupMemberActivity.class);
				intent.setAction(ACTION);
				intent.putExtra("user_info", head);
				startActivityForIntent(intent);
			}
			break;

		case R.id.ll_gpa_add_member:// add group member
			if (head == null) {
				ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
			} else {
				Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
				intent.setAction(ACTION);
				intent.putExtra("user_info", head);
				startActivityForIntent(intent);
				// This page closes after opening the add-member screen, so it is not on the back
				// stack behind it.
				finish();
			}
			break;

		case R.id.tv_gpa_find_record:// find chat record
			showToast("未开发");
			break;

		case R.id.tv_gpa_clear_record:// clean chat record
			showPopupWindow(v);
			break;

		case R.id.ll_gpa_my_nickname:
			showPopupEditWindow(v);
			break;

		case R.id.ll_gpa_grouping:
			if (head == null) {
				ToastManager.toast(ct, "数据异常,请稍后从试", 1000);
			} else {
				Intent intent = new Intent(ct, AdditiveGroupMethodActivity.class);
				intent.setAction(ACTION);
				intent.putExtra("user_info", head);
				// The grouping screen's result comes back in onActivityResult, which checks the
				// result code rather than this request code 0.
				startNewActivityForResult(intent, 0);
			}
			break;

		case R.id.btn_gpa_delete_group:
			// Leaving the group needs a loaded group id. The flag "delete_group" picks the exit
			// message header in exitGroupToService.
			if (groupId != 0) {
				TransferDataUtil mUtil = new TransferDataUtil();
				mUtil.setFlag("delete_group");
				mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gexit/exitgroup");
				mUtil.setGroupId(groupId);
				exitGroupToService(mUtil);
			}
			break;

		case R.id.iv_title_search:
			showToast("未开发");
			break;

		default:
			break;
		}
	}

	/**
	 * get group page info
	 * 
	 * @param groupId
	 */
	private void getGroupPageInfo(int groupId) {
		// Builds the request envelope: a factory-made AddFriendsJson whose data has a Head
		// labelled with the operation name and a GroupId message. The whole object is serialised
		// to JSON and sent as the single form field "param".
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("群主页"));

		releaseNewThingsJsonData.setMsg(new GroupId(groupId));

		addFriendsJson.setData(releaseNewThingsJsonData);
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<>();
		map.put("param", createGsonStr);
		// A result of 0 from isNetworkAvailable means no network, and the request is then dropped
		// without telling the user.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/main", map, new MyCallBack<String>(ct) {
				public void onSuccess(String result) {
					super.onSuccess(result);
					// Only replies with code 0 are used. Their msg is converted again into a
					// GroupPageMsg, and any failure there shows the data-exception toast instead
					// of a partial refresh.
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() == 0) {
							try {
								ReleaseNewThingsJsonData data = addFriendsJson.getData();
								GroupPageMsg mGroupPageMsg = GsonTools.resetObjectGsonToBean(data.getMsg(),
										GroupPageMsg.class);
								if (mGroupPageMsg != null) {
									refreshUI(mGroupPageMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastManager.toast(ct, R.string.data_exception, 1000);
							}
						}
					}
				};

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}

	/**
	 * refresh UI
	 * 
	 * @param mGroupPageMsg
	 */
	private void refreshUI(GroupPageMsg mGroupPageMsg) {
		// The title's more button was hidden in initTitle and is shown only to admins; it opens
		// the frame settings screen.
		if (mGroupPageMsg.isAdmin()) {
			ivTitleAdd.setVisibility(View.VISIBLE);
		}

		List<Packetlist> packetlist = mGroupPageMsg.getPacketlist();
		// Joins the names of groupings that are selected and not read-only, keeping at most two.
		// Example: selected names A, B, C, D give "A", then "A,B", then "A,B...", and D is ignored
		// because i is 3 by then.
		if (packetlist != null && packetlist.size() > 0) {
			int i = 0;
			String text = "";
			for (Packetlist packetlist2 : packetlist) {
				if (packetlist2.isSelect() && !packetlist2.isReadonly()) {
					if (i == 0) {
						text = text + packetlist2.getPacketname();
					}
					if (i == 1) {
						text = text + ",";
						text = text + packetlist2.getPacketname();
					} else if (i == 2) {
						text = text + "...";
					}
					i++;
				}
			}
			tvGpaGroupingName.setText(text);
		}

		/**
		 * group info
		 */
		String about = mGroupPageMsg.getHead() != null ? mGroupPageMsg.getHead().getAbout() : null;
		if (!TextUtils.isEmpty(about)) {
			tvGroupIntroduction.setText(about);
		}
		// Assigned here, after the about text has been read, so header-gated clicks start working
		// only once this reply has been handled.
		head = mGroupPageMsg.getHead();
		if (head != null) {
			List<String> lables = head.getLables();
			if (lables != null) {
				hlvLabels.setAdapter(new HorizontalListViewAdapter(ct, lables));
			}

			String verify = head.getVerify();
			if (!TextUtils.isEmpty(verify)) {
				tvAuthenticationLevel.setText(verify);
				tvAuthenticationLevelTitle.setText(verify + " 认证");
			}

			String num = head.getNum();
			if (!TextUtils.isEmpty(num)) {
				tvGroupAccout.setVisibility(View.VISIBLE);
				tvGroupAccout.setText(num);
			}
		}
		/**
		 * group users
		 */
		GroupPageMsgUsers users = mGroupPageMsg.getUsers();
		if (users != null) {
			// Kept in the field so the receiver and the nickname update can edit these same row
			// objects.
			list = users.getList();
			if (list != null) {
				mMyAdapterNewsList = new MyAdapterGroupPageMemberList(ct, list, R.layout.item_gpa_group_member);
				lvGroupMembers.setAdapter(mMyAdapterNewsList);
			}

			String additem = users.getAdditem();
			if (!TextUtils.isEmpty(additem)) {
				tvGpaAddMember.setText(additem);
			}
		}

		// myself nickname
		GroupPageMsg.MsgConfig config = mGroupPageMsg.getConfig();
		// "未设置" is shown when the server sends a config with an empty name; a missing config
		// leaves the current text.
		if (config != null) {
			String name = config.getName();
			if (!TextUtils.isEmpty(name)) {
				tvMyNickname.setText(name);
			} else {
				tvMyNickname.setText("未设置");
			}
		}

		/**
		 * group app
		 */
		final List<GroupPageMsgApps> apps = mGroupPageMsg.getApps();
		// Apps start collapsed to their first three. The footer holds the expand/collapse control.
		// Example with 5 apps: tempApps holds 3; the first tap fills all 5 and shows "收起", and the
		// next tap cuts back to 3 and shows "查看更多..".
		if (apps != null && apps.size() > 0) {
			tempApps = new ArrayList<>();
			if (apps.size() > 3) {
				for (int i = 0; i < 3; i++) {
					tempApps.add(apps.get(i));
				}
			} else {
				tempApps.addAll(apps);
			}

			LinearLayout inflate = (LinearLayout) LayoutInflater.from(ct)
					.inflate(R.layout.item_gpa_apps_footer, null);
			final TextView tv_app_footer = (TextView) inflate.findViewById(R.id.tv_item_gpa_apps_footer);
			lvGroupApps.addFooterView(inflate);

			mMyAdapterAppsList = new MyAdapterGroupAppsList(ct, tempApps, R.layout.item_gpa_apps_list);
			lvGroupApps.setAdapter(mMyAdapterAppsList);
			tv_app_footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPackUp) {    
						// These size checks skip the rebuild when there are three or fewer apps,
						// but the label and isPackUp still change.
						if (tempApps.size() > 3) {
							tempApps.clear();
							for (int i = 0; i < 3; i++) {
								tempApps.add(apps.get(i));
							}
							mMyAdapterAppsList.notifyDataSetChanged();
						}
						tv_app_footer.setText("查看更多..");
					} else {
						if (tempApps.size() < apps.size()) {
							tempApps.clear();
							tempApps.addAll(apps);
							mMyAdapterAppsList.notifyDataSetChanged();
						}
						tv_app_footer.setText("收起");
					}
					isPackUp = !isPackUp;
				}
			});
		}
	}

	/**
	 * Confirmation popup for clearing this group's chat. While it is open the window is dimmed to
	 * alpha 0.9, and the dismiss listener sets it back to 1 whichever button closed it.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.cpsa_delete_chatlog_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_prompt);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_cancel);
		TextView tvClear = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_clear);
		if (mGroupInfo != null) {
			tvPrompt.setText("确定删除在" + mGroupInfo.getName() + "的聊天记录吗?");
		}

		// Set up the popup window
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupInfo != null) {
					// Builds a NewsTab key (sender 0, group id, "group") matching the one the
					// toggles use, so deleteNewTable can remove this group's entry. The popup
					// stays open when mGroupInfo is null.
					NewsTab newsTab = new NewsTab();
					newsTab.setWhoReleaseMicroId(0);
					newsTab.setId(mGroupInfo.getGroupId());
					newsTab.setMsgType("group");
					NewTablesLogic.getInstance().deleteNewTable(newsTab);
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Popup for editing your own nickname in the group, with the same dimming and restore as
	 * showPopupWindow.
	 */
	private void showPopupEditWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		contentView.findViewById(R.id.tv_title_inputbox_dailog).setVisibility(View.GONE);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);

		// Set up the popup window
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed input is required. The label is updated right away, before and
				// independently of the server call, and a group id of 0 skips that call.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
				} else {
					tvMyNickname.setText(content);
					int groupId = mGroupInfo.getGroupId();
					if (groupId != 0) {
						modifyPersonalInfo(groupId, content);
					}
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 群昵称
	 * 
	 * @param groupId
	 */
	private void modifyPersonalInfo(final int groupId, final String content) {
		// Sends the new nickname with the group id under the "群昵称" header. On code 0 the current
		// user's row, found by ZYXApplication.getId(), is renamed so the member list matches.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("群昵称"));

		releaseNewThingsJsonData.setMsg(new GroupId(groupId, content));

		addFriendsJson.setData(releaseNewThingsJsonData);
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<>();
		map.put("param", createGsonStr);
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/main/setnickname", map,
					new MyCallBack<String>(ct) {
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() == 0) {
							if (list != null) {
								for (GroupPageMsgUsersList groupPageMsgUsersList : list) {
									String nickname = groupPageMsgUsersList.getNickname();
									if (groupPageMsgUsersList.getId() == ZYXApplication.getId()) {
										groupPageMsgUsersList.setNickname(content);
										break;
									}
								}
							}
							if (mMyAdapterNewsList != null) {
								mMyAdapterNewsList.notifyDataSetChanged();
							}
						}
					}
				};

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries the new grouping text in "text_content"; a missing extra leaves
		// the label unchanged.
		switch (resultCode) {
		case 1:
			if (data != null) {
				String stringExtra = data.getStringExtra("text_content");
				if (stringExtra != null) {
					tvGpaGroupingName.setText(stringExtra);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void exitGroupToService(TransferDataUtil mUtil) {
		String flag = mUtil.getFlag();

		// Builds the same "param" envelope as the other requests. The exit header and group id are
		// filled only for the "delete_group" flag.
		final AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		final ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();

		if (flag.equals("delete_group")) {
			releaseNewThingsJsonData.setHead(new Head("用户主动退群"));
			releaseNewThingsJsonData.setMsg(new GroupId(mUtil.getGroupId()));
		}

		addFriendsJson.setData(releaseNewThingsJsonData);
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<>();
		map.put("param", createGsonStr);
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// The server's message is always shown as a toast; only code 0 closes this
						// page.
						ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
						if (addFriendsJson.getCode() == 0) {
							finish();
						}
					}
				};

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}
}
