/*
 * Holds one timeline item: a description, a highlight flag, a moments id, a publish time and a
 * resource object, all reached through plain getters and setters.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming
 * fields therefore makes older serialized copies fail to deserialize.
 */
public class TimeAxisServerDataMsgArray implements Serializable {

	/**
	 * 时间轴页面 计算出相应的部分。（message下的List）
	 */
	private String describe ; // 描述
    private boolean highlight; // 本期
    private int momentsid; //朋友圈ID
    private String publishtime; // 发布时间
    private NewThingsListMsgContentResource resource ; // 包含图片。视频。
	
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public boolean isHighlight() {
		return highlight;
	}
	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
	public int getMomentsid() {
		return momentsid;
	}
	public void setMomentsid(int momentsid) {
		this.momentsid = momentsid;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public NewThingsListMsgContentResource getResource() {
		return resource;
	}
	public void setResource(NewThingsListMsgContentResource resource) {
		this.resource = resource;
	}
	
	
}
