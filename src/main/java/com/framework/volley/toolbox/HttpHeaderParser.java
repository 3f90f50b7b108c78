/*
 * Reads response headers to build a cache entry and to pick the body's charset from Content-Type.
 */
package com.framework.volley.toolbox;

import com.framework.volley.Cache;
import com.framework.volley.NetworkResponse;

import java.util.Map;

/**
 * 解析响应头: 编码和缓存信息.
 */
public class HttpHeaderParser {

  /**
   * 由响应得出缓存实体. 请求队列不缓存, 所以不计算有效期: ttl 为 0, 即已过期.
   */
  public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    // The header lookups depend on the case-insensitive map built by the network layer, so a
    // server's "etag" still matches.
    entry.etag = response.headers.get("ETag");
    entry.responseHeaders = response.headers;
    return entry;
  }

  /** Content-Type 中的 charset; 没有时按 UTF-8. */
  public static String parseCharset(Map<String, String> headers) {
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      String[] params = contentType.split(";");
      // Index 0 is the media type, so parameters start at 1; for example, "text/html; charset=GBK"
      // yields GBK.
      for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=");
        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
          return pair[1];
        }
      }
    }
    return "UTF-8";
  }
}
