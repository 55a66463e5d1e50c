/*
 * Loads and edits one group's settings screen. initData takes the group id from the launching
 * intent, then posts a "get_setting_info" request; a reply with code 0 goes to
 * parseGroupSettingInfo, which fills the labels, checkboxes and optional rows. Each of the three
 * checkboxes posts its new state to its own endpoint through the same submitDataToService path,
 * keyed by a flag string carried in a TransferDataUtil. Four clickable rows open sub-screens with
 * the group id, and onActivityResult writes the text they return into the matching row. Requests
 * and navigation are skipped while groupId is still 0.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.GroupSettingInfoMsg;
import com.dorroro.xyx.bean.service.GroupSettingInfoMsgAIMethod;
import com.dorroro.xyx.bean.service.GroupSettingInfoMsgEntry;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架：设置面板
 * 
 */
public class GroupFrameSettingActivity extends BaseActivity {

	/**
	 * Set as the action on every intent this screen launches, so each sub-screen can tell that it
	 * was opened from here.
	 */
	public static final String ACTION = "com.dorroro.xyx.activity.GroupFrameSettingActivity";

	/**
	 * Only two caller actions are recognised in initData; any other action leaves groupId at 0.
	 */
	private String flag; // 上一个页面的action，用于区分不同页面
	/**
	 * Zero means no group is known; every click handler and request checks for it first.
	 */
	private int groupId; // 群id

	private TextView tvAdministratorCount; // 供显示的管理员计数

	private TextView tvJoinGroupMethod; // 增加群方式

	private TextView tvRefuseAdministrator; // 拒绝管理员名称

	private CheckBox cbHideGroup; // 是否隐藏群

	private TextView tvGroupSmartMode; // 群智能模式

	private CheckBox cbGroupSmartMode; // 群智能开启

	private CheckBox cbAllowMemberSession; // 设置是否允许发起临时会话

	/**
	 * Replaced with a fresh instance before each request; submitDataToService works only on the
	 * instance passed to it, whose parameter has the same name.
	 */
	private TransferDataUtil mUtil;

	@Override
	protected void initView() {
		// The layout must be inflated before any findViewById call below and in initUI.
		setContentView(R.layout.group_frame_setting_activity);

		// 注册点击事件
		findViewById(R.id.ll_gfsa_edit_data).setOnClickListener(this);
		findViewById(R.id.ll_gfsa_set_administrator).setOnClickListener(this);
		findViewById(R.id.ll_gfsa_addgroup_method).setOnClickListener(this);
		findViewById(R.id.ll_gfsa_refuse_administrator).setOnClickListener(
				this);

		// The checkbox listeners set up here read groupId when they are clicked, not when they are
		// registered, so they see the id that initData stores.
		initUI();
		initTitleBar();
	}

