package com.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonUtil {

	/**
	 * A "提示" dialog with the message and one OK button; context must be an Activity.
	 */
	public static void showInfoDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public static void showInfoDialog(Context context, int messageId) {
		showInfoDialog(context, context.getString(messageId));
	}

	/**
	 * Both buttons hand their click to listener, which tells them apart by which.
	 */
	public static void showInfoDialog(Context context, int messageId, int titleId,
			int positiveId, int negativeId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(positiveId, listener)
				.setNegativeButton(negativeId, listener).show();
	}
}
