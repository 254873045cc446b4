package com.mobile.traffic.bean;

/**
 * 历史轨迹点; lat and lon are numeric strings.
 */
public class HistoryGpsBean {

	private String lat;

	private String lon;

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
