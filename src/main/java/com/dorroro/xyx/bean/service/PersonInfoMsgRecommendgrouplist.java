/*
 * Pairs a source string with a list of GroupPageMsgHead entries. The list is stored and returned
 * by reference, not copied, so edits made through getList change this object's data.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class PersonInfoMsgRecommendgrouplist {

	/**
	 * peron界面 获取个人数据中message层中recommendgrouplist的实体类
	 */
	  private String source;
	  private List<GroupPageMsgHead> list;
	  
	public PersonInfoMsgRecommendgrouplist() {
		super();
	}
	public PersonInfoMsgRecommendgrouplist(String source,
			List<GroupPageMsgHead> list) {
		super();
		this.source = source;
		this.list = list;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public List<GroupPageMsgHead> getList() {
		return list;
	}
	public void setList(List<GroupPageMsgHead> list) {
		this.list = list;
	}
	  
	  
}
