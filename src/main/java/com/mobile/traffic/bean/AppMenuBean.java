/*
 * Holds one menu entry as plain mutable state, with an id, a name, an icon URL, a link, a default
 * index and a forward flag, each read and written through its own getter and setter with no checks
 * or conversion.
 */
package com.mobile.traffic.bean;

public class AppMenuBean {

	private String defaultIndex;
	
	/**
	 * Boxed Integer, so it stays null until set, and unboxing it to int before then throws
	 * NullPointerException.
	 */
	private Integer forwardEnable;
	
	private String href;
	
	private String iconUrl;
	
	private String moduleId;
	
	private String moduleName;

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public Integer getForwardEnable() {
		return forwardEnable;
	}

	public String getHref() {
		return href;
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

	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public void setForwardEnable(Integer forwardEnable) {
		this.forwardEnable = forwardEnable;
	}

	public void setHref(String href) {
		this.href = href;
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

	/**
	 * The text leaves out forwardEnable.
	 */
	@Override
	public String toString() {
		return "AppMenuBean [defaultIndex=" + defaultIndex + ", iconUrl=" + iconUrl + ", moduleId=" + moduleId
				+ ", moduleName=" + moduleName + ", href=" + href + "]";
	}
	
	
}
