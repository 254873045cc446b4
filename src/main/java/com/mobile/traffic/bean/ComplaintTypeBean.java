/*
 * Read-only complaint type: an id and the name shown in lists.
 */
package com.mobile.traffic.bean;

/**
 * 投诉类型实体类
 */
public class ComplaintTypeBean {

	private String typeId;

	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
