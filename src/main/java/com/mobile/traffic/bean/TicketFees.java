/*
 * Holds refund fee figures as three strings, refundAmt, refundRate and refundSxf, with no
 * arithmetic linking them.
 */
package com.mobile.traffic.bean;

public class TicketFees {
	/**
	 * refundAmt is not derived from the other two fields; each value is stored exactly as given.
	 */
	private String refundAmt;
	private String refundRate;
	private String refundSxf;
	public String getRefundAmt() {
		return refundAmt;
	}
	public String getRefundRate() {
		return refundRate;
	}
	public String getRefundSxf() {
		return refundSxf;
	}
	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}
	public void setRefundRate(String refundRate) {
		this.refundRate = refundRate;
	}
	public void setRefundSxf(String refundSxf) {
		this.refundSxf = refundSxf;
	}
	@Override
	public String toString() {
		return "TicketFees [refundRate=" + refundRate + ", refundSxf="
				+ refundSxf + ", refundAmt=" + refundAmt + "]";
	}
	
	
	
}
