/*
 * Screen for managing group categories. It loads them from the server, then lets the user add,
 * rename, delete and drag-reorder them. Every action goes through getGroupingList, which posts one
 * JSON string to an endpoint chosen by a flag. When the server replies with code 0, parseJsonData
 * broadcasts a refresh and reloads the list with "get", which rebuilds the adapter. The shared
 * state is groupingInfos plus an adapter reference that each change sets to null first. Local
 * GroupGroupingConfig rows are renamed or deleted to match.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterPacketManagementList;
import com.dorroro.xyx.adapter.listview.MyAdapterSetAdministratorsList;
import com.dorroro.xyx.bean.db.GroupGroupingConfig;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupingListInfo;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ModifyGroupingMsg;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;
import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群分组管理类
 * 
 */
@SuppressLint("InflateParams")
public class PacketManagementActivity extends
		BaseActivity implements MyAdapterSetAdministratorsList.IOnclickDeleteImage, SlideAndDragListView.OnListItemLongClickListener,
		DragListView.OnDragListener, SlideAndDragListView.OnListItemClickListener {

	/**
	 * The slide-and-drag list; its drag listener is registered together with the current
	 * groupingInfos list object.
	 */
	private SlideAndDragListView<GroupingListInfo> lvPacketManagement; // 分组列表
	private TextView tvAddPacketManagement; // 添加分组按钮
	/**
	 * Set to null before each create, modify, delete or reorder request, so refreshGroupingList
	 * builds a fresh adapter for the new list object that the following "get" assigns.
	 */
	private MyAdapterPacketManagementList mMyAdapterNewsList; // adapter
	/**
	 * Replaced as a whole by each successful "get"; positions passed to the list callbacks index
	 * into this list.
	 */
	private List<GroupingListInfo> groupingInfos; // 分组实体类
	/**
	 * Overlay shown while a create, modify or delete request is in flight; hidden on a non-zero
	 * code, a request error, no network, or after a successful change.
	 */
	private FrameLayout llLoading; // 更新提示加载
	private Menu mMenu;
	private TextView tvLoadingPrompt;

	@Override
	protected void initView() {
		setContentView(R.layout.packet_management_activity); // 设置视图
		lvPacketManagement = (SlideAndDragListView<GroupingListInfo>)findViewById(R.id.lv_pma_packet_lists);
		tvAddPacketManagement = (TextView) findViewById(R.id.tv_pma_add_goup);
		llLoading = (FrameLayout) findViewById(R.id.fl_pma_loading);
		tvLoadingPrompt = (TextView) findViewById(R.id.tv_loading_prompt);
		// 设置监听
		tvAddPacketManagement.setOnClickListener(this);
		// 设置列表菜单
		mMenu = new Menu(false, false);
		lvPacketManagement.setMenu(mMenu);
		// Fixed text, since the overlay is only shown for submissions.
		tvLoadingPrompt.setText("正在提交...");
		initTitleBar(); // 初始化头部标题栏
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText("分组管理");
		tvTitleRight.setText("保存");
		tvAddPacketManagement.setText(R.string.add_group);
	}

	@Override
	protected void initData() {
		// First load; the "get" reply fills groupingInfos and builds the adapter.
		getGroupingList("get", null, null); // 获取分组列表
	}

	/**
	 * 刷新数据或者添加数据
	 */
	private void refreshGroupingList() {
		// Does nothing until a "get" has delivered a list.
		if (groupingInfos != null) { // 列表不为空
			// Listeners are attached only when an adapter is built, so each rebuild registers the
			// drag listener again with the list that was just loaded.
			if (mMyAdapterNewsList == null) {
				mMyAdapterNewsList = new MyAdapterPacketManagementList(
						ct, groupingInfos,
						R.layout.item_pma_lists);
				lvPacketManagement.setAdapter(mMyAdapterNewsList);
				// 设置触摸事件监听--长按--点击触摸事件监听--点击拖拽事件监听
				lvPacketManagement.setOnListItemLongClickListener(this);
				lvPacketManagement.setOnDragListener(this, groupingInfos);
				lvPacketManagement.setOnListItemClickListener(this);
				mMyAdapterNewsList.setmIOnclickDeleteImage(this); // 删除监听
			} else {
				mMyAdapterNewsList.notifyDataSetChanged(); // 否则刷新数据
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) { // 分类点击
		case R.id.tv_pma_add_goup: // 添加分组
			showPopupEditWindow(v, R.string.add_group, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void delete(int position) { // adapter中删除分组的监听
		GroupingListInfo groupingListInfo = groupingInfos.get(position); // 获取分组实体类
		if (groupingListInfo != null) { // 判断实体类不为空
			String name = groupingListInfo.getName(); // 获取分组名称
			if (!TextUtils.isEmpty(name)) { // 判断名字是否不为空
				// The three built-in names are blocked by exact, untrimmed comparison; any other
				// non-empty name goes to a confirmation dialog.
				if (name.equals("我创建的群") ||
						name.equals("我加入的群")
						|| name.equals("多人聊天组")) // 系统默认的不能删除
					ToastManager.toast(ct, "系统定义,禁止删除", 1000);
				else {
					// The loading overlay only serves as the anchor for centering the dialog.
					showPopupWindow(llLoading, name); // 显示删除分组对话框
				}
			}
		}
	}

	/**
	 * 显示弹出编辑框
	 * 
	 * @param view
	 * @param resource
	 *            提示框标题
	 * @param content
	 *            修改分组时的名称
	 */
	private void showPopupEditWindow(View view, final int resource, final String content) {
		// One dialog serves both add and rename: resource picks the mode, and content holds the
		// old name when renaming or null when adding.
		final View contentView = LayoutInflater.from(ct).inflate(
				R.layout.custom_inputbox_dialog, null);
		TextView tvPrompt = (TextView) contentView	.findViewById(R.id.tv_title_inputbox_dailog);
		final EditText etContent = (EditText) contentView
				.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView
				.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView
				.findViewById(R.id.tv_sure_inputbox_dailog);
		tvPrompt.setText(getResources().getString(resource)); // 设置提示标题
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// Prefilled only in rename mode, where content is non-empty.
		if (!TextUtils.isEmpty(content))
			etContent.setText(content); // 设置内容
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This later call sets the soft-input mode that stays in effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs on every dismissal (cancel, confirm, or a touch outside) and undoes the dimming
		// applied below.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});

		// With a background set, the focusable popup also closes on outside touches and the back
		// key.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dialog_bg));
		// Dims the host window to 0.9 while the dialog is visible.
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss(); // 关闭窗口
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed; blank input keeps the dialog open and shows a toast.
				String contentTemp = etContent.getText().toString().trim(); // 获取内容
				if (TextUtils.isEmpty(contentTemp))
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
				else {
					if (resource == R.string.add_group) {
						llLoading.setVisibility(View.VISIBLE);
						mMyAdapterNewsList = null;
						// str1 is the new name; str2 is unused for create.
						getGroupingList("create", contentTemp, null);
					} else if (resource == R.string.modify_group_name) {
						// An unchanged name sends nothing, but the dialog still closes; for
						// example " Work " against "Work" counts as unchanged.
						if (!contentTemp.trim().equals(content.trim())) {
							llLoading.setVisibility(View.VISIBLE);
							mMyAdapterNewsList = null;
							// The new name is passed first and the old name second;
							// getGroupingList builds ModifyGroupingMsg(old, new) and uses the old
							// name to find local rows.
							getGroupingList("modify", contentTemp, content);
						}
					}
					popupWindow.dismiss(); // 关闭窗口
				}
			}
		});
	}

	/**
	 * 获取分组接口信息
	 * 
	 * @param flag
	 *            五种类型
	 * @param str1
	 *            第一个参数
	 * @param str2
	 *            第二个参数
	 */
	private void getGroupingList(final String flag, String str1, String str2) {
		// Flags are get, create, delete, modify and sort_grouping. str1 is the name (create,
		// delete), the new name (modify) or ready JSON (sort_grouping); str2 is the old name, used
		// only by modify. An empty flag does nothing.
		if (!TextUtils.isEmpty(flag)) {
			String url = null; // 服务器请求接口
			String strTemp1 = null; // 临时字符串存储
			AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
			ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
			// The same head text is used for every flag here.
			releaseNewThingsJsonData.setHead(new Head("获取群分组列表")); // 设置json数据的head
			if (flag.equals("get")) { // 获取分组列表
				url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/pgetplist";
				releaseNewThingsJsonData.setMsg(new Object()); // 设置传递的数据
			} else if (flag.equals("create")) { // 新建分组
				url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/pcreate";
				releaseNewThingsJsonData.setMsg(new GroupingListInfo(str1)); // 设置传递的数据
			} else if (flag.equals("delete")) { // 删除分组
				url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/pdelete";
				releaseNewThingsJsonData.setMsg(new GroupingListInfo(str1)); // 设置传递的数据
			} else if (flag.equals("modify")) { // 修改分组
				url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/pupdate";
				releaseNewThingsJsonData.setMsg(new ModifyGroupingMsg(str2, str1)); // 设置传递的数据
			} 
			// For sort_grouping this envelope is built but not sent.
			addFriendsJson.setData(releaseNewThingsJsonData); // 设置类型，head,data数据
			// sort_grouping matches none of the branches above, so its URL is set here, and str1,
			// already full JSON from onDragViewDown, is sent unchanged.
			if (flag.equals("sort_grouping")) { // 拖动修改顺序
				url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/pupdateplistIndex";
				strTemp1 = str1;
			} else {
				strTemp1 = GsonTools.createGsonString(addFriendsJson); // 转化为json数据
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// The server receives one form field, "param", holding the JSON string.
			map.put("param", strTemp1); // 这次只提交这一个数据
			// With no network no request is made, the overlay is hidden, and no message is shown.
			if (CommonUtils.isNetworkAvailable(ct) != 0) { // 网络可用
				Xutil.Post(url, map, new MyCallBack<String>(ct) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result); // 调用父类的请求成功
						if (!TextUtils.isEmpty(result)) { // 接口返回信息不为空
							AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
							// Code 0 is success; any other code hides the overlay, and only a
							// rejected rename shows a toast.
							if (addFriendsJson.getCode() == 0) { // 请求成功
								if (flag.equals("modify")) { // 修改
									try {
										DbManager mDbManager = DbHelper.getChatInfoDatabase(ct);
										// Renames local rows from the old name (str2) to the new
										// one (str1) before the list reloads; a database failure
										// is only logged and does not stop the reload.
										mDbManager.update(GroupGroupingConfig.class, WhereBuilder.b("grouping_name", "=", str2),
												new KeyValue("grouping_name", str1));
									} catch (DbException e) {
										e.printStackTrace();
									}
								} else if (flag.equals("delete")) { // 删除
									try {
										DbManager mDbManager = DbHelper.getChatInfoDatabase(ct);
										// Removes local rows for the deleted name; a failure is
										// only logged.
										mDbManager.delete(GroupGroupingConfig.class, WhereBuilder.b("grouping_name", "=", str1));
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								parseJsonData(flag, addFriendsJson); // 解析json数据
							} else {
								if (flag.equals("modify")) { // 修改时
									ToastManager.toast(ct, "系统定义,禁止修改", 1000);
								}
								llLoading.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						llLoading.setVisibility(View.GONE);
					}
				});
			} else {
				llLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param flag
	 *            操作类型
	 * @param addFriendsJson
	 */
	private void parseJsonData(String flag, AddFriendsJson addFriendsJson) {
		// "get" replaces groupingInfos; every other flag is a completed change that broadcasts,
		// hides the overlay and reloads.
		if (flag.equals("get")) {
			ReleaseNewThingsJsonData releaseNewThingsJsonData = addFriendsJson
					.getData();
			if (releaseNewThingsJsonData != null) {
				try {
					// A parse failure is swallowed, groupingInfos stays as it was, and
					// refreshGroupingList is not called.
					groupingInfos = GsonTools.resetGsonToGroupingList(releaseNewThingsJsonData.getMsg(), GroupingListInfo.class);
					if (groupingInfos != null) refreshGroupingList(); // 刷新数据
				} catch (Exception e) {
				}
			}
		} else if (flag.equals("create")) {
			// After a change the screen shows the list as the server returns it on the next "get",
			// not the local edit.
			sendBroadcastToActivity();
			llLoading.setVisibility(View.GONE);
			getGroupingList("get", null, null); // 获取分组列表
		} else if (flag.equals("delete")) {
			sendBroadcastToActivity();
			llLoading.setVisibility(View.GONE);
			getGroupingList("get", null, null); // 获取分组列表
		} else if (flag.equals("modify")) {
			sendBroadcastToActivity();
			llLoading.setVisibility(View.GONE);
			getGroupingList("get", null, null); // 获取分组列表
		} else if (flag.equals("sort_grouping")) {
			sendBroadcastToActivity();
			llLoading.setVisibility(View.GONE);
			getGroupingList("get", null, null); // 获取分组列表
		}
	}
	/**
	 * 通知刷新分组
	 */
	private void sendBroadcastToActivity() {
		Intent intent = new Intent();
		// Sent once per successful change, to receivers of GroupAllActivity.ACTION, with the extra
		// is_refresh set to true.
		intent.setAction(GroupAllActivity.ACTION);
		intent.putExtra("is_refresh", true);
		ct.sendBroadcast(intent);
	}

	/**
	 * 显示弹出提示框
	 * 
	 * @param view
	 * @param prompt_content
	 */
	private void showPopupWindow(final View view, final String prompt_content) {
		// Delete confirmation; prompt_content is shown in the prompt and is also sent as the name
		// to delete.
		View contentView = LayoutInflater.from(ct).inflate(
				R.layout.cpsa_delete_chatlog_dialog, null);
		TextView tvPrompt = (TextView) contentView
				.findViewById(R.id.tv_cpsa_chatlog_prompt);
		TextView tvCancel = (TextView) contentView
				.findViewById(R.id.tv_cpsa_chatlog_cancel);
		TextView tvClear = (TextView) contentView
				.findViewById(R.id.tv_cpsa_chatlog_clear);
		// Reuses the clear-chat-log layout and relabels its button.
		tvClear.setText("确定");
		tvPrompt.setText("确定删除分组 : " + prompt_content);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dialog_bg));
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss(); // 关闭窗口
			}
		});
		tvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the overlay, drops the adapter and sends the request; the dialog closes at
				// once without waiting for the reply.
				llLoading.setVisibility(View.VISIBLE);
				mMyAdapterNewsList = null;
				getGroupingList("delete", prompt_content, null); // 删除分组
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Long clicks do nothing.
	 */
	@Override
	public void onListItemLongClick(View view, int position) {
	}

	@Override
	public void onListItemClick(View v, int position) {
		// Tapping any group opens the rename dialog prefilled with its name; built-in names are
		// not checked here, so the server's non-zero code triggers the rejection toast.
		GroupingListInfo groupingListInfo = groupingInfos.get(position); // 获取分组实体类
		showPopupEditWindow(v, R.string.modify_group_name, groupingListInfo.getName()); // 显示popup修改对话框
	}

	/**
	 * No action at drag start.
	 */
	@Override
	public void onDragViewStart(int position) {
	}

	/**
	 * No action while dragging.
	 */
	@Override
	public void onDragViewMoving(int position) {
	}
	/**
	 * 拖动结束
	 */
	@Override
	public void onDragViewDown(int position) {
		// Runs when a dragged item is dropped and reads groupingInfos in its current order to
		// build copies carrying only id, name and index.
		List<GroupingListInfo> mGroupingInfos = new ArrayList<GroupingListInfo>(groupingInfos.size());
		// Indexes count down from the size, so the first item gets the highest value: groups A, B,
		// C become 3, 2, 1.
		int i = groupingInfos.size();
		for(GroupingListInfo grouping : groupingInfos){
			GroupingListInfo mGroupingInfo = new GroupingListInfo(grouping.getId(), grouping.getName(), i--);
			mGroupingInfos.add(mGroupingInfo);
		}
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		// This head differs from the one in getGroupingList; this envelope is the only one sent
		// for a reorder.
		releaseNewThingsJsonData.setHead(new Head("群分组名称修改！")); // 设置json数据的head
		releaseNewThingsJsonData.setMsg(mGroupingInfos);
		addFriendsJson.setData(releaseNewThingsJsonData); // 设置类型，head,data数据
		String packetString = GsonTools.createGsonString(addFriendsJson); // 转化为json数据
		// Unlike the other changes, no loading overlay is shown for a reorder.
		mMyAdapterNewsList = null;
		getGroupingList("sort_grouping", packetString, null); // 发送到服务器，通知修改分组顺序！
	}

}
