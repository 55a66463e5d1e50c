/*
 * Wraps one notice together with its publisher and a group id. The publisher and notice inner
 * classes have getters only, so their fields stay null, 0 or false unless filled by reflection.
 */
package com.dorroro.xyx.bean.service;

public class NoticesListMsgList{

	private NoticesListMsgNotice notice;
	private NoticesListMsgPublicuser publicuser;
	private int groupid;
	public NoticesListMsgNotice getNotice() {
		return notice;
	}
	public NoticesListMsgPublicuser getPublicuser() {
		return publicuser;
	}
	
	/**
	 * The accessor pair spells the name GroupId, while the field is groupid.
	 */
	public int getGroupId() {
		return groupid;
	}
	
	
	public void setGroupId(int groupId) {
		this.groupid = groupId;
	}

	/**
	 * This is a non-static inner class, as NoticesListMsgNotice is too, so creating one in code
	 * needs an enclosing NoticesListMsgList instance.
	 */
	public class NoticesListMsgPublicuser{
		private int id;
		private String name;
		private String userid;
		
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getUserid() {
			return userid;
		}
		
	}
	
	public class NoticesListMsgNotice{
		
	    private String content;
	    private int id;
	    private String imgurl;
	    private boolean isread;
	    private NoticesListMsgNoticeScope scope;
	    private String time;
	    private String title;
	    
		public NoticesListMsgNoticeScope getScope() {
			return scope;
		}
		public String getTitle() {
			return title;
		}
		public String getTime() {
			return time;
		}
		public String getImgurl() {
			return imgurl;
		}
		public String getContent() {
			return content;
		}
		public int getId() {
			return id;
		}
		public boolean isIsread() {
			return isread;
		}
	    
	}
	

}
