/*
 * Holds three flag strings, a message and a phone number for one card, all stored through plain
 * setters without checks.
 */
package com.mobile.traffic.bean;

public class ScanCardBean {

	/**
	 * The flags are strings, so callers compare them as text rather than as booleans.
	 */
	private String accountFlag;
	private String lossFlag;
	private String msg;
	private String usefulflag;
	private String phone;

	public String getAccountFlag() {
		return accountFlag;
	}

	public String getLossFlag() {
		return lossFlag;
	}

	public String getMsg() {
		return msg;
	}

	public String getPhone() {
		return phone;
	}

	public String getUsefulflag() {
		return usefulflag;
	}

	public void setAccountFlag(String accountFlag) {
		this.accountFlag = accountFlag;
	}

	public void setLossFlag(String lossFlag) {
		this.lossFlag = lossFlag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUsefulflag(String usefulflag) {
		this.usefulflag = usefulflag;
	}

	@Override
	public String toString() {
		// Includes all five fields, with phone last.
		return "ScanCardBean [accountFlag=" + accountFlag + ", lossFlag="
				+ lossFlag + ", msg=" + msg + ", usefulflag=" + usefulflag
				+ ", phone=" + phone + "]";
	}

}
