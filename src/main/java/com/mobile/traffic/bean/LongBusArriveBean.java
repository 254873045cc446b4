/*
 * Holds one drop-off station as three String fields, id, name and short form, with plain accessors
 * and a toString that prints all three.
 */
package com.mobile.traffic.bean;

/** 下车站点
 * arriveId 站点id
 * arriveName 站点名称
 * arriveShort 站点缩写
 */
public class LongBusArriveBean {

	private String arriveId;
	
	private String arriveName;
	
	private String arriveShort;

	public String getArriveId() {
		return arriveId;
	}

	public String getArriveName() {
		return arriveName;
	}

	public String getArriveShort() {
		return arriveShort;
	}

	/**
	 * Setters store the value as given; none trims it, checks it for null or makes the id unique.
	 */
	public void setArriveId(String arriveId) {
		this.arriveId = arriveId;
	}

	public void setArriveName(String arriveName) {
		this.arriveName = arriveName;
	}

	public void setArriveShort(String arriveShort) {
		this.arriveShort = arriveShort;
	}

	@Override
	public String toString() {
		return "LongBusArriveBean [arriveId=" + arriveId + ", arriveName=" + arriveName + ", arriveShort="
				+ arriveShort + "]";
	}
	
}