	private void initUI() {
		cbHideGroup = (CheckBox) findViewById(R.id.cb_gfsa_hide_group);
		cbAllowMemberSession = (CheckBox) findViewById(R.id.cb_gfsa_allow_member_session);
		tvAdministratorCount = (TextView) findViewById(R.id.tv_gfsa_set_administrator_count);
		tvJoinGroupMethod = (TextView) findViewById(R.id.tv_gfsa_addgroup_method_name);
		tvRefuseAdministrator = (TextView) findViewById(R.id.tv_gfsa_refuse_administrator_name);
		tvGroupSmartMode = (TextView) findViewById(R.id.tv_gfsa_smart_mode);
		cbGroupSmartMode = (CheckBox) findViewById(R.id.cb_gfsa_smart_mode);

		// A CheckBox toggles itself before its click listener runs, so isChecked() here is the
		// state the user just chose, and that state is what gets sent.
		cbHideGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取多选框的状态，是否选中

				if (groupId != 0) {
					mUtil = new TransferDataUtil();
					mUtil.setFlag("setting_hide_group");
					mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.ghide/setIsHide");
					mUtil.setGroupId(groupId);
					mUtil.setCan(cbHideGroup.isChecked());
					submitDataToService(mUtil);
				}
			}
		});
		// 临时会话
		cbAllowMemberSession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取多选框的状态，是否选中

				if (groupId != 0) {
					mUtil = new TransferDataUtil();
					mUtil.setFlag("allow_member_session");
					mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gtempchat/setIsTempChat");
					mUtil.setGroupId(groupId);
					mUtil.setCan(cbAllowMemberSession.isChecked());
					submitDataToService(mUtil);
				}
			}
		});

		// Its row is only made visible by parseGroupSettingInfo when the server marks the AI
		// option as shown.
		cbGroupSmartMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取多选框的状态，是否选中

				if (groupId != 0) {
					mUtil = new TransferDataUtil();
					mUtil.setFlag("group_smart_mode");
					mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gai/setAi");
					mUtil.setGroupId(groupId);
					mUtil.setCan(cbGroupSmartMode.isChecked());
					submitDataToService(mUtil);
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText(R.string.setting);
	}

	/**
	 * Reads the caller's action to decide where the group id comes from, then loads the current
	 * settings. If the id resolves to 0, a data-exception toast is shown instead.
	 */
	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)) {
				// From the group page the id sits inside a serialized head object under
				// "user_info"; if that extra is missing, groupId stays 0.
				if (flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
					GroupPageMsgHead groupInfo = (GroupPageMsgHead) intent
							.getSerializableExtra("user_info");
					if (groupInfo != null) {
						groupId = groupInfo.getGroupid();
					}
				} else if (flag.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")) {
					// From the organisation screen the id is a plain int extra; if it is absent,
					// the default 0 leads to the toast below.
					groupId = intent.getIntExtra("group_id", 0);
				}
				if (groupId != 0) {

					mUtil = new TransferDataUtil();
					mUtil.setFlag("get_setting_info");
					mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gdisplay/getdisplay");
					mUtil.setGroupId(groupId);
					submitDataToService(mUtil);
				} else {
					ToastManager.toast(ct, R.string.data_exception, 1000);
				}

			}

		}
	}

	/**
	 * Every row passes groupId and ACTION. The edit row starts without expecting a result, while
	 * the other three use request code 0, so their replies come back through onActivityResult.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gfsa_edit_data: // 编辑资料
			if (groupId != 0) {
				Intent intent1 = new Intent(ct,
						GroupCreateGroupActivity.class);
				intent1.setAction(ACTION);
				intent1.putExtra("group_id", groupId);
				startActivityForIntent(intent1);
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}

			break;
		case R.id.ll_gfsa_set_administrator: // 设置管理员
			if (groupId != 0) {
				Intent intent2 = new Intent(ct,
						GroupFrameSetAdministratorActivity.class);
				intent2.setAction(ACTION);
				intent2.putExtra("group_id", groupId);
				startNewActivityForResult(intent2, 0);
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}

			break;
		case R.id.ll_gfsa_addgroup_method: // 增加群方式
			if (groupId != 0) {
				Intent intent3 = new Intent(ct,
						AdditiveGroupMethodActivity.class);
				intent3.setAction(ACTION);
				intent3.putExtra("group_id", groupId);
				startNewActivityForResult(intent3, 0);
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}

			break;
		case R.id.ll_gfsa_refuse_administrator: // 拒绝管理员
			if (groupId != 0) {
				Intent intent4 = new Intent(ct,
						GroupAddAdministratorAcitity.class);
				intent4.setAction(ACTION);
				intent4.putExtra("group_id", groupId);
				startNewActivityForResult(intent4, 0);
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Rows are matched by the resultCode that each sub-screen sets (1, 2 or 3), not by
	 * requestCode. The base class is called only when data is non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (resultCode) {
			case 1: // 设置管理员

				String administrator = data.getStringExtra("administrator_count");
				if (administrator != null) {
					// Keeps the total after the slash and replaces only the count in front of it.
					// For example, a label of "2/5" with a returned "3" becomes "3/5". If the
					// label has no slash, it is left unchanged.
					String tempStr = tvAdministratorCount.getText().toString();
					int index = tempStr.indexOf("/");
					if (index != -1) {
						tempStr = tempStr.substring(index, tempStr.length());
						tvAdministratorCount.setText(administrator + tempStr);
					}
				}
				break;
			case 2:// 增加群方式

				String joinGroupMethod = data.getStringExtra("text_content");
				if (joinGroupMethod != null) {
					tvJoinGroupMethod.setText(joinGroupMethod);
				}
				break;
			case 3:// 拒绝管理员

				String refuseAdministrator = data.getStringExtra("text_content");
				if (refuseAdministrator != null) {
					tvRefuseAdministrator.setText(refuseAdministrator);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 提交服务器 业务处理
	 */
	private void submitDataToService(final TransferDataUtil mUtil) {
		// The flag picks the request head and message body here. Because the callback captures it,
		// it also picks which success branch runs.
		final String flag = mUtil.getFlag();
		AddFriendsJson userMsgJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData data = new ReleaseNewThingsJsonData();
		// The settings fetch sends only the group id.
		if (flag.equals("get_setting_info")) {
			data.setHead(new Head("\u83b7\u53d6\u7fa4\u8bbe\u7f6e"));
			data.setMsg(new GroupId(mUtil.getGroupId()));

		} else if (flag.equals("setting_hide_group")) {
			data.setHead(new Head("\u8bbe\u7f6e\u7fa4\u662f\u5426\u9690\u85cf"));
			data.setMsg(new GroupSettingInfoMsgEntry(mUtil.getGroupId(), mUtil
					.isCan()));
		} else if (flag.equals("allow_member_session")) {
			data.setHead(new Head("\u8bbe\u7f6e\u662f\u5426\u5141\u8bb8\u53d1\u8d77\u4e34\u65f6\u4f1a\u8bdd"));
			data.setMsg(new GroupSettingInfoMsgEntry(mUtil.getGroupId(), mUtil
					.isCan()));
		} else if (flag.equals("group_smart_mode")) {
			data.setHead(new Head("\u8bbe\u7f6e\u7fa4\u667a\u80fd\u6a21\u5f0f"));
			data.setMsg(new GroupSettingInfoMsgEntry(mUtil.getGroupId(), mUtil
					.isCan()));
		}
		// The envelope from FactoryBean carries the composed data; it is serialized to JSON and
		// posted as the single form field "param".
		userMsgJson.setData(data);
		String param = GsonTools.createGsonString(userMsgJson);
		// 创建一个参数的Map
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("param", param);
		// The request is sent only when the network check returns non-zero; otherwise the method
		// returns without any message to the user.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(mUtil.getUrl(), mParams, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson userInfoJson = GsonTools
								.changeGsonToBean(result, AddFriendsJson.class);
						// Only a parsed reply with code 0 is acted on; other codes and empty
						// bodies end here with no feedback.
						if (userInfoJson != null
								&& userInfoJson.getCode() == 0) {
							// A fetch reply fills the screen, while every toggle reply just shows
							// the same success toast.
							if (flag.equals("get_setting_info")) {
								// 解析群设置信息
								parseGroupSettingInfo(userInfoJson);
							} else if (flag.equals("setting_hide_group")) {
								ToastManager.toast(ct, R.string.setting_success,
										1000);

							} else if (flag
									.equals("allow_member_session")) {
								ToastManager.toast(ct, R.string.setting_success,
										1000);
							} else if (flag
									.equals("group_smart_mode")) {
								ToastManager.toast(ct, R.string.setting_success,
										1000);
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
	 * 解析群设置信息
	 */
	private void parseGroupSettingInfo(AddFriendsJson userInfoJson) {
		// The msg object inside the reply data is converted again into GroupSettingInfoMsg. Any
		// exception stops the remaining sections, but rows already filled keep their values.
		try {
			ReleaseNewThingsJsonData data = userInfoJson.getData();
			GroupSettingInfoMsg groupSettingMsg = GsonTools
					.resetObjectGsonToBean(data.getMsg(),
							GroupSettingInfoMsg.class);
			GroupSettingInfoMsgAIMethod aiMethod = groupSettingMsg
					.getAIMethod();
			// The AI row is made visible only when the entry exists and its show flag is set. Its
			// checkbox then takes the server value.
			if (aiMethod != null && aiMethod.isShow()) {
				findViewById(R.id.ll_gfsa_smart_mode).setVisibility(
						View.VISIBLE);
				tvGroupSmartMode.setText(aiMethod.getName());
				cbGroupSmartMode.setChecked(aiMethod.isValue());
			}

			GroupSettingInfoMsgEntry parentgroup = groupSettingMsg
					.getParentgroup();
			// The higher-group row follows the same rule: it is shown only when present and marked
			// shown, and it displays both the name and the value.
			if (parentgroup != null && parentgroup.isShow()) {
				findViewById(R.id.rl_gfsa_higher_group).setVisibility(
						View.VISIBLE);
				TextView tv1 = (TextView) findViewById(R.id.tv_gfsa_higher_group);
				tv1.setText(parentgroup.getName());
			
				((TextView) findViewById(R.id.tv_gfsa_higher_group_name))
						.setText(parentgroup.getValue());
			}

			// For the hide and temp-chat entries, the checkbox state comes from isRedio, not from
			// getValue.
			GroupSettingInfoMsgEntry hidegroup = groupSettingMsg.getHidegroup();
			if (hidegroup != null) {
				((TextView) findViewById(R.id.tv_gfsa_hide_group))
						.setText(hidegroup.getName());
				cbHideGroup.setChecked(hidegroup.isRedio());
			}

			GroupSettingInfoMsgEntry manageConfig = groupSettingMsg
					.getManageConfig();
			if (manageConfig != null) {
				((TextView) findViewById(R.id.tv_gfsa_set_administrator))
						.setText(manageConfig.getName());
				// This value is the text that onActivityResult later splits at "/" when an
				// administrator count comes back.
				tvAdministratorCount.setText(manageConfig.getValue());
			}
			GroupSettingInfoMsgEntry joinmethod = groupSettingMsg
					.getJoinmethod();
			if (joinmethod != null) {
				((TextView) findViewById(R.id.tv_gfsa_addgroup_method))
						.setText(joinmethod.getName());
				tvJoinGroupMethod.setText(joinmethod.getValue());
			}
			// The name and value fill the refuse-administrator row that result code 3 updates
			// later.
			GroupSettingInfoMsgEntry dndmanage = groupSettingMsg.getDndmanage();
			if (dndmanage != null) {
				((TextView) findViewById(R.id.tv_gfsa_refuse_administrator))
						.setText(dndmanage.getName());
				tvRefuseAdministrator.setText(dndmanage.getValue());
			}
			// The temp-chat checkbox is set from the server here, so later clicks toggle from the
			// stored state.
			GroupSettingInfoMsgEntry allowtempchat = groupSettingMsg
					.getAllowtempchat();
			if (allowtempchat != null) {
				((TextView) findViewById(R.id.tv_gfsa_allow_member_session))
						.setText(allowtempchat.getName());
				cbAllowMemberSession.setChecked(allowtempchat.isRedio());
			}
		} catch (Exception ex) {
		}
	}
}
