/*
 * Carries seven boxed Integer counts of unread messages, six per-category fields plus totalCount,
 * each read and written only through its own getter and setter.
 */
package com.mobile.traffic.bean;

/**
 * 功能描述：消息中心统计各个分类未读个数实体类
 */
public class CountNewsDto {

	/**
	 * Each count is an Integer, so an unset count reads as null rather than zero.
	 */
	private Integer appNewsCount;
	
	private Integer busNewsCount;
	
	private Integer complantNewsCount;
	
	private Integer foundNewsCount;
	
	private Integer lostNewsCount;
	
	private Integer takeNewsCount;
	
	/**
	 * Nothing in this class sums the six category counts into this field; it holds only what
	 * setTotalCount was given, so a caller must set it separately and keep it consistent.
	 */
	private Integer totalCount;

	public Integer getAppNewsCount() {
		return appNewsCount;
	}

	public Integer getBusNewsCount() {
		return busNewsCount;
	}

	public Integer getComplantNewsCount() {
		return complantNewsCount;
	}

	public Integer getFoundNewsCount() {
		return foundNewsCount;
	}

	public Integer getLostNewsCount() {
		return lostNewsCount;
	}

	public Integer getTakeNewsCount() {
		return takeNewsCount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setAppNewsCount(Integer appNewsCount) {
		this.appNewsCount = appNewsCount;
	}

	public void setBusNewsCount(Integer busNewsCount) {
		this.busNewsCount = busNewsCount;
	}

	public void setComplantNewsCount(Integer complantNewsCount) {
		this.complantNewsCount = complantNewsCount;
	}

	public void setFoundNewsCount(Integer foundNewsCount) {
		this.foundNewsCount = foundNewsCount;
	}

	public void setLostNewsCount(Integer lostNewsCount) {
		this.lostNewsCount = lostNewsCount;
	}

	public void setTakeNewsCount(Integer takeNewsCount) {
		this.takeNewsCount = takeNewsCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	
	
}
