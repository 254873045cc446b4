/*
 * Holds one dated departure as seven Strings, two ids, start and end points, price, departure date
 * and week text, with plain accessors and a toString printing all seven.
 */
package com.mobile.traffic.bean;

/**
 * 功能描述：获取一个线路时间信息实体类
 */
public class OpenRouteTimeBean {

	/**
	 * openedId and timeId are separate ids; nothing here ties one to the other, so pairing them
	 * correctly is up to whoever sets them.
	 */
	private String openedId;
	
	private String timeId;

	private String startPoint;
	
	private String endPoint;
	
	private String price;
	
	private String departureDate;
	
	/**
	 * week is stored apart from departureDate and never derived from it, so the two can disagree
	 * if they are set independently.
	 */
	private String week;

	public String getDepartureDate() {
		return departureDate;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getOpenedId() {
		return openedId;
	}

	public String getPrice() {
		return price;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public String getTimeId() {
		return timeId;
	}

	public String getWeek() {
		return week;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setOpenedId(String openedId) {
		this.openedId = openedId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	@Override
	public String toString() {
		return "OpenRouteTimeBean [openedId=" + openedId + ", timeId=" + timeId + ", startPoint=" + startPoint
				+ ", endPoint=" + endPoint + ", price=" + price + ", departureDate=" + departureDate + ", week=" + week
				+ "]";
	}
	
	
}
