package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for the old WeChat SDK's factory of API handles (the share and sign-in service
 * can't be had here). WeChat, here whoever plays it, opens the app's wxapi.WXEntryActivity with an
 * intent whose EXTRA_COMMAND is COMMAND_REQ (a request from WeChat) or COMMAND_RESP (the response to
 * the app's own request); the handle turns it into a BaseReq or a BaseResp for the handler.
 */
public class WXAPIFactory {

	public static final String EXTRA_COMMAND = "wxapi_command";
	public static final String COMMAND_REQ = "req";
	public static final String COMMAND_RESP = "resp";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String command = intent.getStringExtra(EXTRA_COMMAND);
				if (COMMAND_REQ.equals(command)) {
					handler.onReq(new BaseReq());
				} else if (COMMAND_RESP.equals(command)) {
					handler.onResp(new BaseResp());
				} else {
					return false;
				}
				return true;
			}
		};
	}
}
