/*
 * Holds one ticketed order as fifteen String fields, covering stations, trip, seat, ticket type,
 * fare, dates and reference numbers, each set and read through its own getter and setter with
 * nothing derived or checked. It shares most field names with MyOrderBean but adds random and
 * lacks cancleTime, orderStatus, counts, payType and status, so copying between the two by
 * property name leaves those fields unset.
 */
package com.mobile.traffic.bean;

/** 支付成功订单信息
 */
public class OrderTicketsBean {

	private String arrStation;
	
	private String carTrip;
	
	private String checkInNo;
	
	private String freeHalfCounts;
	
	/**
	 * orderNo, queryNo and checkInNo are independent strings; nothing ties them together or checks
	 * that they are present.
	 */
	private String orderNo;
	
	private String orderTime;
	
	private String queryNo;
	
	/**
	 * random is kept as opaque text; nothing here generates it or gives it meaning.
	 */
	private String random;
	
	private String seatNo;
	
	private String setOutStation;
	
	private String ticketType;
	
	private String startStation;
	
	/**
	 * totalFare and freeHalfCounts are text; any sum or comparison needs parsing first, and the
	 * caller must handle null and non-numeric values.
	 */
	private String totalFare;
	
	private String travelDate;
	
	private String travelTime;

	public String getArrStation() {
		return arrStation;
	}

	public String getCarTrip() {
		return carTrip;
	}

	public String getCheckInNo() {
		return checkInNo;
	}

	public String getFreeHalfCounts() {
		return freeHalfCounts;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getQueryNo() {
		return queryNo;
	}

	public String getRandom() {
		return random;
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

	public void setCarTrip(String carTrip) {
		this.carTrip = carTrip;
	}

	public void setCheckInNo(String checkInNo) {
		this.checkInNo = checkInNo;
	}

	public void setFreeHalfCounts(String freeHalfCounts) {
		this.freeHalfCounts = freeHalfCounts;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setQueryNo(String queryNo) {
		this.queryNo = queryNo;
	}

	public void setRandom(String random) {
		this.random = random;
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
	 * Prints all fifteen fields in declaration order, random included, so logging an instance
	 * writes that value out too.
	 */
	@Override
	public String toString() {
		return "OrderTicketsBean [arrStation=" + arrStation + ", carTrip=" + carTrip + ", checkInNo=" + checkInNo
				+ ", freeHalfCounts=" + freeHalfCounts + ", orderNo=" + orderNo + ", orderTime=" + orderTime
				+ ", queryNo=" + queryNo + ", random=" + random + ", seatNo=" + seatNo + ", setOutStation="
				+ setOutStation + ", ticketType=" + ticketType + ", startStation=" + startStation + ", totalFare="
				+ totalFare + ", travelDate=" + travelDate + ", travelTime=" + travelTime + "]";
	}
	
}
