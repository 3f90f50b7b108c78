/*
 * Holds one HTTP reply as the network layer builds it: status, body bytes and headers, kept as the
 * given references.
 */
package com.framework.volley;

import java.util.Map;

/**
 * 网络请求的原始结果: 状态码, 内容和响应头.
 */
public class NetworkResponse {

  /** Http状态码. */
  public final int statusCode;

  /** 返回数据. */
  public final byte[] data;

  /** 响应头, 键名不区分大小写. */
  public final Map<String, String> headers;

  public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
    this.statusCode = statusCode;
    this.data = data;
    this.headers = headers;
  }
}
