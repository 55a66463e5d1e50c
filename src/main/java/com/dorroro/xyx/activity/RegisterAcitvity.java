/*
 * Drives a phone-number registration screen: the user picks an avatar from a photo album, picks a
 * region from a region picker, requests an SMS code and then submits the form. Picking an avatar
 * uploads it on a background thread and stores the returned address in headUrl, which the register
 * click requires. Requesting a code starts a 60-tick countdown whose Timer thread posts to
 * mHandler, so the button text changes on the main thread, while the server's reply stores the
 * expected code in shortMessageCode. Submission checks the fields in a fixed order, compares the
 * typed code with that stored code, posts the form and on success opens the login screen.
 */
package com.dorroro.xyx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.RegisterSendParameter;
import com.dorroro.xyx.bean.service.RegisterSendParameter_data;
import com.dorroro.xyx.bean.service.RegisterShortMessage;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.TelNumMatch;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.utils.indexes.FileUtils;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RegisterAcitvity extends BaseActivity{
	/**
	 * Set as the action of every album intent this screen starts.
	 */
	public static final String REGISTERACITVITY_ACTION="com.dorroro.xyx.activity.RegisterAcitvity";
	private CheckBox cbAgreement;
	private EditText etNickname;
	private EditText etPhoneNumber;
	private EditText etVerificationCode;
	private Button btnSendCode;
	private TextView tvRegion;
	private EditText etPassword;
	private ImageView ivAddHead;
	/**
	 * Countdown length in one-second ticks; time is reset to this value whenever a countdown ends.
	 */
	private static final int WHEN_LONG = 60;  
    private int time = WHEN_LONG;  
    /**
     * Non-null only while a countdown runs; the send-code click checks it to ignore repeats, so a
     * second SMS cannot be requested until the countdown finishes.
     */
    private Timer mTimer = null;  
    private TimerTask mTimerTask = null; 
    
    /**
     * Holds the code returned by the SMS request; its initial value is a sentinel that submission
     * checks so that registration is refused before any code has arrived.
     */
    private String shortMessageCode="mat#ching#Code";
    /**
     * Remote address of the uploaded avatar; null or empty until an upload succeeds, and set back
     * to null when one fails.
     */
    private String headUrl;

	@Override
	protected void initView() {
		setContentView(R.layout.register_activity);
		findViewById(R.id.iv_register_display_psd).setOnClickListener(this);
		findViewById(R.id.iv_register_hide_psd).setOnClickListener(this);
		findViewById(R.id.ll_register_activity_region).setOnClickListener(this);
		findViewById(R.id.btn_register_activity_login).setOnClickListener(this);
		findViewById(R.id.btn_register_activity_register).setOnClickListener(this);
		ivAddHead = (ImageView) findViewById(R.id.iv_register_activity_addhead);
		ivAddHead.setOnClickListener(this);
		cbAgreement = (CheckBox) findViewById(R.id.cb_register_activity);
		etNickname = (EditText) findViewById(R.id.et_register_activity_nickname);
		tvRegion = (TextView)findViewById(R.id.tv_register_activity_region);
		etPhoneNumber = (EditText) findViewById(R.id.et_register_activity_phonenumber);
		// Caps input at 11 characters, the length the watcher below treats as a complete number.
		etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		etPhoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Validates only once 11 characters are entered, so partial input never triggers
				// the warning toast; shorter numbers are caught later by the send-code and
				// register checks.
				if(s.length()==11){
					if(!TelNumMatch.isValidPhoneNumber(s.toString())){
						ToastManager.toast(ct, "请输入正确的手机号码!", 0);
					}
				}
			}
		});
		etVerificationCode = (EditText) findViewById(R.id.et_register_activity_verificationcode);
		// Numeric keyboard and a 6-character cap for the SMS code.
		etVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		etVerificationCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		etPassword = (EditText) findViewById(R.id.et_register_activity_psd);
		btnSendCode = (Button) findViewById(R.id.btn_send_verification_code);
		btnSendCode.setOnClickListener(this);
		tvRegion.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		tvTitleName.setText("快速注册");
	}
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_activity_register:
			// Registration is blocked until the avatar upload has set headUrl; all field checks
			// come afterwards in sendRegisterInfoToService.
			if(TextUtils.isEmpty(headUrl)){
				ToastManager.toast(ct, R.string.please_upload_your_new_head, 1000);
				return;
			}
			sendRegisterInfoToService(headUrl);
			break;
		case R.id.ll_register_activity_region:
			Intent intent = new Intent(ct, RegionActivity.class);
			// Request code 0x1111 is matched in onActivityResult, which copies the chosen region
			// name into tvRegion.
			startNewActivityForResult(intent,0x1111);
			break;
		case R.id.btn_register_activity_login:
			startActivity(LoginAcitvity.class);
			finish();
			break;
		// Despite its id, this icon masks the password and hands over to the other icon; the next
		// case does the reverse, so exactly one of the two icons is visible.
		case R.id.iv_register_display_psd:
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			findViewById(R.id.iv_register_display_psd).setVisibility(View.GONE);
			findViewById(R.id.iv_register_hide_psd).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_register_hide_psd:
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			findViewById(R.id.iv_register_display_psd).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_register_hide_psd).setVisibility(View.GONE);
			break;
		case R.id.btn_send_verification_code:
			String phoneNumber=etPhoneNumber.getText().toString();
			boolean tel=TelNumMatch.isValidPhoneNumber(phoneNumber);
			if(tel){
				// While a countdown runs mTimer is non-null and this click does nothing.
				if(mTimer==null){
					mTimer = new Timer();
			        mTimerTask = new TimerTask() {
			                @Override
			                public void run() {
			                        // TimerTask runs on the Timer's own thread, so it only posts a
			                        // message; mHandler, created with this activity on the main
			                        // thread, does the view updates.
			                        mHandler.sendEmptyMessage(0); 
			                        //用于执行TimerTask任务 
			                }
			        };
			        // First tick after one second, then one each second: with time at 60 the
			        // button reads 60s, the first tick shows 59s, and the 60th tick reaches 0 and
			        // ends the countdown.
			        mTimer.schedule(mTimerTask,1000,1000);//1秒执行一次
			        btnSendCode.setBackgroundResource(R.drawable.radius_gray_bg);
					btnSendCode.setText(time+"s");
					// The countdown starts before the request, so it runs even when no network is
					// available and the request is skipped.
					getShortMessageVerificationCode(phoneNumber);
				}
			}else{
				showToast("对不起,请输入合法手机号且不能为空;");
			}
			break;
		case R.id.iv_register_activity_addhead:
			applyOtherPermissions();
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {  
	        // 倒计时每秒减一，到 0 时恢复发送按钮
	        time--;  
	        btnSendCode.setText(time+"s");
	        // Stops both timer objects, restores the blue send button and resets time to 60;
	        // clearing mTimer is what lets the next send-code click start a fresh countdown.
	        if(time==0){
	        	mTimer.cancel();  
	            mTimer = null;  
	            mTimerTask.cancel();  
	            mTimerTask = null;  
	            btnSendCode.setBackgroundResource(R.drawable.radius_blue_bg);
	            btnSendCode.setText("重新发送"); 
	            time = WHEN_LONG; 
	        }
	    } 
	};
	
	
	@Override
	protected void onDestroy() {
		// Cancels a running countdown and drops queued ticks so the handler does not touch the
		// views of a destroyed activity.
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask!=null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/** 获取短信验证码**/
	private void getShortMessageVerificationCode(String phoneNum){
		// Wraps the phone number in a Head/message envelope, serializes it to JSON and posts it as
		// the single form field param to the SMS endpoint.
		RegisterSendParameter_data mRegisterSendParameter_data = new RegisterSendParameter_data();
		Head head = new Head("短信验证");
		RegisterShortMessage msg = new RegisterShortMessage(phoneNum);
		mRegisterSendParameter_data.setHead(head);
		mRegisterSendParameter_data.setMsg(msg);
		RegisterSendParameter mRegisterSendParameterCon = new RegisterSendParameter("", "", "", DateCommonUtil.getCurrentSystemTime(), 0, 0, mRegisterSendParameter_data, "发送短信验证码！");
		String createGsonString = GsonTools.createGsonString(mRegisterSendParameterCon);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonString);
		int state = CommonUtils.isNetworkAvailable(ct);
		// When isNetworkAvailable returns 0 the request is skipped without any message and
		// shortMessageCode keeps its previous value.
		if (state != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/sms/send", map, new MyCallBack<String>(ct){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					RegisterSendParameter mRegisterSendParameter = GsonTools.changeGsonToBean(result, RegisterSendParameter.class);
					if(mRegisterSendParameter!=null){
						int code = mRegisterSendParameter.getCode();
						String mMsg = mRegisterSendParameter.getMsg();
						// Code 0 means success: the code is read from data.msg, which is converted
						// again from a generic object into RegisterShortMessage; any failure
						// there, such as a missing data block, is printed and leaves
						// shortMessageCode unchanged.
						if(code == 0){
							try {
								RegisterSendParameter_data data = mRegisterSendParameter.getData();
								Object dataMsg = data.getMsg();
								RegisterShortMessage registerShortMessage = GsonTools.resetObjectGsonToBean(dataMsg, RegisterShortMessage.class);
								shortMessageCode = registerShortMessage.getRegistercode();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A non-zero code shows the server message only when there is one; an
						// unparseable reply shows nothing.
						if(code!=0&&!TextUtils.isEmpty(mMsg)) showToast(mMsg);
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// Transport failures only show a generic toast; the countdown keeps running.
					showToast(getString(R.string.data_exception));
				}
			});
		}
		
	}
	
   /***发送注册信息到后台***/
	private void sendRegisterInfoToService(String image){
		// Reads all fields first; the else-if chain then shows only the first failing check's
		// toast and sends nothing unless every check passes.
		String nickname = etNickname.getText().toString();
		String regionName = tvRegion.getText().toString();
		String phoneNumber=etPhoneNumber.getText().toString();
		String verificationCode = etVerificationCode.getText().toString();
		String psw = etPassword.getText().toString();
		if(TextUtils.isEmpty(nickname)){
			showToast("对不起,请输入昵称且不能为空;");
		}else if(TextUtils.isEmpty(regionName)){
			showToast("对不起,请选择地区;");
		}else if(!CommonUtils.isMobileNO(phoneNumber)){
			showToast("对不起,请输入合法手机号且不能为空;");
		}else if(TextUtils.isEmpty(verificationCode)){
			showToast("对不起,请输入验证码且不能为空;");
		}else if(shortMessageCode.equals("mat#ching#Code")){
			showToast("对不起,验证码不正确，请从新输入;");
		}else if(!verificationCode.equals(shortMessageCode)){
			showToast("对不起,验证码不正确，请从新输入;");
		}else if(TextUtils.isEmpty(psw)){
			showToast("对不起,请输入密码且不能为空;");
		}else{
			RegisterSendParameter_data mRegisterSendParameter_data = new RegisterSendParameter_data();
			Head head = new Head("注册");
			// Msg is an inner class of RegisterSendParameter_data, so it is created through that
			// instance; image is the avatar address taken from headUrl.
			RegisterSendParameter_data.Msg msg = mRegisterSendParameter_data.new Msg(nickname, regionName, phoneNumber, verificationCode, psw, image);
			mRegisterSendParameter_data.setHead(head);
			mRegisterSendParameter_data.setMsg(msg);
			RegisterSendParameter mRegisterSendParameter = new RegisterSendParameter("", "", "", DateCommonUtil.getCurrentSystemTime(), 0, 0, mRegisterSendParameter_data, "success");
			String createGsonString = GsonTools.createGsonString(mRegisterSendParameter);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", createGsonString);
			int state = CommonUtils.isNetworkAvailable(ct);
			if (state != 0) {
				Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/userregister", map, new MyCallBack<String>(ct){
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						RegisterSendParameter mRegisterSendParameter = GsonTools.changeGsonToBean(result, RegisterSendParameter.class);
						if(mRegisterSendParameter!=null){
							int code = mRegisterSendParameter.getCode();
							String mMsg = mRegisterSendParameter.getMsg();
							// On success the screen opens login and finishes, so Back does not
							// return to the filled-in form.
							if(code == 0){
								if(!TextUtils.isEmpty(mMsg)) showToast(mMsg);
								startActivity(LoginAcitvity.class);
								finish();
							}
							if(code!=0&&!TextUtils.isEmpty(mMsg)) showToast(mMsg);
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not examined; any non-null data counts as a result.
		switch (requestCode) {
			case 0x1111:
				if(data!=null){
					String regin_name = data.getStringExtra("regin_name");
					if(regin_name!=null){
						tvRegion.setText(regin_name);
					}
				}
			break;
			case 0x4:
				if(data!=null){
					// Clearing first forces ImageView to reload, because setImageURI skips a URI
					// equal to the one already shown.
					ivAddHead.setImageURI(null);
					ivAddHead.setImageURI(data.getData());
					// 上传服务器
					uploadHead(data.getData());
				}
			break;
	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Uploads the picked image off the main thread because the call blocks on network I/O; the
	 * register click reads the headUrl written here and refuses until it is set.
	 */
	private void uploadHead(final Uri uri){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Bytes are read from the content URI and sent as png with the device
						// serial; an exception leaves headUrl null and shows the failure toast.
						headUrl = FileRpcUtils.uploadbytes(EnumFileUsed.ENFILEUSERD_MEMONT, Build.SERIAL, 0,
								FileUtils. readBytes(uri), "png");
					}  catch (Exception e) {
						headUrl = null;
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(headUrl)) {
						ToastManager.toast(ct, R.string.upload_head_fail, 1000);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void applyOtherPermissions() {
		// From Android 6.0 the three permissions are requested at runtime and the album opens only
		// once they are granted, while a denial shows the help dialog; older versions grant them
		// at install, so the album opens directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA},
                    new PermissionsResultAction() {
                @Override
                public void onGranted() {
                	Intent intent = new Intent(ct, PhotoAlbumActivity.class);
    				intent.setAction(REGISTERACITVITY_ACTION);
    				// Request code 0x0004 is the 0x4 case in onActivityResult, which shows and
    				// uploads the picked image.
    				startNewActivityForResult(intent, 0x0004);
                }

                @Override
                public void onDenied(String permission) {
                    showPermissionsHelpDialog();
                }
            });
        }else{
        	Intent intent = new Intent(ct, PhotoAlbumActivity.class);
			intent.setAction(REGISTERACITVITY_ACTION);
			startNewActivityForResult(intent, 0x0004);
        }
	}
	
}
