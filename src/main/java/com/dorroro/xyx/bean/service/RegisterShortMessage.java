/*
 * Holds a phone number fixed at construction and a registration code that stays null until
 * setRegistercode is called.
 */
package com.dorroro.xyx.bean.service;

public class RegisterShortMessage {
    /**
     * 服务器端请求推送的注册短信的手机号和收到短信的验证码
     */
     private String registercode;
     private String phoneNum;
     
	public RegisterShortMessage(String phoneNum) {
		super();
		this.phoneNum = phoneNum;
	}

	public String getRegistercode() {
		return registercode;
	}

	public void setRegistercode(String registercode) {
		this.registercode = registercode;
	}

	

}
