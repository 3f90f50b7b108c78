package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the old WeChat SDK's request type (the share and sign-in service can't be
 * had here). WXEntryActivity receives it in onReq and reads none of its members.
 */
public class BaseReq {
}
