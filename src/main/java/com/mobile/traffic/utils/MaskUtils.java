package com.mobile.traffic.utils;

/**
 * 号码脱敏
 */
public class MaskUtils {

	/**
	 * Keeps the first 3 and the last 4 characters and masks the rest with "*", e.g.
	 * "320481199001011234" gives "320***********1234". Values of 7 characters or less are
	 * returned unchanged.
	 */
	public static String maskNumber(String number) {
		if (number == null || number.length() <= 7) {
			return number;
		}
		StringBuilder sb = new StringBuilder(number.substring(0, 3));
		for (int i = 3; i < number.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(number.substring(number.length() - 4));
		return sb.toString();
	}
}
