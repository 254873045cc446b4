/*
 * Holds one advertisement record, with an id, a name, an image URL and a link target, as plain
 * String fields with getters, setters and a toString listing all four.
 */
package com.mobile.traffic.bean;

/**
 * 启动画面广告信息实体类
 */
public class FirstAd {

	private String adsId;
	
	private String adsName;
	
	private String imgUrl;
	
	private String href;

	public String getAdsId() {
		return adsId;
	}

	public String getAdsName() {
		return adsName;
	}

	public String getHref() {
		return href;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * All four fields start null, and no setter checks its argument.
	 */
	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public void setAdsName(String adsName) {
		this.adsName = adsName;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "FirstAd [adsId=" + adsId + ", adsName=" + adsName + ", imgUrl=" + imgUrl + ", href=" + href + "]";
	}
	
}
