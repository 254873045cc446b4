package com.mobile.traffic.bean;

/**
 * 分页结果: one page of items ("datas") and the number of pages ("totalPages").
 */
public class PagedResult<T> {

	private T[] datas;

	private int totalPages;

	public T[] getDatas() {
		return datas;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
