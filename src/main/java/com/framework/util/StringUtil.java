package com.framework.util;

public class StringUtil {

	/**
	 * null becomes ""; other text is trimmed.
	 */
	public static String filterString(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * null, "" and blank text count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A double-width character such as a Chinese one counts 2, any other counts 1; null gives 0.
	 */
	public static int getStringLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0xff ? 2 : 1;
		}
		return length;
	}
}
