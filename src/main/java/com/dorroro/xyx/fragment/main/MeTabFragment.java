/*
 * Shows the signed-in user's profile card on the me tab and routes its many entries to other
 * activities. initData POSTs a cached field-list request to the userprofile getbatch endpoint. A
 * reply with code 0 is parsed into a profile, which is kept in a field and drawn by refreshUI.
 * That stored profile also supplies the extras for the time-axis entry, which does nothing until a
 * load succeeds. EventBus DataInfo events with flag 1 replace the avatar image, and the guide
 * entry opens a popup that dims the activity window until it is dismissed.
 */
package com.dorroro.xyx.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.AuthenticationAcitivity;
import com.dorroro.xyx.activity.CollectionActivity;
import com.dorroro.xyx.activity.LogDetialActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.MeTabMicroActivity;
import com.dorroro.xyx.activity.MyQRCodeActivity;
import com.dorroro.xyx.activity.PersonalInformationActivity;
import com.dorroro.xyx.activity.ResourceLibraryActivity;
import com.dorroro.xyx.activity.SetupActivity;
import com.dorroro.xyx.activity.StarMapCommentActivity;
import com.dorroro.xyx.activity.TimeAxisActivity;
import com.dorroro.xyx.activity.WalletActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.PersonalInfoMsg;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfile;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.DataInfo;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MeTabFragment extends BaseFragment {
	/**
	 * Request JSON built by getPersonalInfo on its first call and reused on later calls.
	 */
	private CharSequence createGsonStr;
	/**
	 * Profile from the last reply with code 0 that got this far; it is null before then, and the
	 * time-axis click reads it.
	 */
	private PersonalInfoMsgProfile profile;
	
	private ImageView ivHead;
	private TextView tvName;
	private TextView tvLevel;
	private TextView tvXyxn;
	private TextView tvAuthentication;
	private TextView tvHeat;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.me_tab_fragment, null, false);
		//个人信息
		view.findViewById(R.id.ll_news_head_ortrait).setOnClickListener(this);//更改显示个人信息
		view.findViewById(R.id.iv_me_qr_code).setOnClickListener(this);//二维码
		view.findViewById(R.id.tv_time_axis_me).setOnClickListener(this);//动态
		view.findViewById(R.id.tv_post_me).setOnClickListener(this);//帖子
		view.findViewById(R.id.tv_collection_me).setOnClickListener(this);//收藏
		view.findViewById(R.id.tv_authentication_me).setOnClickListener(this);//去认证
		view.findViewById(R.id.tv_setting_me).setOnClickListener(this);//设置
		view.findViewById(R.id.tv_guide_me).setOnClickListener(this);//引导
		view.findViewById(R.id.tv_update_version).setOnClickListener(this);
		// The avatar view is both a click target here and the ivHead image below, so tapping the
		// picture opens the personal home page.
		view.findViewById(R.id.iv_me_fragment_head).setOnClickListener(this);
		view.findViewById(R.id.tv_micro_direct_seedingme).setOnClickListener(this);
		view.findViewById(R.id.tv_log_me).setOnClickListener(this);//日志
		
		view.findViewById(R.id.tv_resource_library).setOnClickListener(this);
		view.findViewById(R.id.tv_wallet_me).setOnClickListener(this);
		
		ivHead = (ImageView) view.findViewById(R.id.iv_me_fragment_head);
		tvName = (TextView) view.findViewById(R.id.tv_me_fragment_name);
		tvLevel = (TextView) view.findViewById(R.id.tv_me_level);
		tvXyxn = (TextView) view.findViewById(R.id.tv_me_fragment_xyxn);
		tvAuthentication = (TextView) view.findViewById(R.id.tv_me_authentication);
		tvHeat = (TextView) view.findViewById(R.id.tv_degree_heat_value);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getPersonalInfo();
	}
	
	/**
	 * 获取个人信息
	 */
	private void getPersonalInfo() {
		// 获取个人信息
		if (TextUtils.isEmpty(createGsonStr)) {
			// These names are the profile fields requested. refreshUI reads only signature,
			// avatar, nickname, level, xyxn and heat.
			createGsonStr = FactoryBean.generatePersonalInfoJsonStr("获取用户信息", null, new String[]{"avatar", "nickname", "identification", "level", "xyxn", "qrcode",
					"heat", "signature",}, null);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);
		
		// A result of 0 skips the request without telling the user, leaving the views as inflated.
		int isNet = CommonUtils.isNetworkAvailable(ct);// 网络判断
		if (isNet != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/getbatch", map, new MyCallBack<String>(ct) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
						// An empty body is ignored; any other reply is parsed as AddFriendsJson,
						// and only code 0 goes further.
						if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() == 0) {
							try {
								ReleaseNewThingsJsonData data = addFriendsJson.getData();
								// The msg payload is converted a second time, into
								// PersonalInfoMsg. Any exception in this block is swallowed, so a
								// malformed reply leaves the views unchanged.
								PersonalInfoMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), PersonalInfoMsg.class);
								
								if (msg != null) {
									// The field is assigned before the null check, so a reply
									// without a profile resets it to null and the time-axis entry
									// stops working.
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
	 * 刷新用户信息UI
	 * @param profile
	 */
	private void refreshUI(PersonalInfoMsgProfile profile) {
		// Each field is applied only when it is present; empty values leave the text or image
		// already on screen.
		String signature = profile.getSignature();
		if (!TextUtils.isEmpty(signature)) {
			ZYXApplication.updateUserSignature(signature);
		}
		
		PersonalInfoMsgProfile.PersonalInfoMsgProfileAvatar avatar = profile.getAvatar();
		if (avatar != null) {
			String avatar_small = avatar.getSmall();
			if (!TextUtils.isEmpty(avatar_small)) {
				// Only values starting with "http" are loaded, which includes "https"; a relative
				// path is skipped and the old image stays.
				if (avatar_small.startsWith("http")) {
					CommonUtils.imageLoadPicture(ct, ivHead, avatar_small, R.drawable.default_head);
				}
			}
		}
		
		String nickname = profile.getNickname();
		if (!TextUtils.isEmpty(nickname)) {
			tvName.setText(nickname);
		}
		
		Integer level = profile.getLevel();
		// A null level and a level of -1 both display as "L0"; a level of 5 displays as "L5".
		if (level != null && !level.equals(-1)) {
			tvLevel.setText(String.valueOf("L" + level));
		} else {//获取等级失败
			tvLevel.setText(String.valueOf("L" + 0));
		}
		
		String xyxn = profile.getXyxn();
		if (!TextUtils.isEmpty(xyxn)) {
			tvXyxn.setText(xyxn);
		}
		
		Integer heat = profile.getHeat();
		// Heat follows the same rule: null or -1 shows "0", and any other value shows its number.
		if (heat != null && !heat.equals(-1)) {
			tvHeat.setText(String.valueOf(heat));
		} else {//获取信用值失败
			tvHeat.setText(String.valueOf(0));
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_micro_direct_seedingme://微播
			// The user_id extra is ZYXApplication.useId, the same id given to the time-axis and
			// home-page intents.
			Intent intentOther = new Intent(ct,MeTabMicroActivity.class);
			intentOther.putExtra("user_id", ZYXApplication.useId);
			startActivityForIntent(intentOther);
			break;
		case R.id.tv_post_me:
			startActivityForIntent(new Intent(ct, StarMapCommentActivity.class));
			break;
		case R.id.tv_guide_me:
			Toast.makeText(ct, "界面未确定 at MeTabFragment", Toast.LENGTH_SHORT).show();
			showPopupWindowTest(v);
			break;
		case R.id.tv_collection_me:
			startActivityForIntent(new Intent(ct, CollectionActivity.class));
			break;
		case R.id.tv_authentication_me:
			startActivityForIntent(new Intent(ct, AuthenticationAcitivity.class));
			break;
		case R.id.tv_setting_me:
			// Unlike the other entries, this one uses startActivity rather than
			// startActivityForIntent.
			startActivity(new Intent(ct, SetupActivity.class));
			break;
		// This call requires ct to be a MainActivity.
		case R.id.tv_update_version:
			((MainActivity) ct).checkUpdate();
			break;
		case R.id.tv_time_axis_me:
			Intent intent = new Intent(ct, TimeAxisActivity.class);//自己的时间轴
			intent.putExtra("user_id", ZYXApplication.useId);
			// Without a loaded profile the click starts nothing, because the nickname, avatar and
			// signature extras come from it.
			if (profile != null) {
				intent.putExtra("nickname", profile.getNickname());
				intent.putExtra("avatar_url", profile.getAvatar() != null ? profile.getAvatar().getSmall() : null);
				intent.putExtra("signature_content", profile.getSignature());
				startActivityForIntent(intent);
			}
			break;
		case R.id.tv_log_me:
			startActivityForIntent(new Intent(ct, LogDetialActivity.class));
			break;
		case R.id.tv_resource_library:
			startActivityForIntent(new Intent(ct, ResourceLibraryActivity.class));
			break;
		case R.id.tv_wallet_me:
			startActivityForIntent(new Intent(ct, WalletActivity.class));
			break;
		case R.id.iv_me_qr_code://二维码
			//用户主动进入二维码界面
			Intent intentQR = new Intent(ct, MyQRCodeActivity.class);
			// The action string, flag 1, isfriends true and the current user info from GlobalData
			// travel together under the key qrcode_info.
			intentQR.setAction("RELEASE_NEWTHINGS_FLAG");
			
			QrcodeInfo mQrcodeInfo = new QrcodeInfo();// 携带的数据
			mQrcodeInfo.setFlag(1);
			mQrcodeInfo.setIsfriends(true);
			mQrcodeInfo.setCurrentUserInfo(GlobalData.mCurrentUserInfo);
			
			intentQR.putExtra("qrcode_info", mQrcodeInfo);
			startActivityForIntent(intentQR);
			
			break;
		case R.id.ll_news_head_ortrait: //更改显示个人信息
			startActivityForIntent(new Intent(ct, PersonalInformationActivity.class));
			break;
		case R.id.iv_me_fragment_head:
			Intent intentOthersZone = new Intent(ct, PersonalHomePageActivity.class);
			intentOthersZone.putExtra("user_id", ZYXApplication.useId);
			startActivityForIntent(intentOthersZone);
			break;
		}
	}
	
	private void showPopupWindowTest(View v) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.pop_user_chat_dialog, null);
		// The fourth argument, true, makes the popup focusable, so it takes key input away from
		// the activity while shown.
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//用户头像
		CommonUtils.imageLoadPicture(ct, (ImageView) (contentView.findViewById(R.id.iv_user_image_head)), ZYXApplication.head_url, R.drawable.default_head);
		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		
		// Dims the whole activity window to 0.9 alpha while the popup is up. The dismiss listener
		// below restores 1.0; without it the window would stay dimmed.
		WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();  
        lp.alpha = 0.9f;  
        ((BaseActivity)ct).getWindow().setAttributes(lp);
		
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = ((BaseActivity)ct).getWindow().getAttributes();
				params.alpha = 1.0f;
				((BaseActivity)ct).getWindow().setAttributes(params);
			}
		});
        // Centered in the window that holds v, with no offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Always answers true; onEventMainThread below only receives DataInfo events while this
	 * fragment is registered with EventBus.
	 */
	@Override
	protected boolean isRegister() {
		return true;
	}
	
	@Subscribe
	public void onEventMainThread(DataInfo dataInfo) {
		// Only flag 1 is acted on, and other flags are ignored. The URL must start with "http",
		// the same check refreshUI applies.
		if (dataInfo.getFlag() == 1) {//头像
			String headUrl = dataInfo.getHeadUrl();
			if (!TextUtils.isEmpty(headUrl)) {
				if (headUrl.startsWith("http")) {
					CommonUtils.imageLoadPicture(ct, ivHead, headUrl, R.drawable.default_head);
				}
			}
		}
	}
}
