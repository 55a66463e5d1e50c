/*
 * Carries one labelsid value; the no-argument constructor leaves it 0, and the other sets it
 * directly.
 */
package com.dorroro.xyx.bean.service;

public class StarMapChannelMsg {
    /**
     * 星图频道下三个列表共用的接口方法  请求的参数种有个个message
     */

	private int labelsid;

	public StarMapChannelMsg() {
		super();
	}

	public StarMapChannelMsg(int labelsid) {
		super();
		this.labelsid = labelsid;
	}

	public int getLabelsid() {
		return labelsid;
	}

	public void setLabelsid(int labelsid) {
		this.labelsid = labelsid;
	}
	

}
