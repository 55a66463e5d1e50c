/*
 * Shows one phone contact and sends a friend request for it. The contact arrives as the
 * serializable contact_info extra, which initTitle reads and initData displays. Tapping the right
 * title button posts an application keyed by the contact's phone number. On a zero response code
 * it shows a toast, posts a NewFriend event on EventBus, and finishes this screen together with
 * the RefereeAddFriends and AddFriends screens.
 */
package com.dorroro.xyx.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.Contact;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.AddFriendsJsonDataMsg;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.NewFriend;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *	手机联系人(添加好友要求)界面
 */
public class PhoneContactsAddDetailActivity extends BaseActivity {
	private ListView lvProbablyPerson;
	/**
	 * Contact passed in by the caller. When it is null, the name and number views keep their
	 * layout text.
	 */
	private Contact contactInfo;
	private EditText etContent;

	@Override
	protected void initView() {
		setContentView(R.layout.phone_contacts_adddetail_activity);
		
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		
		tvTitleName.setText(R.string.phone_contacts);
		tvTitleRight.setText(R.string.finish);
		
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		
		contactInfo = (Contact) getIntent().getSerializableExtra("contact_info");
	}

	@Override
	protected void initData() {
		etContent = (EditText) findViewById(R.id.et_pcaa_content);
		if(contactInfo != null){
			TextView tvPcaaName = (TextView) findViewById(R.id.tv_pcaa_name);
			tvPcaaName.setText(contactInfo.getName());
			
			TextView tvPcaaPhoneNumber = (TextView) findViewById(R.id.tv_pcaa_phonenum);
			tvPcaaPhoneNumber.setText(contactInfo.getPhoneNumber());
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			etContent.getText().toString().trim();
			// The application is identified by the contact's phone number alone.
			sendSearchFriendInfoToService(contactInfo.getPhoneNumber());
			break;
		}
	}
	
	private void sendSearchFriendInfoToService(String phoneNumber) {
		// The request body holds a head naming the action and a message with the phone number. It
		// is wrapped in the same AddFriendsJson envelope that replies are parsed into.
		ReleaseNewThingsJsonData releaseNewThingsJson_Data = 
				new ReleaseNewThingsJsonData(new Head("申请成为朋友"), 
						new AddFriendsJsonDataMsg(phoneNumber));
		// The timestamp is in whole seconds, so 1,700,000,000,999 ms becomes 1,700,000,000. The
		// sender is ZYXApplication.useId.
		AddFriendsJson mAddFriendsJson = new AddFriendsJson(0, System.currentTimeMillis() / 1000, releaseNewThingsJson_Data,
				"success", "", "", 0, ZYXApplication.useId);
		String createGsonString = GsonTools.createGsonString(mAddFriendsJson);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param", createGsonString);
		// With no network, nothing is sent and the screen stays open.
		if(CommonUtils.isNetworkAvailable(ct)!=0){
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/applyfriend",params, new MyCallBack<String>(ct){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// Only a zero code counts as success. Other codes produce no message.
						if(addFriendsJson.getCode() == 0){
							ToastManager.toast(ct, "申请成功", 1000);
							// Other subscribers are told a request was sent before the three
							// screens of the add flow are closed.
							EventBus.getDefault().post(new NewFriend());
							AppManager.getAppManager().finishActivity(PhoneContactsAddDetailActivity.class);
							AppManager.getAppManager().finishActivity(RefereeAddFriendsActivity.class);
							AppManager.getAppManager().finishActivity(AddFriendsActivity.class);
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
