/*
 * Settings screen. On start it posts to the userprofile getbatch endpoint and fills the head image
 * and name from the returned profile. Tapping the name opens a centered input popup, which posts a
 * nickname change to setbatch and updates the name when the server returns code 0. Tapping the
 * head opens ChangeHeadActivity, and a new head URL can arrive as a DataInfo event with flag 1.
 * The other rows check for updates, switch account or exit. Switching account marks the local
 * login record inactive, clears messaging state on a background thread, finishes every activity
 * and opens the login screen.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.ChangeHeadActivity;
import com.dorroro.xyx.activity.service.UploadService;
import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.PersonalInfoMsg;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfile;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfileArea;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.DataInfo;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 设置界面
 * 
 */
public class SetupActivity extends BaseActivity {

	private ImageView ivHead;
	private TextView tvName;
	private TextView tvPhone;
	private LinearLayout ll_xyxversionupdate;
	private LinearLayout ll_switchaccount;
	private LinearLayout ll_exitsystem;

	/**
	 * Built on the first profile fetch and reused by later calls in this activity's lifetime.
	 */
	private String createGsonStr;

	/**
	 * Holds the last profile parsed from getbatch. It is set only when both the message and its
	 * profile are non-null.
	 */
	private PersonalInfoMsgProfile profile;
	/**
	 * This is 0x1111, or 4369. It is the request code for ChangeHeadActivity, and onActivityResult
	 * compares the result code, not the request code, against it.
	 */
	public static final int REQUEST_CODE = 0x1111;
	private CheckBox cb_cpsanodisturb;

	@Override
	protected void initView() {
		setContentView(R.layout.setup_activity);

		ivHead = (ImageView) findViewById(R.id.iv_head_image);
		ivHead.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_xyx_num);
		tvName.setOnClickListener(this);

		ll_xyxversionupdate = (LinearLayout)findViewById(R.id.ll_xyx_version_update);
		ll_xyxversionupdate.setOnClickListener(this);

		ll_switchaccount = (LinearLayout)findViewById(R.id.ll_switch_account);
		ll_switchaccount.setOnClickListener(this);

