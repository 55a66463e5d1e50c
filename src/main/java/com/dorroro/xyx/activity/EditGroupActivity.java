/*
 * Edits a friend grouping in one of three modes, chosen by the launching intent's action: building
 * a new grouping from members passed as JSON, showing a system grouping read-only, or loading a
 * custom grouping's members from the server by name. The grid shows mDatas, which mixes real
 * members with sentinel FriendInfo items: the add button, the delete button and invisible
 * placeholders that pad rows in delete mode. Every change to mDatas is followed by
 * resetMembersList. Saving, renaming and deleting all go through createGrouping, which posts a
 * JSON envelope. On success it broadcasts an is_refresh intent with the GroupActivity action and
 * closes the screen.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterEditGroupActivityList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.CreateGroupingMsg;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.db.util.DbUtil;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.MyStarMapFindGridView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupActivity extends BaseActivity {

	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.EditGroupActivity";
	private MyStarMapFindGridView gvMembers;
	private EditText etName;
	/**
	 * Action of the launching intent, set once in initData; later branches compare it to choose
	 * the mode.
	 */
	private String flag;
	private MyAdapterEditGroupActivityList myMembersListAdapter;
	/**
	 * Backing list of the grid. In normal mode it holds the members followed by the add and delete
	 * buttons; in delete mode it holds the members followed by emptyObj copies of friendInfoHide.
	 */
	private List<FriendInfo> mDatas;
	private int memberListColumn = 5; // 每行显示五个图标
	/**
	 * Sentinel cells built in addDeleteAndAddButton. Add and delete both carry id -1 and are told
	 * apart by the drawable stored in _id; the hide placeholder carries id -2.
	 */
	private FriendInfo friendInfoAdd;
	private FriendInfo friendInfoDelete;
	private int emptyObj = 0;// 隐藏的对象
	private FriendInfo friendInfoHide;
	/**
	 * Names of existing groupings, filled only in the new-grouping mode; in the other modes it
	 * stays null and duplicate-name checks are skipped.
	 */
	private ArrayList<String> groupNames;
	private String groupingName;
	/**
	 * Member ids as returned by the server, including ids with no local FriendInfo; compared with
	 * the edited ids to detect a save with no changes.
	 */
	private List<Integer> groupindId = null;
	/**
	 * Local friends keyed by id, used to turn server member ids into grid items.
	 */
	private HashMap<Integer, FriendInfo> allFriendInfos;

	@Override
	protected void initView() {
		setContentView(R.layout.edit_group_activity);
		etName = (EditText) findViewById(R.id.et_ega_grouping_name);
		gvMembers = (MyStarMapFindGridView) findViewById(R.id.gv_ega_members);

		findViewById(R.id.iv_ega_grouping_name_delete).setOnClickListener(this);
		findViewById(R.id.btn_ega_delete_grouping).setOnClickListener(this);

		// 设置标题栏
		initTitleBar();
		// 设置事件
		gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Taps are routed by the item's delete flag first and then by its id: -2 is a padding
			// placeholder, -1 is the add or delete button, and any other id is a real friend.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendInfo item = (FriendInfo) parent.getAdapter().getItem(position);
				if (item.isDelete()) {
					// Delete mode drops the tapped member and strips the old padding, then either
					// restores the add button when nothing is left or re-pads for the new size.
					// For example, 4 members padded with 6 placeholders become 3 members re-padded
					// with 2.
					mDatas.remove(position);
					removeMemberOut(friendInfoHide);
					if (mDatas.size() == 0) {
						mDatas.add(friendInfoAdd);
					} else {
						addMemberIn(friendInfoHide);
					}
					resetMembersList();
				} else {
					if (item.getId() == -2) {
						// 退出删除模式
						removeMemberOut(friendInfoHide);
						for (FriendInfo elem : mDatas) {
							elem.setDelete(false);
						}
						mDatas.add(friendInfoAdd);
						mDatas.add(friendInfoDelete);
						resetMembersList();
					} else if (item.getId() == -1) {
						// The add and delete buttons share id -1, so the drawable stored in _id
						// decides which one was tapped.
						if (item.get_id() == R.drawable.add_grouping_member) {
							// 添加分组成员
							Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
							intent.setAction(ACTIVITY_ACTION);
							// The whole list, buttons included, is passed as JSON; the picked
							// members come back in onActivityResult under request code 0.
							intent.putExtra("json_data", GsonTools.createGsonString(mDatas));
							startNewActivityForResult(intent, 0);
						} else if (item.get_id() == R.drawable.delete_grouping_member) {
							// 删除分组成员
							mDatas.remove(friendInfoAdd);
							mDatas.remove(friendInfoDelete);
							addMemberIn(friendInfoHide);
							resetMembersList();
						}
					} else {
						// A real friend opens the profile screen by its user id, not by the id
						// used for grouping membership.
						Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
						intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
						intent.putExtra("user_id", item.getUserId());
						startActivityForIntent(intent);
					}
				}
			}
		});

		// 为输入框设置监听器
		etName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns as the user types when the trimmed name matches an existing grouping. It
				// does not block anything; saving is blocked by the check in processClick, which
				// compares the untrimmed text.
				if (s != null && !"".equals(s.toString().trim())) {
					if (groupNames != null && groupNames.contains(s.toString().trim())) {
						ToastManager.toast(ct,"此分组名称已经存在，请修改分组名称",1000);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 移除用于补齐行的隐藏对象
	 * 
	 * @param friendInfo
	 */
	private void removeMemberOut(FriendInfo friendInfo) {
		// Removes at most emptyObj copies of the placeholder, the count the last addMemberIn
		// added, and stops early once none are left.
		for (int i = 0; i < emptyObj; i++) {
			if (mDatas.contains(friendInfo)) {
				mDatas.remove(friendInfo);
			} else {
				break;
			}
		}
	}

	/**
	 * 进入删除模式，并用隐藏对象补齐列表
	 * 
	 * @param friendInfo
	 */
	private void addMemberIn(FriendInfo friendInfo) {
		// Flags every current item for deletion, then appends enough placeholders to pad the grid
		// and stores their count in emptyObj for removeMemberOut.
		int data_size = mDatas.size();
		for (FriendInfo elem : mDatas) {
			elem.setDelete(true);
		}
		int i = 0;
		if (data_size != 0) {
			// With five columns: 3 items get 2 placeholders, 4 get 1+5=6, 5 get 5, 6 get 4, 7 get
			// 3. Any non-empty list gets at least one placeholder, which leaves a cell to tap for
			// leaving delete mode.
			if (data_size < memberListColumn) {
				i = memberListColumn - data_size;
			} else {
				i = data_size % memberListColumn;
			}
			if (i == 0) {
				i = memberListColumn;
			} else if (i < 2) {
				if (data_size < memberListColumn) {
					i = i + memberListColumn;
				} else {
					i = memberListColumn - i;
				}
			} else {
				if (data_size > memberListColumn) {
					i = memberListColumn - i;
				}
			}
		}

		emptyObj = i;
		// The same friendInfoHide object is appended repeatedly, so removeMemberOut must call
		// remove once per copy.
		for (int j = 0; j < i; j++) {
			mDatas.add(friendInfo);
		}
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		// Save stays visible here but is hidden again in initData for system groupings.
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleName.setText("编辑分组");
		tvTitleRight.setText(R.string.save);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// mDatas is created before the mode checks so the list exists in every mode, even when the
		// intent has no action.
		mDatas = new ArrayList<FriendInfo>();
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)) {
				// New-grouping mode shows the members from json_data at once, with the add and
				// delete buttons appended.
				if (flag.equals(GroupAddMemberAcitity.ACTIVITY_ACTION)) {
					// 对应添加分组的时候
					// 编辑分组成员时重置分组名称
					groupNames = intent.getStringArrayListExtra("grouping_names");
					// 得到所传递的对象数据
					String dataJson = intent.getStringExtra("json_data");
					List<FriendInfo> members = GsonTools
							.resetGsonToGroupFriendInfosList(dataJson, FriendInfo.class);
					mDatas.clear();
					mDatas.addAll(members);
					addDeleteAndAddButton();
					resetMembersList();
				} else if (flag.equals("com.dorroro.xyx.activity.GroupSysActivity")) {
					// 对应系统分组的时候，隐藏分组名称栏
					viewTitleSplitEnd.setVisibility(View.GONE);
					tvTitleRight.setVisibility(View.GONE);
					findViewById(R.id.ll_ega_grouping_edit_name).setVisibility(View.GONE);
					findViewById(R.id.btn_ega_delete_grouping).setVisibility(View.GONE);
					findViewById(R.id.et_ega_grouping_name).setVisibility(View.GONE);
					findViewById(R.id.tv_ega_grouping_name).setVisibility(View.GONE);

					// 解析所得到的对象数据
					String dataJson = intent.getStringExtra("json_data");
					Bean bean = GsonTools.changeGsonToBean(dataJson, Bean.class);
					tvTitleName.setText(bean.getTitle());
					List<FriendInfo> friendInfos = bean.getFriendInfos();
					// An empty friend list leaves mDatas empty, and the adapter is not built.
					if (friendInfos.size() > 0) {
						mDatas.clear();
						mDatas.addAll(friendInfos);
						resetMembersList();
					}
				} else if (flag.equals("com.dorroro.xyx.activity.GroupActivity")) {
					// 对应自定义分组的时候
					groupindId = new ArrayList<Integer>();
					allFriendInfos = DbUtil.getAllFriendInfos(ct);
					// 解析所得到的对象数据
					String dataJson = intent.getStringExtra("json_data");
					Bean bean = GsonTools.changeGsonToBean(dataJson, Bean.class);
					groupingName = bean.getTitle();
					createGrouping("get_members", groupingName);
					etName.setText(groupingName);
				}
			}
		}
	}

	private void addDeleteAndAddButton() {
		// The add button is always appended; the delete button is added only when at least one
		// member precedes it, that is, when the size is above 1 after the add.
		friendInfoAdd = new FriendInfo();
		friendInfoAdd.setId(-1);
		friendInfoAdd.set_id(R.drawable.add_grouping_member);
		mDatas.add(friendInfoAdd);

		friendInfoDelete = new FriendInfo();
		friendInfoDelete.setId(-1);
		friendInfoDelete.set_id(R.drawable.delete_grouping_member);
		if (mDatas.size() > 1) {
			mDatas.add(friendInfoDelete);
		}

		friendInfoHide = new FriendInfo();
		// Only the placeholder's id is set here; addMemberIn appends it to mDatas later.
		friendInfoHide.setId(-2);
	}

	private void resetMembersList() {
		if (myMembersListAdapter == null) {
			// List.remove(null) drops only the first null. Member ids missing from allFriendInfos
			// are skipped when loaded. This runs only when the adapter is first built.
			mDatas.remove(null);
			myMembersListAdapter = new MyAdapterEditGroupActivityList(ct, mDatas,
					R.layout.item_gv_eda_grouping_member);
			gvMembers.setAdapter(myMembersListAdapter);
		} else {
			myMembersListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ega_grouping_name_delete:
			// Clears the name field in place through its Editable.
			etName.getEditableText().clear();
			break;
		case R.id.tv_title_right:
			String tempName = etName.getText().toString();
			// New-grouping save: no grouping exists yet, so only the name and the member ids are
			// sent.
			if (flag.equals(GroupAddMemberAcitity.ACTIVITY_ACTION)) {
				// 对应添加分组的时候，无Id

				if (TextUtils.isEmpty(tempName)) {
					ToastManager.toast(ct,"请输入分组名称",1000);
					return;
				} else if (groupNames != null && groupNames.contains(tempName)) {
					ToastManager.toast(ct,"此分组名称已经存在，请修改分组名称",1000);
					return;
				}

				// 创建数据
				CreateGroupingMsg mCreateGroupingMsg = new CreateGroupingMsg();
				mCreateGroupingMsg.setName(tempName);
				List<Integer> useridlist = new ArrayList<Integer>();
				// Sentinels are skipped by id (-1 for both buttons, -2 for placeholders), so
				// saving collects the same ids in or out of delete mode.
				for (FriendInfo elem : mDatas) {
					int id = elem.getId();
					if (id != -1 && id != -2) {
						useridlist.add(id);
					}
				}
				mCreateGroupingMsg.setUseridlist(useridlist);

				createGrouping("save", mCreateGroupingMsg);
			} else if (flag.equals("com.dorroro.xyx.activity.GroupActivity")) {
				if (TextUtils.isEmpty(tempName)) {
					ToastManager.toast(ct,"请输入分组名称",1000);
					return;
				} else if (groupNames != null && groupNames.contains(tempName)) {
					ToastManager.toast(ct,"此分组名称已经存在，请修改分组名称",1000);
					return;
				}

				// 创建数据
				CreateGroupingMsg mCreateGroupingMsg = new CreateGroupingMsg();
				// 修改了分组名称时同时传旧名称和新名称
				if (tempName.equals(groupingName)) {
					mCreateGroupingMsg.setName(tempName);
				} else {
					mCreateGroupingMsg.setName(groupingName);
					mCreateGroupingMsg.setNewname(tempName);
				}

				List<Integer> useridlist = new ArrayList<Integer>();
				for (FriendInfo elem : mDatas) {
					int id = elem.getId();
					if (id != -1 && id != -2) {
						useridlist.add(id);
					}
				}
				mCreateGroupingMsg.setUseridlist(useridlist);

				// When the name is unchanged, CommonUtils.getDiffrent on the edited ids and the
				// server ids decides whether the save is skipped with a no-change toast.
				if (tempName.equals(groupingName)) {
					// 没有修改分组名称
					if (CommonUtils.getDiffrent(useridlist, groupindId)) {
						// 没有任何修改
						ToastManager.toast(ct,R.string.no_data_change,1000);
						return;
					}
				}

				createGrouping("update", mCreateGroupingMsg);
			}
			break;
		case R.id.btn_ega_delete_grouping:
			// Both editable modes confirm through the same popup, whose confirm action depends on
			// flag; system groupings hide this button.
			if (flag.equals("com.dorroro.xyx.activity.GroupActivity")) {
				// 需要请求网络
				showPopupWindow(v);
			} else if (flag.equals(GroupAddMemberAcitity.ACTIVITY_ACTION)) {
				// 放弃分组修改内容
				showPopupWindow(v);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of json_data matters here; resultCode is not read.
		switch (requestCode) {
		case 0:
			if (data != null) {
				String stringExtra = data.getStringExtra("json_data");
				if (stringExtra != null) {
					// The buttons are taken off and re-appended so they stay after the newly
					// picked members.
					mDatas.remove(friendInfoAdd);
					mDatas.remove(friendInfoDelete);
					List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(
							stringExtra, FriendInfo.class);
					mDatas.addAll(members);
					mDatas.add(friendInfoAdd);
					mDatas.add(friendInfoDelete);
					resetMembersList();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按操作类型请求分组接口
	 * 
	 * @param flag
	 * 
	 * @param obj
	 */
	private void createGrouping(String flag, Object obj) {
		// url stays empty for an unknown operation name, and then nothing is sent.
		String url = "";
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();

		if (flag.equals("save")) {
			releaseNewThingsJsonData.setHead(new Head("创建自定义朋友分组"));
			releaseNewThingsJsonData.setMsg(obj);
			url = ConstantAdresses.CREATE_GROUPING_NAME;
		} else if (flag.equals("get_members")) {
			releaseNewThingsJsonData.setHead(new Head("获取成员列表"));
			// JSONObject.quote escapes the name, so quotes or backslashes in it still give valid
			// JSON.
			Object objTemp = GsonTools.changeGsonToBean("{\"name\": " + JSONObject.quote((String) obj) + "}",
					Object.class);
			releaseNewThingsJsonData.setMsg(objTemp);
			url = ConstantAdresses.GET_GROUPING_MEMBERS;
		} else if (flag.equals("update")) {
			releaseNewThingsJsonData.setHead(new Head("更新自定义分组"));
			releaseNewThingsJsonData.setMsg(obj);
			url = ConstantAdresses.UPDATE_GROUPING_INFO;
		} else if (flag.equals("delete_grouping")) {
			releaseNewThingsJsonData.setHead(new Head("删除分组"));
			Object objTemp = GsonTools.changeGsonToBean("{\"name\": " + JSONObject.quote((String) obj) + "}",
					Object.class);
			releaseNewThingsJsonData.setMsg(objTemp);
			url = ConstantAdresses.DELETE_GROUPING_INFO;
		}

		if (!TextUtils.isEmpty(url)) {
			addFriendsJson.setData(releaseNewThingsJsonData);
			// 使用GsonTools将对象转换为json字符串
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", GsonTools.createGsonString(addFriendsJson));
			// When CommonUtils.isNetworkAvailable returns 0, the request is skipped without any
			// message.
			if (CommonUtils.isNetworkAvailable(ct) != 0) {
				// Inside this callback, flag is the operation parameter, which shadows the
				// activity's mode field.
				Xutil.Post(url, map, new MyCallBack<String>(ct) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(
									result, AddFriendsJson.class);

							int code = addFriendsJson.getCode();
							// Code 0 means success: save, update and delete refresh the grouping
							// list and close this screen, while get_members fills the grid.
							if (code == 0) {
								if (flag.equals("save")) {
									Intent intent = new Intent();
									intent.setAction("com.dorroro.xyx.activity.GroupActivity");
									intent.putExtra("is_refresh", true);
									ct.sendBroadcast(intent);
									finish();
								} else if (flag.equals("get_members")) {
									parseGetGroupingMembersJson(addFriendsJson);
								} else if (flag.equals("update")) {
									Intent intent = new Intent();
									intent.setAction("com.dorroro.xyx.activity.GroupActivity");
									intent.putExtra("is_refresh", true);
									ct.sendBroadcast(intent);
									finish();
								} else if (flag.equals("delete_grouping")) {
									Intent intent = new Intent();
									intent.setAction("com.dorroro.xyx.activity.GroupActivity");
									intent.putExtra("is_refresh", true);
									ct.sendBroadcast(intent);
									finish();
								}
							} else {
								// A non-zero code and a reply that fails to parse both end in the
								// same data-exception toast.
								ToastManager.toast(ct,R.string.data_exception,1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastManager.toast(ct,R.string.data_exception,1000);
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

	private void parseGetGroupingMembersJson(AddFriendsJson addFriendsJson) {
		ReleaseNewThingsJsonData data = addFriendsJson.getData();
		try {
			// The msg part is serialized back to JSON so org.json can read name and useridlist
			// from it.
			JSONObject jsonObj = new JSONObject(GsonTools.createGsonString(data.getMsg()));
			groupingName = jsonObj.getString("name");
			JSONArray jsonArray = jsonObj.getJSONArray("useridlist");
			mDatas.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every id is recorded in groupindId, but only ids found in allFriendInfos become
				// grid items.
				int id = jsonArray.getInt(i);
				if (allFriendInfos != null && allFriendInfos.get(id) != null) {
					mDatas.add(allFriendInfos.get(id));
				}
				groupindId.add(id);
			}
			// Buttons are appended after all members so they stay last in the grid.
			addDeleteAndAddButton();
			resetMembersList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a centered confirm dialog whose prompt and confirm action depend on flag, and dims the
	 * window until it is dismissed.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.cpsa_delete_chatlog_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_prompt);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_cancel);
		TextView tvClear = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_clear);

		if (flag.equals("com.dorroro.xyx.activity.GroupActivity")) {
			if (!TextUtils.isEmpty(groupingName)) {
				tvPrompt.setText("确定删除*" + groupingName + "*分组么？");
			}
			tvClear.setText(R.string.delete);
		} else if (flag.equals(GroupAddMemberAcitity.ACTIVITY_ACTION)) {
			tvPrompt.setText("确定放弃编辑分组么？");
			tvClear.setText(R.string.sure);
		}
		// The last argument makes the popup focusable, so it takes input while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 当PopupWindow显示结束后,让主界面的不透明度恢复原状
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		// 要为popWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f; // 设置背景为半透明状态
		((BaseActivity) ct).getWindow().setAttributes(lp);

		// 表示PopupWindow需要相对那个View来确定它的显示
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming deletes the custom grouping on the server or, for a new grouping,
				// closes the screen unsaved. The popup is dismissed either way, which restores the
				// window alpha through the dismiss listener.
				if (flag.equals("com.dorroro.xyx.activity.GroupActivity")) {
					createGrouping("delete_grouping", groupingName);
				} else if (flag.equals(GroupAddMemberAcitity.ACTIVITY_ACTION)) {
					finish();
				}
				popupWindow.dismiss();
			}
		});
	}
}
