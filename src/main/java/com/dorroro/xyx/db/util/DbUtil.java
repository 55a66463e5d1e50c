/*
 * Static helpers over xUtils DbManager. isFriend and getAllFriendInfos read FriendInfo rows from
 * the friend-info database. findFirstData and saveCommonCityData work on the chat-info database.
 * findFirstData goes through a lazily cached shared handle. Most helpers catch DbException, print
 * it and return a default value.
 */
package com.dorroro.xyx.db.util;

import android.content.Context;

import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.CommonCity;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DbUtil {

	/**
	 * Chat-info database handle, filled on first use by initDbManager and reused by every later
	 * findFirstData call.
	 */
	public static DbManager mDbManager = null;

	// 获取某个用户是否为好友
	public static boolean isFriend(String userID) {
		// Stays false both when no row has this friend_id and when the query throws.
		boolean isfriend = false;
		FriendInfo friend_info = null;
		try {
			DbManager manager = DbHelper.getFriendInfoDatabase(null);
			friend_info = manager.selector(FriendInfo.class)
					.where("friend_id", "=", userID).findFirst();
			if (friend_info != null)
				isfriend = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isfriend;
	}

	/**
	 * Returns the first selectorClass row whose msg_id is in a one-element array holding id, or
	 * null when none matches, so the mapped table needs a msg_id column. Exceptions reach the
	 * caller.
	 */
	public static <T> T findFirstData(String id, Class<T> selectorClass)
			throws Exception {
		initDbManager();
		return mDbManager.selector(selectorClass)
				.where("msg_id", "in", new String[] { id })
				.findFirst();
	}

	public static void initDbManager() {
		if (mDbManager == null)
			mDbManager = DbHelper.getChatInfoDatabase(null);
	}

	/**
	 * 获取所有好友信息
	 */
	public static HashMap<Integer, FriendInfo> getAllFriendInfos(Context ct) {
		DbManager manager = DbHelper.getFriendInfoDatabase(ct);
		HashMap<Integer, FriendInfo> friendInfoMaps = new HashMap<Integer, FriendInfo>();
		try {
			List<FriendInfo> friendInfos = manager
					.selector(FriendInfo.class).findAll();
			if (friendInfos != null) {
				for (FriendInfo friendInfo : friendInfos) {
					friendInfoMaps.put(friendInfo.getId(), friendInfo);
				}
                // Adds an entry for the logged-in user built from ZYXApplication fields, so
                // lookups by the user's own id also resolve. It replaces any stored row with that
                // id.
                FriendInfo fData = new FriendInfo();
                fData.setId(ZYXApplication.getId());
                fData.setImageUrl(ZYXApplication.head_url);
                fData.setFriendName(ZYXApplication.nickName);
                friendInfoMaps.put(ZYXApplication.getId(),fData);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendInfoMaps;
	}


    /**
     * Saves mCommonCity only when no stored row has the same site. If the lookup throws, mData
     * stays null and the save is still attempted.
     */
    public static void saveCommonCityData(Context ct,CommonCity mCommonCity) {
        DbManager mDbManager = DbHelper.getChatInfoDatabase(ct);
        CommonCity mData = null;
        try {
            mData = mDbManager.selector(CommonCity.class)
                    .where("site", "=",mCommonCity.getSite()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mData==null) {
            try {
                mDbManager.save(mCommonCity);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

            }
        }
    }
}
