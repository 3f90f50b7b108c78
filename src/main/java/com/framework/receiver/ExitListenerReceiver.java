/*
 * Finishes the activity that registered this receiver when a broadcast arrives, by casting the
 * delivered context to Activity.
 */
package com.framework.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitListenerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity) context).finish();
	}

}
