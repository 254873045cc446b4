package com.mobile.traffic.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Joins the parts with ",", e.g. {"320481199001011234", "张三"} gives
	 * "320481199001011234,张三".
	 */
	public static String join(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
