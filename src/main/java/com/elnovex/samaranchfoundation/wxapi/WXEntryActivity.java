package com.elnovex.samaranchfoundation.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	

	@Override
	public void onReq(BaseReq req) {
		System.out.println("onreq");
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("onResp");
	}
}
