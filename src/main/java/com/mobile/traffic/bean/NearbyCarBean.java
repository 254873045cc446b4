/*
 * Holds one vehicle position sample, with id, direction, GPS time, latitude, longitude, speed and
 * status, all as Strings with plain accessors and a toString that prints all seven.
 */
package com.mobile.traffic.bean;

/** 周边车辆
 * direction	方向
entityId	车辆id
gpsDate 	GPS时间
lat	 纬度
lon	 经度
speed	 速度
status 状态
 */
public class NearbyCarBean {

	private String direction;
	
	private String entityId;
	
	private String gpsDate;
	
	/**
	 * lat and lon are text, so distance or map code must parse them to numbers and cope with null
	 * or malformed values; nothing here checks their range.
	 */
	private String lat;
	
	private String lon;
	
	private String speed;
	
	/**
	 * status is a String here, so it is compared with equals, not numerically.
	 */
	private String status;

	public String getDirection() {
		return direction;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getGpsDate() {
		return gpsDate;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getSpeed() {
		return speed;
	}

	public String getStatus() {
		return status;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setGpsDate(String gpsDate) {
		this.gpsDate = gpsDate;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "NearbyCarBean [direction=" + direction + ", entityId=" + entityId + ", gpsDate=" + gpsDate + ", lat="
				+ lat + ", lon=" + lon + ", speed=" + speed + ", status=" + status + "]";
	}
	
}
