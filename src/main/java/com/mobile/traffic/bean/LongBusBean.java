/*
 * Holds one long-distance bus run as mutable fields, most of them Strings that keep prices,
 * counts, dates and times in whatever text form they were set with. Every field has its own getter
 * and setter, and nothing is derived or checked, so values change only through those setters. The
 * class is Serializable, so instances can be written and read with Java object serialization.
 */
package com.mobile.traffic.bean;

import java.io.Serializable;

/** 长途汽车班次信息
 */
public class LongBusBean implements Serializable {

	/**
	 * With no declared serialVersionUID, Java derives one from the class structure, so adding,
	 * removing or retyping a field stops data serialized in the old shape from being read back.
	 */
	private String arriveStation;
	
	private String carTrip;
	
	private String date;
	
	private String endStation;
	
	/**
	 * leftTicket, price, halfPrice, mileage and remainChildNum are Strings, so a caller doing
	 * arithmetic must parse them and handle null or non-numeric text itself.
	 */
	private String leftTicket;
	
	private String mileage;
	
	private String price;
	
	private String seat;
	
	private String setOutStation;
	
	private String time;
	
	private String vehicleLevel;
	
	/**
	 * duration, date and time are free text; nothing here parses them or checks their format.
	 */
	private String duration;
	
	private String halfPrice;
	
	private String startStation;
	
	private String remainChildNum;
	
	// 目的站点编码
	private String arrStationCode;
	
	/**
	 * The only non-String field; as a boxed Integer it starts null, and unboxing it before
	 * setStatus is called throws NullPointerException.
	 */
	private Integer status;

	public String getArrStationCode() {
		return arrStationCode;
	}

	public String getArriveStation() {
		return arriveStation;
	}

	public String getCarTrip() {
		return carTrip;
	}

	public String getDate() {
		return date;
	}

	public String getDuration() {
		return duration;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getHalfPrice() {
		return halfPrice;
	}

	public String getLeftTicket() {
		return leftTicket;
	}

	public String getMileage() {
		return mileage;
	}

	public String getPrice() {
		return price;
	}

	public String getRemainChildNum() {
		return remainChildNum;
	}

	public String getSeat() {
		return seat;
	}

	public String getSetOutStation() {
		return setOutStation;
	}

	public String getStartStation() {
		return startStation;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getVehicleLevel() {
		return vehicleLevel;
	}

	public void setArrStationCode(String arrStationCode) {
		this.arrStationCode = arrStationCode;
	}

	public void setArriveStation(String arriveStation) {
		this.arriveStation = arriveStation;
	}

	public void setCarTrip(String carTrip) {
		this.carTrip = carTrip;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public void setHalfPrice(String halfPrice) {
		this.halfPrice = halfPrice;
	}

	public void setLeftTicket(String leftTicket) {
		this.leftTicket = leftTicket;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRemainChildNum(String remainChildNum) {
		this.remainChildNum = remainChildNum;
	}

	public void setSeat(String seat) {
		this.seat = seat;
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

	public void setTime(String time) {
		this.time = time;
	}

	public void setVehicleLevel(String vehicleLevel) {
		this.vehicleLevel = vehicleLevel;
	}

	/**
	 * Prints the sixteen String fields in declaration order and skips status.
	 */
	@Override
	public String toString() {
		return "LongBusBean [arriveStation=" + arriveStation + ", carTrip=" + carTrip + ", date=" + date
				+ ", endStation=" + endStation + ", leftTicket=" + leftTicket + ", mileage=" + mileage + ", price="
				+ price + ", seat=" + seat + ", setOutStation=" + setOutStation + ", time=" + time + ", vehicleLevel="
				+ vehicleLevel + ", duration=" + duration + ", halfPrice=" + halfPrice + ", startStation="
				+ startStation + ", remainChildNum=" + remainChildNum + ", arrStationCode=" + arrStationCode + "]";
	}
}
