package com.mobile.traffic.bean;

/**
 * APP版本实体类
 */
public class AppVersionBean {

	private String AndroidCommon;
	
	private String androidCommonAddress;

	/**
	 * @return the androidCommonAddress
	 */
	public String getAndroidCommonAddress() {
		// Returns null until the setter runs, because the class assigns no default.
		return androidCommonAddress;
	}

	/**
	 * @param androidCommonAddress the androidCommonAddress to set
	 */
	public void setAndroidCommonAddress(String androidCommonAddress) {
		this.androidCommonAddress = androidCommonAddress;
	}
	
}
