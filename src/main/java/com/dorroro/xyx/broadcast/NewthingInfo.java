/*
 * Holds two head strings, one for a user and one for a followed user; the setters write under the
 * instance lock, while the getters read without it.
 */
package com.dorroro.xyx.broadcast;

public class NewthingInfo {
	private String userHead;
    private String followUserHead;

	public NewthingInfo() {
	}

	public String getFollowUserHead() {
		return followUserHead;
	}
	public void setFollowUserHead(String followUserHead) {
		synchronized(this){
			this.followUserHead = followUserHead;
		}
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		synchronized(this){
			this.userHead = userHead;
		}
	}


}
