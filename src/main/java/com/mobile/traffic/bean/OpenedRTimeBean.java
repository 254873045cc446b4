/*
 * Holds one route's fixed details, an id, start and end points, a price and a start time, together
 * with a list of departure times, all reached through plain getters and setters.
 */
package com.mobile.traffic.bean;

import java.util.List;

/**定制班线时间详情
 *
 */
public class OpenedRTimeBean {

	private String openedId;
	
	private String startPoint;
	
	private String endPoint;
	
	private String price;
	
	//起始时分
	private String time;
	
	//发车时间列表
	private List<String> departureTimeList;

	public List<String> getDepartureTimeList() {
		return departureTimeList;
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

	public String getTime() {
		return time;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes made by the caller or through
	 * getDepartureTimeList show up here; null is kept as null.
	 */
	public void setDepartureTimeList(List<String> departureTimeList) {
		this.departureTimeList = departureTimeList;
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

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, or as null when unset.
		return "OpenedRTimeBean [openedId=" + openedId + ", startPoint=" + startPoint + ", endPoint=" + endPoint
				+ ", price=" + price + ", time=" + time + ", departureTimeList=" + departureTimeList + "]";
	}

}
