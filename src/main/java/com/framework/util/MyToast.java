package com.framework.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToast {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * An empty message, such as the null text of a timeout error, shows nothing.
	 */
	public static void showToast(Context context, String msg, int duration) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	public static void showNetErrorToast(Context context) {
		showToast(context, "网络连接失败，请检查网络");
	}
}
