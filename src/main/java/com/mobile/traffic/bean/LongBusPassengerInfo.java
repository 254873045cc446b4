/*
 * Holds one passenger record of five Strings, an account, an ID card number and type, a name and a
 * phone number, set and read through plain accessors with no checks.
 */
package com.mobile.traffic.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the field list changes the
 * serialized form. There is no toString override, so printing an instance shows only the class
 * name and hash.
 */
public class LongBusPassengerInfo implements Serializable {

	private String account;
	
	private String passengerIdCardNo;
	
	private String passengerIdCardType;
	
	private String passengerName;
	
	private String passengerPhone;

	public String getAccount() {
		return account;
	}

	public String getPassengerIdCardNo() {
		return passengerIdCardNo;
	}

	public String getPassengerIdCardType() {
		return passengerIdCardType;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public String getPassengerPhone() {
		return passengerPhone;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassengerIdCardNo(String passengerIdCardNo) {
		this.passengerIdCardNo = passengerIdCardNo;
	}

	public void setPassengerIdCardType(String passengerIdCardType) {
		this.passengerIdCardType = passengerIdCardType;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public void setPassengerPhone(String passengerPhone) {
		this.passengerPhone = passengerPhone;
	}
	
}
