/*
 * Holds one row of step data: count, rank, time, id, phone and realName, all kept as strings.
 */
package com.mobile.traffic.bean;

public class StepBean {
	/**
	 * count and rank are text, so sorting or comparing them as strings gives lexical order; for
	 * example "10" sorts before "9".
	 */
	private String count;
	private String id;
	private String time;
	private String phone;
	private String rank;
	private String realName;

	public String getCount() {
		return count;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getRank() {
		return rank;
	}

	public String getRealName() {
		return realName;
	}

	public String getTime() {
		return time;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "StepBean [count=" + count + ", id=" + id + ", time=" + time
				+ ", phone=" + phone + ", rank=" + rank + ", realName="
				+ realName + "]";
	}

}
