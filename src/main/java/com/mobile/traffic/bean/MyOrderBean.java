/*
 * Holds one order record as mutable fields: eighteen Strings carrying stations, times, seat,
 * ticket type, fares and counts as text, plus a boxed Integer status. Each field is read and
 * written only through its own getter and setter, and nothing is derived, checked or converted.
 */
package com.mobile.traffic.bean;

/** 我的订单
 */
public class MyOrderBean {

	private String arrStation;
	
	private String cancleTime;
	
	private String carTrip;
	
	private String checkInNo;
	
	private String freeHalfCounts;
	
	private String orderNo;
	
	/**
	 * orderStatus, a String, and status, an Integer, are separate fields with no link between
	 * them. Setting one leaves the other unchanged, so code that reads one must not assume the
	 * other matches.
	 */
	private String orderStatus;
	
	private String orderTime;
	
	/**
	 * queryNo and checkInNo are plain text set from outside; nothing here generates or validates
	 * them.
	 */
	private String queryNo;
	
	private String seatNo;
	
	private String setOutStation;
	
	private String startStation;
	
	private String ticketType;
	
	/**
	 * totalFare, counts and freeHalfCounts hold numbers as text; they must be parsed before any
	 * arithmetic, and nothing here checks that they agree.
	 */
	private String totalFare;
	
	/**
	 * travelDate and travelTime are separate text fields; combining them into one moment is left
	 * to the caller, as is parsing orderTime and cancleTime.
	 */
	private String travelDate;
	
	private String travelTime;
	
	private String counts;
	
	private String payType;
	
	/**
	 * 订单状态
	 */
	private Integer status;

	public String getArrStation() {
		return arrStation;
	}

	public String getCancleTime() {
		return cancleTime;
	}

	public String getCarTrip() {
		return carTrip;
	}

	public String getCheckInNo() {
		return checkInNo;
	}

	public String getCounts() {
		return counts;
	}

	public String getFreeHalfCounts() {
		return freeHalfCounts;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getPayType() {
		return payType;
	}

	public String getQueryNo() {
		return queryNo;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public String getSetOutStation() {
		return setOutStation;
	}

	public String getStartStation() {
		return startStation;
	}

	/**
	 * Returns null until setStatus is called, so unboxing the result to int before then throws
	 * NullPointerException.
	 */
	public Integer getStatus() {
		return status;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getTotalFare() {
		return totalFare;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setArrStation(String arrStation) {
		this.arrStation = arrStation;
	}

	public void setCancleTime(String cancleTime) {
		this.cancleTime = cancleTime;
	}

	public void setCarTrip(String carTrip) {
		this.carTrip = carTrip;
	}

	public void setCheckInNo(String checkInNo) {
		this.checkInNo = checkInNo;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public void setFreeHalfCounts(String freeHalfCounts) {
		this.freeHalfCounts = freeHalfCounts;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setQueryNo(String queryNo) {
		this.queryNo = queryNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public void setSetOutStation(String setOutStation) {
		this.setOutStation = setOutStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setTotalFare(String totalFare) {
		this.totalFare = totalFare;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	/**
	 * Prints the eighteen String fields in declaration order but leaves out status.
	 */
	@Override
	public String toString() {
		return "MyOrderBean [arrStation=" + arrStation + ", cancleTime=" + cancleTime + ", carTrip=" + carTrip
				+ ", checkInNo=" + checkInNo + ", freeHalfCounts=" + freeHalfCounts + ", orderNo=" + orderNo
				+ ", orderStatus=" + orderStatus + ", orderTime=" + orderTime + ", queryNo=" + queryNo + ", seatNo="
				+ seatNo + ", setOutStation=" + setOutStation + ", startStation=" + startStation + ", ticketType="
				+ ticketType + ", totalFare=" + totalFare + ", travelDate=" + travelDate + ", travelTime=" + travelTime
				+ ", counts=" + counts + ", payType=" + payType + "]";
	}
}
