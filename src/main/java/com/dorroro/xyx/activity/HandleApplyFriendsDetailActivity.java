/*
 * Shows one friend application, passed in as a FollowJsonServerDataMsgList extra, and lets the
 * user accept or refuse it, start a chat, or open a reply popup. initData fills the name, avatar
 * and time from the extra, requests the profile through getPersonalInfo and parsePersonalInfoJson,
 * and uses the state string to pick the hint text and which rows to show. Agree and disagree post
 * through sendDataToService only when the intent action names NewFriendsActivity. A successful
 * post broadcasts NewAddFriends(100) on EventBus and closes the screen. friendInfo and flag are
 * set in initData and read by the click handler.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.AddFriendsJsonDataMsg;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.PersonalInfoMsg;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfile;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.broadcast.NewAddFriends;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面名称：处理申请好友时详细信息页面
 */

public class HandleApplyFriendsDetailActivity extends BaseActivity {

	// 屏蔽信息设置
	private TextView tvSetBlack;
	// 举报
	private TextView tvReport;
	// 申请人头像
	private ImageView ivFriendHead;
	// 同意
	private TextView tvAgree;
	// 不同意
	private TextView tvUnagree;
	// 申请人昵称
	private TextView tvFriendName;
	// 申请时间
	private TextView tvApplyTime;
	/**
	 * Application record from the intent. It is null if the extra is missing, and then initData
	 * stops at its first use.
	 */
	private FollowJsonServerDataMsgList friendInfo;
	/**
	 * Replaced in initData by the intent action, which may be null. The checks below call equals
	 * on the constant, so a null action simply fails them.
	 */
	private String flag = "";
	private TextView tvInfo;
	private TextView tvSendmsg;

	@Override
	protected void initView() {
		setContentView(R.layout.handle_apply_friends_detai);
		tvSetBlack = (TextView) findViewById(R.id.tv_hafd_set_asblacklist);
		tvReport = (TextView) findViewById(R.id.tv_hafd_report);
		ivFriendHead = (ImageView) findViewById(R.id.iv_hafd_friend_head);
		tvAgree = (TextView) findViewById(R.id.tv_agree_examine);
		tvUnagree = (TextView) findViewById(R.id.tv_unagree_examine);
		tvFriendName = (TextView) findViewById(R.id.tv_hafd_friend_name);
		tvApplyTime = (TextView) findViewById(R.id.tv_hafd_apply_time);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvSendmsg = (TextView) findViewById(R.id.tv_send_msg);
		tvSetBlack.setOnClickListener(this);
		tvReport.setOnClickListener(this);
		tvAgree.setOnClickListener(this);
		tvUnagree.setOnClickListener(this);
		tvSendmsg.setOnClickListener(this);
		initTitleBar();
	}

