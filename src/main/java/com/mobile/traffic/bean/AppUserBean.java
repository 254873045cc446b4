package com.mobile.traffic.bean;

/**
 * 用户信息实体类, the "result" of the login and register replies (filled by Gson).
 */
public class AppUserBean {

	private String id;

	private String mobilePhone;

	private String idCardNo;

	private String realName;

	public String getId() {
		return id;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getRealName() {
		return realName;
	}
}
