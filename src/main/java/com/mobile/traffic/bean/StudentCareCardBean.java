/*
 * Holds one card record linked to a student: identifiers (id, accountId, userId, icNo), flags
 * (accountFlag, lossFlag), phone and certs, and the student and school names. All ten fields are
 * strings stored without validation. toString prints all of them, in an order that differs from
 * the declaration order.
 */
package com.mobile.traffic.bean;

public class StudentCareCardBean {
	/**
	 * accountFlag and lossFlag share names with fields of ScanCardBean, but the two classes are
	 * separate types and nothing here converts between them.
	 */
	private String accountFlag;
	private String accountId;
	private String certs;
	private String icNo;
	private String id;
	private String lossFlag;
	private String phone;
	private String schoolName;
	private String stuName;
	private String userId;

	public String getAccountFlag() {
		return accountFlag;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getCerts() {
		return certs;
	}

	public String getIcNo() {
		return icNo;
	}

	public String getId() {
		return id;
	}

	public String getLossFlag() {
		return lossFlag;
	}

	public String getPhone() {
		return phone;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getStuName() {
		return stuName;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccountFlag(String accountFlag) {
		this.accountFlag = accountFlag;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCerts(String certs) {
		this.certs = certs;
	}

	public void setIcNo(String icNo) {
		this.icNo = icNo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLossFlag(String lossFlag) {
		this.lossFlag = lossFlag;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Starts with the identifiers (id, accountId, userId, icNo), then flags and names; any
		// field added to the class must be added here too to appear in the output.
		return "StudentCareCardBean [id=" + id + ", accountId=" + accountId
				+ ", userId=" + userId + ", icNo=" + icNo + ", accountFlag="
				+ accountFlag + ", phone=" + phone + ", certs=" + certs
				+ ", stuName=" + stuName + ", schoolName=" + schoolName
				+ ", lossFlag=" + lossFlag + "]";
	}

}
