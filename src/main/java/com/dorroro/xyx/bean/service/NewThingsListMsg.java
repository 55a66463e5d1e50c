/*
 * Represents one feed item: whether the viewer liked it, its visit, comment and like counts, its
 * content and its sender. It is Serializable, so non-null content and sender objects must also be
 * Serializable or writing the item throws NotSerializableException; the counts are plain ints with
 * no range checks.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class NewThingsListMsg implements Serializable {

	private static final long serialVersionUID = -814038788000434276L;

	private boolean islike;
	private int visitnum;

	/**
	 * commentcount is stored on its own and is not derived from any comment list.
	 */
	private int commentcount;
	private NewThingsListMsgContent content;
	private int likecount;
	private NewThingsListMsgSenduser senduser;



	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public int getVisitnum() {
		return visitnum;
	}

	public void setVisitnum(int visitnum) {
		this.visitnum = visitnum;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public NewThingsListMsgContent getContent() {
		return content;
	}

	public void setContent(NewThingsListMsgContent content) {
		this.content = content;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}


	public NewThingsListMsgSenduser getSenduser() {
		return senduser;
	}

	public void setSenduser(NewThingsListMsgSenduser senduser) {
		this.senduser = senduser;
	}


}
