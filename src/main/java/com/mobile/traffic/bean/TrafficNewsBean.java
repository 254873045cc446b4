/*
 * Holds one news item: ids, title, content, two URLs and three timestamps, all as strings with
 * plain accessors.
 */
package com.mobile.traffic.bean;

/**
 * There is no toString override, so printing an instance gives Object's default class name and
 * hash rather than the field values.
 */
public class TrafficNewsBean {

	private String accountId;
	private String content;
	/**
	 * id and accountId are separate keys, and nothing here checks that either one is set.
	 */
	private String id;
	private String newsTitle;
	/**
	 * publishTime, saveTime and updateTime are text, so ordering items by them depends on the
	 * caller parsing them or on the strings sharing one sortable format.
	 */
	private String publishTime;
	private String saveTime;
	private String titleUrl;
	private String updateTime;
	private String url;
	
	public String getAccountId() {
		return accountId;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public String getTitleUrl() {
		return titleUrl;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getUrl() {
		return url;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
