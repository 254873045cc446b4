/*
 * Holds one menu entry, with id, name, icon URL, default index and target URL, as five String
 * fields with plain accessors and a toString printing all five.
 */
package com.mobile.traffic.bean;

/**首页菜单实体类
 *
 */
public class MenuBean {

	private String moduleId;
	
	private String moduleName;
	
	private String iconUrl;
	
	/**
	 * defaultIndex is a String, so comparing values compares text and "10" sorts before "9"; any
	 * numeric ordering needs parsing first.
	 */
	private String defaultIndex;
	
	//地址
	private String targetUrl;

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return "MenuBean [moduleId=" + moduleId + ", moduleName=" + moduleName + ", iconUrl=" + iconUrl
				+ ", defaultIndex=" + defaultIndex + ", targetUrl=" + targetUrl + "]";
	}
	
}
