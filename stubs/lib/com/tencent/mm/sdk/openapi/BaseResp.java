package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the old WeChat SDK's response type (the share and sign-in service can't be
 * had here). WXEntryActivity receives it in onResp and reads none of its members.
 */
public class BaseResp {
}
