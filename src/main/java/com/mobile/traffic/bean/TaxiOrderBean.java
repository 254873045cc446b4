/*
 * Holds one taxi call: call time, source and destination addresses, status, an evaluation score,
 * and the successName, successNo and successPhone strings. All eight fields are strings set
 * without checks.
 */
package com.mobile.traffic.bean;

public class TaxiOrderBean {

	private String callTime;
	private String srcAddr;
	private String destAddr;
	private String status;
	/**
	 * The score is text, so any averaging or range check on it needs the caller to parse it first.
	 */
	private String evaluateScore;
	private String successName;
	private String successNo;
	private String successPhone;

	public String getCallTime() {
		return callTime;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public String getEvaluateScore() {
		return evaluateScore;
	}

	public String getSrcAddr() {
		return srcAddr;
	}

	public String getStatus() {
		return status;
	}

	public String getSuccessName() {
		return successName;
	}

	public String getSuccessNo() {
		return successNo;
	}

	public String getSuccessPhone() {
		return successPhone;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public void setEvaluateScore(String evaluateScore) {
		this.evaluateScore = evaluateScore;
	}

	public void setSrcAddr(String srcAddr) {
		this.srcAddr = srcAddr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuccessName(String successName) {
		this.successName = successName;
	}

	public void setSuccessNo(String successNo) {
		this.successNo = successNo;
	}

	public void setSuccessPhone(String successPhone) {
		this.successPhone = successPhone;
	}

	@Override
	public String toString() {
		// Prints only callTime, srcAddr, destAddr and status. evaluateScore and the three success
		// fields never appear in this output, so logs built from it leave them out.
		return "TaxiOrderBean [callTime=" + callTime + ", srcAddr=" + srcAddr
				+ ", destAddr=" + destAddr + ", status=" + status + "]";
	}

}
