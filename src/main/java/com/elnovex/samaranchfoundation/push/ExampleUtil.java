package com.elnovex.samaranchfoundation.push;

/**
 * 推送消息用到的工具方法
 */
public class ExampleUtil {

	/**
	 * null、空串或只含空白时为 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
