/*
 * Receives callback intents from the chat SDK. The IWXAPI handles the launching intent and reports
 * to onReq or onResp, which only print, and then the activity closes at once.
 */
package com.elnovex.samaranchfoundation.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null app id is passed, and this activity is the event handler.
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("onreq");
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("onResp");
	}
}
