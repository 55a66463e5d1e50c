/*
 * Builds the request envelope: user and pass ids, a message id, ctime, rtime, code, msg text, a
 * data payload and an id. Every value comes from a constructor, and only id can change afterwards.
 */
package com.dorroro.xyx.bean.service;

/**
 * 这个类指接口方法的参数部分
 *
 *
 */
public class RegisterSendParameter {
	/**
	 * 接口方法的流程  :  方法参数包装成json字符串 -----> json字串传送给接口方法 ----> 服务器http返回json数据 ---->接口返回的json转换为java类
	 * 这就完成了一次与服务器的交互.
	 */

	private String userid = "";
	/**
	 * Like userid above, these initial values never survive construction, because both
	 * constructors assign every one of these fields.
	 */
	private String passid = "";
	private String msgid = "";
	private long ctime = 1481004739;
	private int rtime = 0;
	private int code = 0;
	private String msg = "success";
	private RegisterSendParameter_data data;
	private long id;

	/**
	 * Leaves id at 0; use the nine-argument form or setId when an id is needed. Note that data
	 * comes before msg in the argument list.
	 */
	public RegisterSendParameter(String userid, String passid, String msgid, long ctime, int rtime, int code,
			RegisterSendParameter_data data,String msg) {
		super();
		this.userid = userid;
		this.passid = passid;
		this.msgid = msgid;
		this.ctime = ctime;
		this.rtime = rtime;
		this.code = code;
		this.data = data;
		this.msg = msg;
	}
	public RegisterSendParameter(String userid, String passid, String msgid, long ctime, int rtime, int code,
			RegisterSendParameter_data data,String msg,long id) {
		super();
		this.userid = userid;
		this.passid = passid;
		this.msgid = msgid;
		this.ctime = ctime;
		this.rtime = rtime;
		this.code = code;
		this.data = data;
		this.msg = msg;
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public String getPassid() {
		return passid;
	}

	public String getMsgid() {
		return msgid;
	}

	public long getCtime() {
		return ctime;
	}

	public int getRtime() {
		return rtime;
	}

	public int getCode() {
		return code;
	}

	public RegisterSendParameter_data getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
