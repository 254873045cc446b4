/*
 * Describes one reserved time slot: start and end points, departure date and time, price, ticket
 * count, several status and flag strings, and the account and order number it carries. Every field
 * is a String set without checks, so numeric or date values stay as text until a caller parses
 * them. It implements Serializable so instances can sit inside the timeList of a serialized
 * ReserveOrder.
 */
package com.mobile.traffic.bean;

import java.io.Serializable;

public class ReserveRouteTime implements Serializable {

	private String account;
	private String createtime;
	/**
	 * Date and time are two separate strings; combining them into one moment is left to the
	 * caller.
	 */
	private String departureDate;
	private String departureTime;
	private String endPoint;
	private String orderNo;

	/**
	 * The class does not combine price and ticketsNumber into a total; each value is stored as
	 * given.
	 */
	private String price;
	private String refundTicket;
	private String reserveId;
	/**
	 * reserveStatus, status, refundTicket and ticketFlag are independent strings, and nothing here
	 * keeps them consistent with each other.
	 */
	private String reserveStatus;
	private String startPoint;
	private String status;
	private String ticketsNumber;
	private String timeId;

	private String ticketFlag;

	public String getAccount() {
		return account;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrice() {
		return price;
	}

	public String getRefundTicket() {
		return refundTicket;
	}

	public String getReserveId() {
		return reserveId;
	}

	public String getReserveStatus() {
		return reserveStatus;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public String getStatus() {
		return status;
	}

	public String getTicketFlag() {
		return ticketFlag;
	}

	public String getTicketsNumber() {
		return ticketsNumber;
	}

	public String getTimeId() {
		return timeId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRefundTicket(String refundTicket) {
		this.refundTicket = refundTicket;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	public void setReserveStatus(String reserveStatus) {
		this.reserveStatus = reserveStatus;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTicketFlag(String ticketFlag) {
		this.ticketFlag = ticketFlag;
	}

	public void setTicketsNumber(String ticketsNumber) {
		this.ticketsNumber = ticketsNumber;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	@Override
	public String toString() {
		// Prints all fifteen fields in declaration order, so any field added to the class must
		// also be added here to appear in logs.
		return "ReserveRouteTime [account=" + account + ", createtime="
				+ createtime + ", departureDate=" + departureDate
				+ ", departureTime=" + departureTime + ", endPoint=" + endPoint
				+ ", orderNo=" + orderNo + ", price=" + price
				+ ", refundTicket=" + refundTicket + ", reserveId=" + reserveId
				+ ", reserveStatus=" + reserveStatus + ", startPoint="
				+ startPoint + ", status=" + status + ", ticketsNumber="
				+ ticketsNumber + ", timeId=" + timeId + ", ticketFlag="
				+ ticketFlag + "]";
	}
	
}
