/*
 * Carries a Head and a payload typed as Object, so msg can hold a Msg, a LoginMsg or any other
 * value.
 */
package com.dorroro.xyx.bean.service;

/**
 * 注册接口方法的参数中的data部分
 *
 */
public class RegisterSendParameter_data {
	private Head head;
	private Object msg;

	public RegisterSendParameter_data() {
		super();
	}

	public RegisterSendParameter_data(Head head, Object msg) {
		super();
		this.head = head;
		this.msg = msg;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}

	public Head getHead() {
		return head;
	}

	public Object getMsg() {
		return msg;
	}

	/**
	 * Msg and LoginMsg are non-static inner classes, so each needs an enclosing instance, as in
	 * data.new Msg(phone, code, pw). Neither has getters, so outside this file their fields can be
	 * reached only through reflection.
	 */
	public class Msg {
		/**
		 * 注册接口请求参数的data部分的message部分
		 */
		private String phone;
		private String verifycode;
		private String passwd;
		private String area;
		private String name;
		private String avatar;

		/**
		 * The arguments run name, area, phone, verifycode, passwd, avatar, an order that differs
		 * from the field order.
		 */
		public Msg(String name, String area, String phone, String verifycode,
				String passwd, String avatar) {
			super();
			this.name = name;
			this.area = area;
			this.phone = phone;
			this.verifycode = verifycode;
			this.passwd = passwd;
			this.avatar = avatar;
		}

		/**
		 * Leaves name and avatar null; the three-argument form below also leaves area null.
		 */
		public Msg(String area, String phone, String verifycode, String passwd) {
			super();
			this.area = area;
			this.phone = phone;
			this.verifycode = verifycode;
			this.passwd = passwd;
		}

		public Msg(String phone, String verifycode, String passwd) {
			super();
			this.phone = phone;
			this.verifycode = verifycode;
			this.passwd = passwd;
		}

	}

	public class LoginMsg {
		/**
		 * 登陆的参数。data----》msg
		 */
		private String account = "";
		private String passwd = "";
		private String diviceid = "android:shebeixianghao";

		public LoginMsg(String account, String passwd, String diviceid) {
			super();
			this.account = account;
			this.passwd = passwd;
			this.diviceid = diviceid;
		}
	}
}
