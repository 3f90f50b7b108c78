package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Plain stand-in for the old WeChat SDK's API handle (the share and sign-in service can't be had
 * here), with the one member the app calls: handleIntent hands the request or response that WeChat
 * put in the intent to the handler, and answers false when the intent carries neither.
 */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
