/*
 * Groups the person page message: nickname settings, a group id, a profile, a recommended group
 * list and a timeline of strings. Values come from the full constructor or the setters and are
 * returned as they are. Lists and nested objects are kept by reference, so changes made to them
 * elsewhere show up here.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class PersonInfoMsg {

    /**
     * 个人数据界面中,message下内容实体类
     */
	private PersonInfoMsgGnickname gnickname;
	private int groupid;
	private PersonInfoMsgProfile profile;
	private PersonInfoMsgRecommendgrouplist recommendgrouplist;
	private List<String> timeline;
	
	/**
	 * Leaves every object field null and groupid 0, so callers must check before reading nested
	 * values.
	 */
	public PersonInfoMsg() {
		super();
	}
	public PersonInfoMsg(PersonInfoMsgGnickname gnickname, int groupid,
			PersonInfoMsgProfile profile,
			PersonInfoMsgRecommendgrouplist recommendgrouplist,List<String> timeline) {
		super();
		this.gnickname = gnickname;
		this.groupid = groupid;
		this.profile = profile;
		this.recommendgrouplist = recommendgrouplist;
		this.timeline = timeline;
	}
	public PersonInfoMsgGnickname getGnickname() {
		return gnickname;
	}
	public void setGnickname(PersonInfoMsgGnickname gnickname) {
		this.gnickname = gnickname;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public PersonInfoMsgProfile getProfile() {
		return profile;
	}
	public void setProfile(PersonInfoMsgProfile profile) {
		this.profile = profile;
	}
	public PersonInfoMsgRecommendgrouplist getRecommendgrouplist() {
		return recommendgrouplist;
	}
	public void setRecommendgrouplist(
			PersonInfoMsgRecommendgrouplist recommendgrouplist) {
		this.recommendgrouplist = recommendgrouplist;
	}
	public List<String> getTimeline() {
		return timeline;
	}
	public void setTimeline(List<String> timeline) {
		this.timeline = timeline;
	}
	
}
