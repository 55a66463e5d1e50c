/*
 * Holds the comment list, like count and moments id for one moment; likecount is stored separately
 * and is not computed from the comment list.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class NewThingsDetailsMomentListMsg {

	private List<NTDMomentListMsgCommlist> commlist;
	private int likecount;
	private int momentsid;

	public List<NTDMomentListMsgCommlist> getCommlist() {
		return commlist;
	}

	public void setCommlist(List<NTDMomentListMsgCommlist> commlist) {
		this.commlist = commlist;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getMomentsid() {
		return momentsid;
	}

	public void setMomentsid(int momentsid) {
		this.momentsid = momentsid;
	}
}
