/*
 * Resets a forgotten password in three steps: the user requests an SMS code for a phone number,
 * the server's reply stores that code in shortMessageCode, and on submit the typed code, phone and
 * new password are checked locally and then posted to the server. A Timer posts a message each
 * second to mHandler, which counts down the send button's label and tears the Timer down when it
 * reaches zero. mTimer doubles as the "countdown running" flag, so a new code can only be
 * requested once it is null again. onDestroy cancels the timer and drops queued ticks so nothing
 * touches the views afterwards.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.RegisterSendParameter;
import com.dorroro.xyx.bean.service.RegisterSendParameter_data;
import com.dorroro.xyx.bean.service.RegisterShortMessage;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.TelNumMatch;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：忘记密码界面
 */
@SuppressLint("HandlerLeak")
public class ForgetPasswordAcitvity extends BaseActivity {
	private EditText etPassword;// 密码
	private EditText etConfirmPassword;// 确认密码
	private EditText etPhoneNumber;// 手机号码
	private EditText etVerificationCode;// 验证码
	private Button btnSendCode;

	/**
	 * 定时器以及相关
	 */
	private final static int WHEN_LONG = 60;
	/**
	 * Seconds left in the countdown; reset to WHEN_LONG when it reaches zero, so each new request
	 * starts again from 60.
	 */
	private int time = WHEN_LONG;
	/**
	 * Non-null only while a countdown is running; the send-code click checks this before starting
	 * another one.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * 重新获取手机验证码
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs once per Timer tick. With time starting at 60, the first tick shows "59s" and
			// the sixtieth shows "0s", after which the block below swaps in the resend label.
			time--;
			btnSendCode.setText(time + "s");

			// Both the Timer and its task are cancelled and nulled so the next send-code click
			// sees mTimer == null and may start a fresh countdown.
			if (time == 0) {

				// stop & distory timer
				mTimer.cancel();
				mTimer = null;

				// stop & distory timertask
				mTimerTask.cancel();
				mTimerTask = null;

				// reset time;
				btnSendCode.setBackgroundResource(R.drawable.radius_blue_bg);
				btnSendCode.setText("重新发送");
				time = WHEN_LONG;
			}
		}
	};
	/**
	 * Sentinel meaning no code has been received yet; sendInfoToService rejects submission while
	 * it still holds this value, and the success callback of getShortMessageVerificationCode
	 * replaces it.
	 */
	private String shortMessageCode = "mat#ching#Code";

