/*
 * Holds one customised route request as mutable fields, with an id, a time, start and end points,
 * a status and an account, plus plain getters and setters and a toString that prints all six.
 */
package com.mobile.traffic.bean;

public class CustomizeRoute {

	private String customizeId;
	
	private String time;
	
	private String startPoint;
	
	private String endPoint;
	
	/**
	 * Primitive int, so a new instance reads status 0 until setStatus is called, unlike the boxed
	 * status fields of the other beans that start null.
	 */
	private int status;
	
	private String account;

	public String getAccount() {
		return account;
	}

	public String getCustomizeId() {
		return customizeId;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCustomizeId(String customizeId) {
		this.customizeId = customizeId;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "CustomizeRoute [customizeId=" + customizeId + ", time=" + time + ", startPoint=" + startPoint
				+ ", endPoint=" + endPoint + ", status=" + status + ", account=" + account + "]";
	}
	
}
