package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the old WeChat SDK's callback interface, which WXEntryActivity implements:
 * requests from and responses to WeChat are handed to it.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