	// 初始化标题
	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleName.setText("详细信息");
		tvTitleRight.setText(R.string.reply);

		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			// Any exception in this block, such as a null friendInfo from a missing extra, is
			// caught and dropped, leaving the views unfilled.
			try {
				friendInfo = (FollowJsonServerDataMsgList) intent
						.getSerializableExtra("FollowJsonServerDataMsgList");
				tvFriendName.setText(friendInfo.getNickname());
				CommonUtils.imageLoadPicture(ct, ivFriendHead,
						friendInfo.getAvatar_small());
				tvApplyTime.setText(friendInfo.getTime());
				// 调用获取用户简介信息
				getPersonalInfo(friendInfo.getUserid());
				// The profile request is already in flight at this point. Its reply fills the area
				// and signature later, independent of the state handling below.
				String state = friendInfo.getState();
				// An empty or unrecognised state leaves the hint and both rows as the layout
				// defines them.
				if (!TextUtils.isEmpty(state)) {
					// Only waitagree and disagree show the agree/disagree row. Only acess and
					// agree show the send-message row. waitacess and disacess hide both.
					if (state.equals("waitacess")) {
						// 显示正在等待好友同意相关提示信息
						tvInfo.setText("提示:正在等待" + friendInfo.getNickname() + "对方同意");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.GONE);
						findViewById(R.id.ll_send_msg).setVisibility(View.GONE);
					} else if (state.equals("acess")) {
						// 已经通过的好友
						tvInfo.setText("提示:" + friendInfo.getNickname()
								+ "已经同意您的好友申请了,可以聊天了!");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.GONE);
						findViewById(R.id.ll_send_msg)
								.setVisibility(View.VISIBLE);
					} else if (state.equals("disacess")) {
						// 已经拒绝申请的好友
						tvInfo.setText("提示:" + friendInfo.getNickname()
								+ "拒绝您的好友申请!");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.GONE);
						findViewById(R.id.ll_send_msg).setVisibility(View.GONE);
					} else if (state.equals("waitagree")) {
						// 请求加好友,等待同意
						tvInfo.setText("提示:是否同意" + friendInfo.getNickname()
								+ "的好友申请!");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.VISIBLE);
						findViewById(R.id.ll_send_msg).setVisibility(View.GONE);
					} else if (state.equals("agree")) {
						// 已经同意好友
						tvInfo.setText("提示:您已经同意"
								+ friendInfo.getNickname() + "的好友申请,可以聊天了");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.GONE);
						findViewById(R.id.ll_send_msg)
								.setVisibility(View.VISIBLE);
					} else if (state.equals("disagree")) {
						// 已经拒绝好友
						tvInfo.setText("提示:您拒绝" + friendInfo.getNickname()
								+ "的好友申请!");
						findViewById(R.id.ll_agree_or_unagree).setVisibility(
								View.VISIBLE);
						findViewById(R.id.ll_send_msg).setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void processClick(View v) {
		// tv_hafd_report is registered in initView but has no case here, so its taps match
		// nothing.
		switch (v.getId()) {
		// Without friendInfo or the NewFriendsActivity action the tap does nothing. Agree and
		// disagree differ only in the endpoint they post to.
		case R.id.tv_agree_examine:
			if (friendInfo != null
					&& "com.dorroro.xyx.activity.NewFriendsActivity".equals(flag)) {
				sendDataToService(
						com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/agreefriend",
						friendInfo);
			}
			break;
		case R.id.tv_hafd_set_asblacklist:
			// Marking the user as blacklisted only recolours the label; no request is sent.
			tvSetBlack.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
			break;
		case R.id.tv_unagree_examine:
			if (friendInfo != null
					&& "com.dorroro.xyx.activity.NewFriendsActivity".equals(flag)) {
				sendDataToService(
						com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/disagreefriend",
						friendInfo);
			}
			break;
		case R.id.tv_title_right:
			// 弹出popwindow
			showPopupWindow(tvTitleRight);
			// 设置阴影
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// An alpha of 0.9 dims the whole window behind the popup. The popup's dismiss listener
			// sets it back to 1.
			lp.alpha = 0.9f;
			getWindow().setAttributes(lp);
			break;
		case R.id.tv_send_msg:
			// 发起聊天
			// 当前ChatFlagInfo创建
			FriendInfo finfo = new FriendInfo();
			// Copies the id, nickname, user id and small avatar from the application record into a
			// FriendInfo. That FriendInfo is wrapped as a common chat and passed to
			// GroupChatActivity.
			finfo.setId(friendInfo.getId());
			finfo.setFriendName(friendInfo.getNickname());
			finfo.setUserId(friendInfo.getUserid());
			finfo.setImageUrl(friendInfo.getAvatar_small());
			ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, finfo);
			Intent intent = new Intent(ct, GroupChatActivity.class);
			intent.putExtra("ChatFlagInfo", chatFlagInfo);
			startActivityForIntent(intent);
			break;
		}
	}

	/**
	 * Posts the applicant's user id as the param field, wrapped with ZYXApplication.useId and a
	 * timestamp in whole seconds (for example, 1234567 ms gives 1234). The reply body is not
	 * inspected: any success callback sends NewAddFriends(100) and closes the screen. Errors reach
	 * only the base callback.
	 */
	private void sendDataToService(String url, FollowJsonServerDataMsgList mDataList) {
		AddFriendsJson mAddFriendsJson = new AddFriendsJson(
				0,
				System.currentTimeMillis() / 1000,
				new ReleaseNewThingsJsonData(new Head(""),
						new AddFriendsJsonDataMsg(
								mDataList.getUserid())),
				"success", "", "", 0,
				ZYXApplication.useId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", GsonTools.createGsonString(mAddFriendsJson));

		// When isNetworkAvailable returns 0, nothing is sent and the screen stays open.
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
		} else {
			Xutil.Post(url, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					EventBus.getDefault().post(new NewAddFriends(100));
					HandleApplyFriendsDetailActivity.this.finish();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);

				}
			});

		}
	}

	// 进入功能弹出Menu逻辑
	private void showPopupWindow(View view) {
		// 利用layoutInflate获得View
		View contentView = LayoutInflater.from(ct).inflate(
				R.layout.custom_inputbox_dialog, null);
		// 设置属性
		TextView tvTitle = (TextView) contentView
				.findViewById(R.id.tv_title_inputbox_dailog);
		EditText text = (EditText) contentView
				.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView
				.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView
				.findViewById(R.id.tv_sure_inputbox_dailog);

		// 创建popwindow的对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置焦点,点击别的地方，只允许popwindow消失
		popupWindow.setTouchable(true); // 设置inputbox中的内容能响应事件
		// The popup was created focusable (the last constructor argument is true) so its EditText
		// can take input. Adjust-resize lets the soft keyboard shrink the popup rather than cover
		// it.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			// 新建监听类
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 设置整个window的背景，将我们设定的图片给润色
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dialog_bg));
		// 设置popwindow在layout中显示的位置
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity whenever the popup closes, whether through a button or
				// otherwise.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 设置点击事件
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Both the cancel and confirm buttons only dismiss the popup, which triggers the opacity
		// reset above.
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	// 获取用户简介信息
	private void getPersonalInfo(final String userid) {
		// 组织请求个人简介数据JSON字符串
		AddFriendsJson addFriendsJson = new AddFriendsJson(
				0,
				DateCommonUtil.getCurrentSystemTime(),
				new ReleaseNewThingsJsonData(), "success", "", "", 0, userid);
		// Asks for the avatar, nickname, signature and aera fields. The AddFriendsJson built above
		// carries the target userid and the current time from DateCommonUtil.
		String generatePersonalInfoJsonStr = FactoryBean
				.generatePersonalInfoJsonStr("获取用户信息", addFriendsJson,
						new String[] { "avatar",
								"nickname",
								"signature",
								"aera" }, null);

		final String REQUEST_URL = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/getbatch";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", generatePersonalInfoJsonStr);
		// The request is sent only when isNetworkAvailable returns a non-zero value, and the reply
		// goes to parsePersonalInfoJson.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(REQUEST_URL, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					parsePersonalInfoJson(result);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});

		}
	}

	// 解析用户简介信息
	private void parsePersonalInfoJson(String result) {
		// An empty reply, a non-zero code, or any exception while decoding leaves the profile
		// views untouched, with no message.
		if (!TextUtils.isEmpty(result)) {
			AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result,
					AddFriendsJson.class);
			if (addFriendsJson.getCode() == 0) {
				// 数据正常情况下

				try {
					// 服务器返回的数据
					ReleaseNewThingsJsonData data = addFriendsJson.getData();
					// 截取后的数据
					PersonalInfoMsg personalInfoMsg = GsonTools
							.resetObjectGsonToBean(data.getMsg(),
									PersonalInfoMsg.class);
					// resetObjectGsonToBean converts the generic msg object into PersonalInfoMsg.
					// Only its profile is read, and within it only aera and signature, because the
					// name and avatar already came from the intent.
					if (personalInfoMsg != null) {
						final PersonalInfoMsgProfile profile = personalInfoMsg
								.getProfile();
						if (profile != null) {

							// The views are updated inside runOnUiThread, so the change is posted
							// to the main thread whichever thread runs the callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 填充PersonalInformation值
									if (profile.getAera() != null) {
										// 地点
										TextView tx = (TextView) findViewById(R.id.tv_personal_ia_area);
										// Only the site of aera is shown. A null aera or null
										// signature leaves that view unchanged.
										tx.setText(profile.getAera().getSite());
									}
									if (profile.getSignature() != null) {
										// 个性签名
										TextView tx = (TextView) findViewById(R.id.tv_personal_ia_signature);
										tx.setText(profile.getSignature());
									}
								}
							});
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
