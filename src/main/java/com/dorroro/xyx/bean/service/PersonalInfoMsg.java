/*
 * Wraps a single PersonalInfoMsgProfile. The no-argument constructor leaves it null until
 * setProfile is called, so readers should check before use.
 */
package com.dorroro.xyx.bean.service;

public class PersonalInfoMsg {

    /**
     * 计算(双击前的界面)获取服务器端个人资料的json
     * （Message层）
     */
	   private PersonalInfoMsgProfile profile;

	public PersonalInfoMsg() {
		super();
	}

	public PersonalInfoMsg(PersonalInfoMsgProfile profile) {
		super();
		this.profile = profile;
	}

	public PersonalInfoMsgProfile getProfile() {
		return profile;
	}

	public void setProfile(PersonalInfoMsgProfile profile) {
		this.profile = profile;
	}

	   
}