	@Override
	protected void initView() {
		setContentView(R.layout.forget_password_activity);
		findViewById(R.id.iv_forget_display_psd).setOnClickListener(this);
		findViewById(R.id.iv_forget_hide_psd).setOnClickListener(this);
		findViewById(R.id.iv_forgetconfirm_display_psd).setOnClickListener(this);
		findViewById(R.id.iv_forgetconfirm_hide_psd).setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.et_forgetpsd_activity_psd);
		etConfirmPassword = (EditText) findViewById(R.id.et_forgetpsd_activity_confirmpsd);
		etPhoneNumber = (EditText) findViewById(R.id.et_fpa_phone_number);
		// Limits input to 11 characters, so the watcher below can only see a complete number when
		// the length is exactly 11.
		etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// 手机号码验证开始
		etPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only checks once all 11 digits are typed, so partial input never triggers the
				// toast.
				if (s.length() == 11 && !TelNumMatch.isValidPhoneNumber(s.toString())) {
					ToastManager.toast(ct, "请输入正确的手机号码!", Toast.LENGTH_SHORT);
				}
			}
		});
		// 手机号码验证结束
		etVerificationCode = (EditText) findViewById(R.id.et_fpa_verification_code);
		// Numeric keyboard and a 6-character cap on the code field.
		etVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		etVerificationCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		btnSendCode = (Button) findViewById(R.id.btn_forgetpsd_send_code);
		btnSendCode.setOnClickListener(this);
		findViewById(R.id.btn_forgetpsd_activity_register).setOnClickListener(this);
		findViewById(R.id.btn_forgetpsd_activity_submit).setOnClickListener(this);
		// 初始化标题栏
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText("忘记密码");

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Drops any tick a cancelled Timer already queued, so handleMessage cannot run after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void processClick(View v) {

		switch (v.getId()) {
		// Tapping this icon masks the password and swaps which of the two icons is shown; the hide
		// icon does the reverse. The confirm field below uses its own icon pair the same way.
		case R.id.iv_forget_display_psd:
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			findViewById(R.id.iv_forget_display_psd).setVisibility(View.GONE);
			findViewById(R.id.iv_forget_hide_psd).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_forget_hide_psd:
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			findViewById(R.id.iv_forget_display_psd).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_forget_hide_psd).setVisibility(View.GONE);
			break;

		case R.id.iv_forgetconfirm_display_psd:
			etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			findViewById(R.id.iv_forgetconfirm_display_psd).setVisibility(View.GONE);
			findViewById(R.id.iv_forgetconfirm_hide_psd).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_forgetconfirm_hide_psd:
			etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			findViewById(R.id.iv_forgetconfirm_display_psd).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_forgetconfirm_hide_psd).setVisibility(View.GONE);
			break;
		case R.id.btn_forgetpsd_send_code:
			// 获取手机号码
			String phoneNumber = etPhoneNumber.getText().toString();
			// Format check with CommonUtils before any request; submission later validates with
			// TelNumMatch instead.
			if (!CommonUtils.isMobileNO(phoneNumber)) {
				showToast("对不起,请输入合法手机号且不能为空;");
				break;
			}
			// 获取验证码并进行倒计时
			if (mTimer == null) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				};
				// First tick after one second, then every second, giving 60 ticks for the
				// 60-second countdown.
				mTimer.schedule(mTimerTask, 1000, 1000);

				btnSendCode.setBackgroundResource(R.drawable.radius_gray_bg);
				btnSendCode.setText(time + "s");
				// 验证码开始获取;
				getShortMessageVerificationCode(phoneNumber);
			}

			break;
		case R.id.btn_forgetpsd_activity_register:// 注册
			startActivity(RegisterAcitvity.class);
			finish();
			break;
		case R.id.btn_forgetpsd_activity_submit:
			// 提交新密码到服务端;
			sendInfoToService();
			break;
		}
	}

	/**
	 * 从服务端获取短信验证码
	 */
	private void getShortMessageVerificationCode(String phoneNum) {
		// 包装短信验证信息和头信息
		RegisterSendParameter_data mRegisterSendParameter_data = new RegisterSendParameter_data();
		Head head = new Head("短信验证");
		RegisterShortMessage msg = new RegisterShortMessage(phoneNum);
		mRegisterSendParameter_data.setHead(head);
		mRegisterSendParameter_data.setMsg(msg);
		// The whole request is one Gson-serialized RegisterSendParameter, sent as the single form
		// field "param".
		String createGsonString = GsonTools.createGsonString(new RegisterSendParameter("", "", "",
				DateCommonUtil.getCurrentSystemTime(), 0, 0, mRegisterSendParameter_data, "发送短信验证码！"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonString);
		// With no network the request is skipped silently and shortMessageCode keeps its current
		// value.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/sms/send", map, new MyCallBack<String>(ct) {
				public void onSuccess(String result) {
					super.onSuccess(result);
					RegisterSendParameter mRegisterSendParameter = GsonTools.changeGsonToBean(result,
							RegisterSendParameter.class);
					if (null != mRegisterSendParameter) {
						// 获取信息码;
						int code = mRegisterSendParameter.getCode();
						// 获取信息
						String mMsg = mRegisterSendParameter.getMsg();
						// On code 0 the code is read from data.msg, re-parsed as
						// RegisterShortMessage. Any failure there is only printed, leaving
						// shortMessageCode unchanged, so the user cannot pass the code check.
						if (0 == code) {
							try {
								RegisterSendParameter_data data = mRegisterSendParameter.getData();
								Object dataMsg = data.getMsg();
								RegisterShortMessage registerShortMessage = GsonTools.resetObjectGsonToBean(
										dataMsg, RegisterShortMessage.class);
								shortMessageCode = registerShortMessage.getRegistercode();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// On a non-zero code the server's message is shown only when it is
						// non-empty.
						if (0 != code) {
							if (!TextUtils.isEmpty(mMsg)) {
								showToast(mMsg);
							}
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					showToast(getString(R.string.data_exception));
				}
			});
		}
	}

	/**
	 * 将手机、验证码和新密码发送到服务端，并接受返回消息
	 */
	private void sendInfoToService() {

		// 按钮验证;
		String phoneNumber = etPhoneNumber.getText().toString();// 电话号码：mobile
		String verificationCode = etVerificationCode.getText().toString();// 验证码：code
		String psw = etPassword.getText().toString();// 修改密码：pwd
		String confirmPsw = etConfirmPassword.getText().toString();// 确认密码：pwd1

		// Checks run in this order and the first failure shows its toast and stops. A code that
		// was never received (sentinel still set) and a code that does not match both give the
		// same message.
		if (!TelNumMatch.isValidPhoneNumber(phoneNumber)) {
			showToast("对不起,请输入合法手机号且不能为空;");
		} else if (TextUtils.isEmpty(verificationCode)) {
			showToast("对不起,请输入验证码且不能为空;");
		} else if (shortMessageCode.equals("mat#ching#Code")) {
			showToast("对不起,验证码不正确，请从新输入;");
		} else if (!verificationCode.equals(shortMessageCode)) {
			showToast("对不起,验证码不正确，请从新输入;");
		} else if (TextUtils.isEmpty(psw)) {
			showToast("对不起,请输入密码且不能为空;");
		} else if (!confirmPsw.equals(psw)) {
			showToast("对不起,两次密码不一样;");
		} else {
			// 包装手机号-验证码-密码和头信息数据
			RegisterSendParameter_data mRegisterSendParameter_data = new RegisterSendParameter_data();
			Head head = new Head("修改密码");
			// Msg is an inner class of RegisterSendParameter_data, so it is built through that
			// instance.
			RegisterSendParameter_data.Msg msg = mRegisterSendParameter_data.new Msg(phoneNumber, verificationCode, psw);
			mRegisterSendParameter_data.setHead(head);
			mRegisterSendParameter_data.setMsg(msg);
			// 包装其它相关的
			String createGsonString = GsonTools.createGsonString(new RegisterSendParameter("", "", "",
					DateCommonUtil.getCurrentSystemTime(), 0, 0, mRegisterSendParameter_data, "success"));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", createGsonString);
			if (CommonUtils.isNetworkAvailable(ct) != 0) {
				Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/userforgetPassword", map, new MyCallBack<String>(ct) {
					public void onSuccess(String result) {
						super.onSuccess(result);
						RegisterSendParameter mRegisterSendParameter = GsonTools.changeGsonToBean(result,
								RegisterSendParameter.class);
						if (null != mRegisterSendParameter) {
							// 获取信息码;
							int code = mRegisterSendParameter.getCode();
							// 获取信息
							String mMsg = mRegisterSendParameter.getMsg();
							// On success the server message, if any, is shown and the activity
							// closes. On failure it stays open so the user can correct the input.
							if (0 == code) {
								if (!TextUtils.isEmpty(mMsg)) {
									showToast(mMsg);
								}
								finish();
							}
							if (0 != code) {
								if (!TextUtils.isEmpty(mMsg)) {
									showToast(mMsg);
								}

							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						showToast(getString(R.string.data_exception));
					}
				});
			}
		}
	}

}
