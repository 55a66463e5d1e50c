/*
 * Lazy singleton that loads the logged-in account. ZYXApplicationInit reads the first UserInfo row
 * with avtive equal to 1 from the "login" database and copies its id, password, avatar URL and
 * nickname into static ZYXApplication fields. With no such row the fields keep their values, and
 * errors are only printed.
 */
package com.dorroro.xyx.db.util;

import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.xutils.DbManager;

public class UserInfoMode {

	public static UserInfoMode getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class is initialised only on the first getInstance call, so the JVM builds the
	 * instance lazily and only once.
	 */
	private static class SingletonHolder {
		public static volatile UserInfoMode instance = new UserInfoMode();
	}

	public void ZYXApplicationInit() {
		DbManager manager = DbHelper.getFriendInfoDatabase(
				ConnectorManager.getInstance().getCt(), "login");
		try {
			UserInfo mUserInfo = manager.selector(UserInfo.class)
					.where("avtive", "=", 1).findFirst();

			if (mUserInfo != null) {
				ZYXApplication.useId = mUserInfo.getUserId();
				ZYXApplication.id = mUserInfo.getId(); // 当前用户准确ID；
				ZYXApplication.passwd = mUserInfo.getPassword();
				ZYXApplication.head_url = mUserInfo.getUrlAvatar();
				ZYXApplication.nickName = mUserInfo.getNickName();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
