package com.mobile.traffic.bean;

/**
 * “我的”页面菜单实体类. href "0" means the entry is not open yet.
 */
public class AppMyMenu {

	private String name;

	private String href;

	public String getName() {
		return name;
	}

	public String getHref() {
		return href;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
