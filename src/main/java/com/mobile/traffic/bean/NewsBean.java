package com.mobile.traffic.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资讯实体类. The news reply names the summary "source" and the picture "imgUrl"; Gson maps them
 * to desc and imageurls, the same way JsonTaskDispatcher copies them by hand.
 */
public class NewsBean {

	private String title;

	@SerializedName("source")
	private String desc;

	private String href;

	@SerializedName("imgUrl")
	private String imageurls;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getHref() {
		return href;
	}

	public String getImageurls() {
		return imageurls;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setImageurls(String imageurls) {
		this.imageurls = imageurls;
	}
}
