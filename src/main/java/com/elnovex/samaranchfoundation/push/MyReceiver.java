package com.elnovex.samaranchfoundation.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;

/**
 * 推送消息接收：点开通知时打开消息详情；自定义消息在主界面前台时转发给主界面
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 打开消息详情，通知的附加字段里带有消息 id（mid）
			Intent detailIntent = new Intent(context, InformationDetailActivity.class);
			if (bundle != null) {
				detailIntent.putExtras(bundle);
			}
			detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(detailIntent);
		}
	}

	/**
	 * 主界面在前台时，把自定义消息转发给它
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		if (BaseSlidingActivity.isForeground && bundle != null) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(BaseSlidingActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(BaseSlidingActivity.KEY_MESSAGE, message);
			if (!ExampleUtil.isEmpty(extras)) {
				msgIntent.putExtra(BaseSlidingActivity.KEY_EXTRAS, extras);
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
