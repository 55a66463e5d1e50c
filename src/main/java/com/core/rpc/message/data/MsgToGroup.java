/*
 * Group chat message. setHead checks the say-to-group code and decodes the shared header, then
 * userID, groupID, a toUserID kept only in a private field, and strMsgid. pkgHeadParam writes
 * userID and groupID. getGroupInfo copies the group id and the message's name and avatar entries
 * into a GroupInfo.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcInStream;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.bean.db.group.GroupInfo;

import java.io.IOException;
import java.io.Serializable;

public class MsgToGroup extends MsgData implements Serializable {

	private static final long serialVersionUID = 413212551726441953L;

	public MsgToGroup() {
		super();
	}

	public MsgToGroup(int funCode, String strExt, int nExt, int nCode,
			String strMsg) {
		super(funCode, strExt, nExt, nCode, strMsg);
	}

	/**
	 * The superclass no-argument constructor runs implicitly before the two ids are set.
	 */
	public MsgToGroup(int userId, int groupId) {
		setUserID(userId);
		setGroupID(groupId);
	}

	private int toUserID;
	private int userID;
	private int groupID;
	private String strMsgid;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	@Override
	public Boolean setHead(byte[] head) {

		RpcInStream is = new RpcInStream(head);

		try {
			setFunCode(is.getInt());
			
			
			if (getFunCode() != ConRpcFunCode.getSaytogroup()) {
				return false;
			}

			setnExt(is.getInt());
			setStrExt(is.getString());
			setnCode(is.getInt());
			setStrMsg(is.getString());

			setUserID(is.getInt());
			setGroupID(is.getInt());
			// The fourth int has to be consumed here so that strMsgid is read from the right
			// offset. No getter exposes it.
			toUserID = is.getInt();
			setStrMsgid(is.getString());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public Boolean pkgHeadParam() {
		setFunCode(ConRpcFunCode.getSaytogroup());
		if (!putPramInt(getUserID())) {
			return false;
		}

		if (!putPramInt(getGroupID())) {
			return false;
		}

		return true;
	}

	// test code
	public void printf() {
		System.out.println("nExt:" + getnExt());
		System.out.println("StrExt:" + getStrExt());
		System.out.println("nCode:" + getnCode());
		System.out.println("StrMsg:" + getStrMsg());

		System.out.println("UserID:" + getUserID());
		System.out.println("GroupID:" + getGroupID());
		System.out.println("StrMsgid:" + getStrMsgid());

		body_printf();
	}

	public String getStrMsgid() {
		// Unlike the friend and microlive messages, this returns null when no id was decoded or
		// set.
		return strMsgid;
	}

	public void setStrMsgid(String strMsgid) {
		this.strMsgid = strMsgid;
	}

	public GroupInfo getGroupInfo() {

		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(getGroupID());
		groupInfo.setName(getString(ChatLables.MSGNEWSNAME));
		groupInfo.setAvatarUrl(getString(ChatLables.MSGNEWSURL));

		return groupInfo;
	}

}
