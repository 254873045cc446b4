/*
 * Carries a reservation order: creation time, start and end points, order number, total price and
 * a list of ReserveRouteTime entries. It implements Serializable, and so do its list elements. A
 * whole order can therefore be written out with Java serialization as long as the List
 * implementation passed in is serializable too.
 */
package com.mobile.traffic.bean;

import java.io.Serializable;
import java.util.List;

public class ReserveOrder implements Serializable{
	
	
	private String createtime;
	private String endPoint;
	private String orderNo;
	private String startPoint;
	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * edits made through either one show in the order.
	 */
	private List<ReserveRouteTime> timeList;
	private String totalPrice;

	public String getCreatetime() {
		return createtime;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public List<ReserveRouteTime> getTimeList() {
		return timeList;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public void setTimeList(List<ReserveRouteTime> timeList) {
		this.timeList = timeList;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public String toString() {
		return "ReserveOrder [createtime=" + createtime + ", totalPrice="
				+ totalPrice + ", startPoint=" + startPoint + ", endPoint="
				+ endPoint + ", orderNo=" + orderNo + ", timeList=" + timeList
				+ "]";
	}

	

}
