/*
 * Mirrors ReserveOrder field for field and adds tradeNo. Unlike ReserveOrder it does not implement
 * Serializable, so it cannot be written out with Java serialization. Every value is a string, and
 * the setters store it without validation.
 */
package com.mobile.traffic.bean;

import java.util.List;

public class ReserveOrderBean {

	private String createtime;
	private String endPoint;
	private String orderNo;
	private String startPoint;
	/**
	 * Held by reference: setTimeList and getTimeList share the caller's list rather than copying
	 * it.
	 */
	private List<ReserveRouteTime> timeList;
	private String totalPrice;
	private String tradeNo;
	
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
	public String getTradeNo() {
		return tradeNo;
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
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	@Override
	public String toString() {
		// Prints every field, with timeList last, so the elements' own toString output follows the
		// plain fields.
		return "ReserveOrderBean [createtime=" + createtime + ", totalPrice="
				+ totalPrice + ", startPoint=" + startPoint + ", endPoint="
				+ endPoint + ", orderNo=" + orderNo + ", tradeNo=" + tradeNo
				+ ", timeList=" + timeList + "]";
	}
	
	
}
