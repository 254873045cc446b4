/*
 * Holds one refund record as three strings: an amount, a refund order number and a trade number.
 * The values are set and read through plain accessors with no checks.
 */
package com.mobile.traffic.bean;

public class RefundOrderBean {

	/**
	 * The amount is kept as text, so any parsing or arithmetic on it is up to the caller.
	 */
	private String refundAmt;
	private String refundOrderNo;
	private String tradeNo;
	
	public String getRefundAmt() {
		return refundAmt;
	}
	public String getRefundOrderNo() {
		return refundOrderNo;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}
	public void setRefundOrderNo(String refundOrderNo) {
		this.refundOrderNo = refundOrderNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	@Override
	public String toString() {
		return "RefundOrderBean [refundAmt=" + refundAmt + ", refundOrderNo="
				+ refundOrderNo + ", tradeNo=" + tradeNo + "]";
	}
	
	
	
	
}
