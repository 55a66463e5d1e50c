/*
 * One-to-one chat message. setHead checks the say-to-friend code and then decodes the shared
 * header, userID, toUserID and strMsgid. pkgHeadParam writes only userID and toUserID.
 * getFriendInfo builds a FriendInfo for the other party, choosing that party by comparing userID
 * with ZYXApplication.getId().
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcInStream;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.utils.LogSelf;

import java.io.IOException;
import java.io.Serializable;

public class MsgToFriend extends MsgData implements Serializable {

	private static final long serialVersionUID = -2942258658683981424L;

	public MsgToFriend() {
		super();
	}

	/**
	 * The superclass no-argument constructor runs implicitly. strMsgid stays null, which
	 * getStrMsgid reports as an empty string.
	 */
	public MsgToFriend(int userId, int toUserId) {
		userID = userId;
		toUserID = toUserId;
	}

	private int userID;
	private int toUserID;
	private String strMsgid;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getToUserID() {
		return toUserID;
	}

	public void setToUserID(int toUserId) {
		this.toUserID = toUserId;
	}

	@Override
	public Boolean setHead(byte[] head) {

		RpcInStream is = new RpcInStream(head);
		try {
			setFunCode(is.getInt());
			
			if (getFunCode() != ConRpcFunCode.getSaytofriend()) {
				return false;
			}
			
			setnExt(is.getInt());
			setStrExt(is.getString());
			setnCode(is.getInt());
			setStrMsg(is.getString());

			setUserID(is.getInt());
			setToUserID(is.getInt());
			setStrMsgid(is.getString());

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public Boolean pkgHeadParam() {
		setFunCode(ConRpcFunCode.getSaytofriend());
		if (!putPramInt(getUserID())) {
			return false;
		}

		if (!putPramInt(getToUserID())) {
			return false;
		}

		return true;
	}
	
	public void setStrMsgid(String strMsgid) {
		this.strMsgid = strMsgid;
	}
	
	public String getStrMsgid() {
		return strMsgid == null ? "" : strMsgid;
	}

	// test code
	public void printf() {
		LogSelf.i("nExt:" + getnExt());
		LogSelf.i("StrExt:" + getStrExt());
		LogSelf.i("nCode:" + getnCode());
		LogSelf.i("StrMsg:" + getStrMsg());

		LogSelf.i("UserID:" + getUserID());
		LogSelf.i("ToUserID:" + getToUserID());

		body_printf();
	}

	public FriendInfo getFriendInfo() {
		FriendInfo friend = new FriendInfo();
		// for our own messages the friend is the receiver, otherwise the sender
		if (getUserID() == ZYXApplication.getId()) {
			friend.setId(getToUserID());
			// Name and image come from IdNameUrlCache. When the cache has no entry for the id, the
			// FriendInfo carries only the id.
			IdNameUrl idNameUrl = IdNameUrlCache.getInstance().getIdNameUrlByUid(getToUserID());
			if (idNameUrl != null) {
				friend.setFriendName(idNameUrl.getNickname());
				friend.setImageUrl(idNameUrl.getHeadUrl());
			}
		}else {
			friend.setId(getUserID());
			// For messages from someone else, the name and image come from the message's own
			// string entries under the ChatLables keys.
			friend.setFriendName(getString(ChatLables.MSGNAME));
			friend.setImageUrl(getString(ChatLables.MSGURL));
		}
		
		return friend;
	}
}
