/*
 * Shows the signed-in user's profile and lets them edit the nickname, signature and region.
 * initData fetches selected profile fields from the server through getPersonalInfo, and refreshUI
 * copies each non-empty value into its TextView. Clicks go through processClick: the head image
 * and the region row open other screens for a result, while the name and signature rows open an
 * input popup. Every edit ends in modifyPersonalInfo, which maps the edited TextView's id to a
 * server field name, posts it, and updates that TextView through refreshPersonalInfoModified only
 * on a zero response code. Head image changes arrive separately as DataInfo events.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.ChangeHeadActivity;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.PersonalInfoMsg;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfile;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfileArea;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.DataInfo;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 *	个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity {

	/**
	 * Passed as the request code when launching the head and region screens. onActivityResult also
	 * expects this value as the result code.
	 */
	public static final int REQUEST_CODE = 0x1111;
	/*头像*/
	private ImageView ivHead;
	/*个人信息的json串*/
	private String createGsonStr;
	private TextView tvName;
	private TextView tvLevel;
	private TextView tvXyxn;
	private TextView tvPhone;
	private TextView tvSignature;
	private TextView tvArea;
	/**
	 * Profile from the latest successful fetch. It stays null until the first success and is
	 * replaced on each later one.
	 */
	private PersonalInfoMsgProfile profile;
	
	@Override
	protected void initView() {
		setContentView(R.layout.personal_information_activity);
		
		// All four rows and the head image share this activity as their listener, and processClick
		// tells them apart by view id.
		findViewById(R.id.ll_personal_information_regin).setOnClickListener(this);
		findViewById(R.id.ll_personal_information_qrcode).setOnClickListener(this);
		findViewById(R.id.ll_personal_ia_signature).setOnClickListener(this);
		findViewById(R.id.ll_personal_ia_name).setOnClickListener(this);
		
		ivHead = (ImageView) findViewById(R.id.iv_personal_ia_head);
		tvName = (TextView) findViewById(R.id.tv_personal_ia_name);
		tvLevel = (TextView) findViewById(R.id.tv_personal_ia_level);
		tvXyxn = (TextView) findViewById(R.id.tv_personal_ia_xyxn);
		tvPhone = (TextView) findViewById(R.id.tv_personal_ia_phone);
		tvSignature = (TextView) findViewById(R.id.tv_personal_ia_signature);
		tvArea = (TextView) findViewById(R.id.tv_personal_ia_area);
		
		ivHead.setOnClickListener(this);
		
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.personal_information);
		
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected boolean isRegister() {
		return true;
	}
	
	@Override
	protected void initData() {
		// The screen shows its layout defaults until the profile response arrives.
		getPersonalInfo();
	}

	/**
	 *  获取用户信息
	 */
	private void getPersonalInfo() {
		// The request JSON is built on first use and cached in createGsonStr, so later calls
		// resend the same field list.
		if(TextUtils.isEmpty(createGsonStr)){
			// Field names passed into the request. aera is the same name modifyPersonalInfo sends
			// for the region, and refreshUI reads it back through getAera.
			String[] profileAttrs = new String[]{"avatar","nickname","level","xyxn",
					"phone","qrcode","voice","signature","aera"};
			createGsonStr = FactoryBean.generatePersonalInfoJsonStr("获取用户信息",null,
					profileAttrs,null);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param", createGsonStr);
		// With no network (result 0), nothing is sent and the screen keeps its current values.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/getbatch", params,
					new MyCallBack<String>(ct) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {
								AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
								// A code of 0 marks success. Any other code leaves the screen
								// unchanged.
								if(addFriendsJson.getCode() == 0){
									try{
										ReleaseNewThingsJsonData data = addFriendsJson.getData();
										// The msg part of data is converted again into
										// PersonalInfoMsg. Any exception while unpacking is caught
										// and ignored, so a malformed reply also leaves the screen
										// unchanged.
										PersonalInfoMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), PersonalInfoMsg.class);
										if(msg != null){
											profile = msg.getProfile();
											if(profile != null){
												refreshUI(profile);
											}
										}
									}catch(Exception e){}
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
	
	private void refreshUI(PersonalInfoMsgProfile profile) {
		PersonalInfoMsgProfile.PersonalInfoMsgProfileAvatar avatar = profile.getAvatar();
		if(avatar != null){
			String small = avatar.getSmall();
			if(!TextUtils.isEmpty(small)){
				// The small avatar is loaded only when its value starts with http, with
				// default_head as the placeholder. Other values keep the current image.
				if(small.startsWith("http")){
					CommonUtils.imageLoadPicture(ct, ivHead, small, R.drawable.default_head);
				}
			}
		}
		/*昵称*/
		String nickname = profile.getNickname();
		// Empty values never overwrite a field, so whatever the layout or an earlier edit showed
		// stays in place.
		if(!TextUtils.isEmpty(nickname)){
			tvName.setText(nickname);
		}
		/*等级*/
		Integer level = profile.getLevel();
		// Null and -1 both display L0. Any other value is prefixed, so level 3 gives L3.
		if(level != null && !level.equals(-1)){
			tvLevel.setText(String.valueOf("L"+level));
		}else{
			tvLevel.setText(String.valueOf("L0"));
		}
		/*星易讯号*/
		String xyxn = profile.getXyxn();
		if(!TextUtils.isEmpty(xyxn)){
			tvXyxn.setText(xyxn);
		}
		/*手机号*/
		String phone = profile.getPhone();
		if(!TextUtils.isEmpty(phone)){
			tvPhone.setText(phone);
		}
		/*签名*/
		String signature = profile.getSignature();
		if(!TextUtils.isEmpty(signature)){
			tvSignature.setText(signature);
		}
		/*地区*/
		PersonalInfoMsgProfileArea area = profile.getAera();
		if(area != null){
			String site = area.getSite();
			if(!TextUtils.isEmpty(site)){
				tvArea.setText(site);
			}
		}
	}
	
	@Override
	protected void processClick(View v) {
		Intent intent;
		switch(v.getId()){
		// onActivityResult only reads a region name, so head updates reach this screen through the
		// DataInfo event handler instead.
		case R.id.iv_personal_ia_head:
			intent = new Intent(ct,ChangeHeadActivity.class);
			startNewActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.ll_personal_information_qrcode:/*二维码*/
			intent = new Intent(ct,MyQRCodeActivity.class);
			// The QR screen receives the global current user info under the qrcode_info extra,
			// wrapped with flag 1 and isfriends set.
			QrcodeInfo mQrcodeInfo = new QrcodeInfo();
			mQrcodeInfo.setFlag(1);
			mQrcodeInfo.setIsfriends(true);
			mQrcodeInfo.setCurrentUserInfo(GlobalData.mCurrentUserInfo);
			intent.putExtra("qrcode_info", mQrcodeInfo);
			startActivityForIntent(intent);
			break;
		case R.id.ll_personal_information_regin:/*选择地区*/
			intent = new Intent(ct,RegionActivity.class);
			startNewActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.ll_personal_ia_name:/*修改名称*/
			// The popup is anchored to the TextView being edited, and that view's id later decides
			// which field is saved. The window is dimmed to 0.9 alpha here and restored to 1 by
			// the popup's dismiss listener.
			showPopupWindow(tvName);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.9f; // 设置透明度
			getWindow().setAttributes(lp);
			break;
		case R.id.ll_personal_ia_signature:/*修改签名*/
			showPopupWindow(tvSignature);
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.9f; // 设置透明度
			getWindow().setAttributes(lp1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode, not requestCode, is compared with REQUEST_CODE. The region screen must
		// therefore return 0x1111 as its result code for the name to be applied.
		if(resultCode == REQUEST_CODE){
			String reginName = data.getStringExtra("regin_name");
			if(reginName != null){
				// A region equal to the trimmed displayed text sends no request.
				if(!reginName.equals(tvArea.getText().toString().trim())){
					modifyPersonalInfo(R.id.tv_personal_ia_area,reginName);/*修改地区*/
				}
			}
		}
	}
	
	private void showPopupWindow(View view) {
		View contentView =LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		
		contentView.findViewById(R.id.tv_title_inputbox_dailog).setVisibility(View.GONE);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);
		
		// The fourth argument makes the popup focusable so its EditText can take keyboard input.
		// SOFT_INPUT_ADJUST_RESIZE resizes the layout for the keyboard.
		final PopupWindow popupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {  
			public boolean onTouch(View v, MotionEvent event) {  
				return false;
			}  
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.9 dimming applied in processClick, however the popup is closed.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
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
				// Blank or whitespace-only input shows a toast and leaves the popup open for
				// another try.
				if(TextUtils.isEmpty(content)){
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
				}else{
					// Only the name and signature views lead to a save. With any other anchor, the
					// popup just closes.
					switch(view.getId()){
					case R.id.tv_personal_ia_name:
						modifyPersonalInfo(view.getId(),content);
						break;
					case R.id.tv_personal_ia_signature:
						modifyPersonalInfo(view.getId(),content);
						break;
					}
					popupWindow.dismiss();
				}
			}
		});
	}
	
	private void modifyPersonalInfo(final int viewId,final String content) {
		// Maps the edited view's id to the server field name. An unknown id leaves param empty,
		// and nothing is sent.
		String param = "";
		switch (viewId) {
		case R.id.tv_personal_ia_area:
			param = "aera";
			break;
		case R.id.tv_personal_ia_name:
			param = "nickname";
			break;
		case R.id.tv_personal_ia_signature:
			param = "signature";
			break;
		}
		if(!TextUtils.isEmpty(param)){
			// Only the chosen field name and its new value go into the request.
			String modifyInfoJson = FactoryBean.generatePersonalInfoJsonStr("修改用户信息",null,
					new String[]{param},content);
			System.out.println(modifyInfoJson);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("param", modifyInfoJson);
			if (CommonUtils.isNetworkAvailable(ct) != 0) {
				Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/setbatch", params,
						new MyCallBack<String>(ct) {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								System.out.println(result);
								if (!TextUtils.isEmpty(result)) {
									AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
									// The TextView is updated only after a zero code, so on
									// failure or with no network it keeps the old text.
									if(addFriendsJson.getCode() == 0){
										refreshPersonalInfoModified(viewId,content);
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
	
	private void refreshPersonalInfoModified(int viewId, String content) {
		// Uses the same three ids as modifyPersonalInfo to pick which TextView receives the
		// confirmed value.
		switch (viewId) {
		case R.id.tv_personal_ia_area:
			tvArea.setText(content);
			break;
		case R.id.tv_personal_ia_name:
			tvName.setText(content);
			break;
		case R.id.tv_personal_ia_signature:
			tvSignature.setText(content);
			break;
		}
	}
	
	/**
	 * 	EventBus 事件处理方法 
	 *  	DataInfo flag = 1 头像
	 */
	@Subscribe
	public void onEventMainThread(DataInfo dataInfo) {
		// Only flag 1 (head image) is handled, and other flags are ignored. The URL must be
		// non-empty and start with http, the same check refreshUI applies to the avatar.
		if(dataInfo.getFlag()==1){
			String headUrl = dataInfo.getHeadUrl();
			if(!TextUtils.isEmpty(headUrl)){
				if(headUrl.startsWith("http")){
					CommonUtils.imageLoadPicture(ct, ivHead, headUrl, R.drawable.default_head);
				}
			}
		}
	}
}