		ll_exitsystem = (LinearLayout)findViewById(R.id.ll_exit_system);
		ll_exitsystem.setOnClickListener(this);

		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);

		tvTitleName.setText("设置");

		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected boolean isRegister() {
		return true;
	}

	@Override
	protected void initData() {
		getPersonalInfo();
	}

	/**
	 * Requests the fields avatar, nickname, level, xyxn, phone, qrcode, voice, signature and aera
	 * in one batch call. The UI changes only when the reply parses, has code 0, and holds a
	 * non-null message and profile.
	 */
	private void getPersonalInfo() {
		if (TextUtils.isEmpty(createGsonStr)) {
			createGsonStr = FactoryBean.generatePersonalInfoJsonStr("获取用户信息",
					null, new String[]{"avatar", "nickname", "level",
							"xyxn", "phone", "qrcode", "voice", "signature",
							"aera"}, null);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);
		// A non-zero return means a network is available. With zero, no request is made and the
		// views keep their layout defaults.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/getbatch", map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// Code 0 is treated as success, and any other code leaves the screen
						// unchanged.
						if (addFriendsJson.getCode() == 0) {
							// Any exception while unpacking the message or refreshing is
							// swallowed, so a malformed reply only leaves the views as they were.
							try {
								ReleaseNewThingsJsonData data = addFriendsJson.getData();
								// The data's msg value is converted again into a PersonalInfoMsg
								// before the profile is taken from it.
								PersonalInfoMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), PersonalInfoMsg.class);
								if (msg != null) {
									profile = msg.getProfile();
									if (profile != null) {
										refreshUI(profile);
									}
								}
							} catch (Exception e) {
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
	 * Each field is applied only when present and non-empty, otherwise the current view keeps its
	 * content. The avatar loads only when its small URL starts with "http" (http: or https:).
	 */
	private void refreshUI(PersonalInfoMsgProfile profile) {
		PersonalInfoMsgProfile.PersonalInfoMsgProfileAvatar avatar = profile.getAvatar();
		if (avatar != null) {
			String small = avatar.getSmall();
			if (!TextUtils.isEmpty(small) && small.startsWith("http")) {
				CommonUtils.imageLoadPicture(ct, ivHead, small, R.drawable.default_head);
			}
		}
		String nickname = profile.getNickname();
		if (!TextUtils.isEmpty(nickname)) {
			tvName.setText(nickname);
		}
		String phone = profile.getPhone();
		if (!TextUtils.isEmpty(phone) && tvPhone != null) {
			tvPhone.setText(phone);
		}
		String signature = profile.getSignature();
		if (!TextUtils.isEmpty(signature)) {
		}
		PersonalInfoMsgProfileArea area = profile.getAera();
		if (area != null) {
			String site = area.getSite();
			if (!TextUtils.isEmpty(site)) {
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xyx_num:
                // The popup is anchored on the name view, so its Sure button sends a nickname
                // change.
                showPopupWindow(tvName);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window is dimmed to 0.9 alpha while the popup is up, and the popup's dismiss
            // listener sets it back to 1.
            lp.alpha = 0.9f;
            getWindow().setAttributes(lp);
			break;
		case R.id.iv_head_image:
			Intent intent = new Intent(ct, ChangeHeadActivity.class);
			// The head image does not change from this result directly. A new URL arrives later
			// through onEventMainThread with flag 1.
			startNewActivityForResult(intent, REQUEST_CODE);
			break;
			case R.id.ll_xyx_version_update://星运行版本更新
				MainActivity.checkUpdate(ct);
				break;
			case R.id.ll_switch_account://切换账号
				// The toast is shown before the cleanup below.
				ToastManager.toast(ct, "账号已经删除,退出应用即可重新登录", 1000);

				// The local "login" database is updated: the UserInfo row for the current user_id
				// gets avtive 0 and a fresh last_login_time. A failure is only printed, so the
				// switch goes on anyway.
				DbManager chatInfoDatabase = DbHelper.getFriendInfoDatabase(ct,"login");
				try {
					chatInfoDatabase.update(UserInfo.class, WhereBuilder.b("user_id","=",ZYXApplication.useId),new KeyValue("avtive",0),new KeyValue("last_login_time",DateCommonUtil.getCurrentSystemTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				//点击清空数据
				new Thread(new Runnable() {
						@Override
						public void run() {
								XYXThreadManage.AppStop();
								MessageAsyn.getInstance().exitClearAll();
								// stopService runs only when the messaging singleton still holds a
								// context, which is also the context the service Intent is built
								// with.
								if(MessageAsyn.getInstance().getCtx()!=null)
								stopService(new Intent(MessageAsyn.getInstance().getCtx(),UploadService.class));
						}
				}).start();
				//让应用程序返回起始界面
				AppManager.getAppManager().finishAllActivity();
				// Both the plain activity stack and the AppCompat activity stack that AppManager
				// tracks are finished before the login screen opens.
				AppManager.getAppManager().finishAllAppCompatActivity();

				Intent in = new Intent();
				in.setClass(this, LoginAcitvity.class);
				// CLEAR_TOP removes any activities above an existing login screen in the task
				// instead of stacking another one on top.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForIntent(in);
				break;
			case R.id.ll_exit_system://退出系统
				AppManager.getAppManager().AppExit(getApplicationContext());
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// This branch runs only when ChangeHeadActivity, or any callee, returns the result code
		// 0x1111.
		if (resultCode == REQUEST_CODE) {
			String regin_s = intent.getStringExtra("regin_name");
		}
	}

	/**
	 * Builds a focusable, wrap-content input popup from the shared input-box layout with its title
	 * hidden. The view passed in decides which profile field Sure updates.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		contentView.findViewById(R.id.tv_title_inputbox_dailog).setVisibility(View.GONE);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);

		// The fourth argument, focusable true, lets the EditText get keyboard input and lets a
		// touch outside close the popup.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// ADJUST_RESIZE lets the popup content resize so the soft keyboard does not cover the
		// input field.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// The anchor view only supplies the window token here, because the popup is placed at the
		// center of the whole window.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
					return;
				}
				// Only the name and signature anchors send an update (this screen's name is
				// tv_xyx_num). For any other anchor the popup just closes.
				switch (view.getId()) {
				case R.id.tv_xyx_num:
					// The name view on this screen is mapped to the id that modifyPersonalInfo
					// knows. For example, typing "Tom" sends a nickname change of "Tom".
					modifyPersonalInfo(R.id.tv_personal_ia_name, content);
					break;
				case R.id.tv_personal_ia_name:
					modifyPersonalInfo(view.getId(), content);
					break;
				case R.id.tv_personal_ia_signature:
					modifyPersonalInfo(view.getId(), content);
					break;
				}
				// Dismissing fires the onDismiss listener, which sets the window alpha back to 1.
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Turns a view id into a single profile field key and posts that one field with the new value.
	 * An id that is not listed leaves the key empty, so nothing is sent. The visible name changes
	 * only after the server answers with code 0.
	 */
	private void modifyPersonalInfo(final int viewId, final String content) {
		String meths = "";
		switch (viewId) {
		case R.id.tv_personal_ia_area:
			meths = "aera";
			break;
		case R.id.tv_personal_ia_name:
			meths = "nickname";
			break;
		case R.id.tv_personal_ia_signature:
			meths = "signature";
			break;
		}
		if (!TextUtils.isEmpty(meths)) {
			// The request carries exactly one field name, with content as its value.
			String modifyInfoJson = FactoryBean.generatePersonalInfoJsonStr("修改用户信息", null, new String[]{meths}, content);
			System.out.println(modifyInfoJson);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", modifyInfoJson);
			if (CommonUtils.isNetworkAvailable(ct) != 0) {
				Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/setbatch", map, new MyCallBack<String>(ct) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						System.out.println(result);
						if(!TextUtils.isEmpty(result)){
							AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
							if(addFriendsJson.getCode() == 0){
								// viewId and content are captured as final so the asynchronous
								// callback can apply the same change it sent.
								refreshPersonalInfoModified(viewId, content);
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
	 * Only a nickname change is shown on this screen. Signature or area changes can succeed on the
	 * server with nothing changing here.
	 */
	private void refreshPersonalInfoModified(int viewId, String content) {
		switch (viewId) {
		case R.id.tv_personal_ia_name:
			tvName.setText(content);
			break;
		}
	}
	/**
	 * Flag 1 carries a new head image URL. The same "http" rule as in refreshUI applies before
	 * loading.
	 */
	@Subscribe
	public void onEventMainThread(DataInfo di) {
		switch (di.getFlag()) {
		case 1:
			String headUrl = di.getHeadUrl();
			if(null != headUrl && !TextUtils.isEmpty(headUrl) && headUrl.startsWith("http")){
				CommonUtils.imageLoadPicture(ct, ivHead, headUrl, R.drawable.default_head);
			}
			break;
		}
	}
}
