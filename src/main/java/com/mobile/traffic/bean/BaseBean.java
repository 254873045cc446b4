package com.mobile.traffic.bean;

/**
 * 通用返回结果: retCode, message and result of a reply, copied by hand by JsonTaskDispatcher.
 * result is set only when retCode is "0".
 */
public class BaseBean {

	private String retCode;

	private String message;

	private String result;

	public String getRetCode() {
		return retCode;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
