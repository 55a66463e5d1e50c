/*
 * Shows a splash layout while the signed-in user is restored from the local login database into
 * static application fields. After 1.5 seconds it opens the main screen if such a user was found,
 * or the login screen otherwise, and closes itself.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.xutils.DbManager;

public class AppStartActivity extends BaseActivity {
	private boolean isLogined = false;

	@Override
	protected void initView() {
		setContentView(R.layout.guide_activity);

		// 查询数据库,如果当前有一条数据是激活状态就跳转到MainActivity,否则跳转到登录界面
		DbManager chatInfoDatabase = DbHelper.getFriendInfoDatabase(ct, "login");
		try {
			// A database error is caught below and leaves isLogined false, which sends the user to
			// the login screen.
			UserInfo mUserInfo = chatInfoDatabase.selector(UserInfo.class).where("avtive", "=", 1).findFirst();
			if (mUserInfo != null) {
				ZYXApplication.useId = mUserInfo.getUserId();
				ZYXApplication.id = mUserInfo.getId();
				ZYXApplication.passwd = mUserInfo.getPassword();
				//回显头像
				ZYXApplication.head_url = mUserInfo.getUrlAvatar();
				//回显昵称
				ZYXApplication.nickName = mUserInfo.getNickName();
				//回显个人简介
				ZYXApplication.signature_content=mUserInfo.getSignature();

				isLogined = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The branch is chosen when the delay ends, from isLogined as set above.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLogined) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// Tells the main screen it was opened from the splash.
					intent.putExtra("is_app_start", true);
					startActivityForIntent(intent);
				} else {
					startActivity(LoginAcitvity.class);
				}
				AppManager.getAppManager().finishActivity(AppStartActivity.this);
			}
		}, 1500);
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {

	}

}
