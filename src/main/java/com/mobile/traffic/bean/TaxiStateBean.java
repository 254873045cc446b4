/*
 * Holds a taxi status update for one businessId: the status plus successNo and successPhone, all
 * as strings.
 */
package com.mobile.traffic.bean;

public class TaxiStateBean {

	private String businessId;
	/**
	 * successNo, successPhone and status also exist on TaxiOrderBean; copying them across falls to
	 * the caller, since neither class refers to the other.
	 */
	private String successNo;
	private String successPhone;
	private String status;

	public String getBusinessId() {
		return businessId;
	}

	public String getStatus() {
		return status;
	}

	public String getSuccessNo() {
		return successNo;
	}

	public String getSuccessPhone() {
		return successPhone;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuccessNo(String successNo) {
		this.successNo = successNo;
	}

	public void setSuccessPhone(String successPhone) {
		this.successPhone = successPhone;
	}

	@Override
	public String toString() {
		return "TaxiStateBean [businessId=" + businessId + ", successNo="
				+ successNo + ", successPhone=" + successPhone + ", status="
				+ status + "]";
	}

}
