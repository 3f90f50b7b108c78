package com.framework.volley.toolbox;

import com.framework.volley.Cache;
import com.framework.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 解析响应头: 编码和缓存信息.
 */
public class HttpHeaderParser {

  /**
   * 由 Date, Cache-Control, Expires 和 ETag 得出缓存实体; no-cache/no-store 时返回 null.
   */
  public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
    long now = System.currentTimeMillis();
    Map<String, String> headers = response.headers;
    long serverDate = parseDateAsEpoch(headers.get("Date"));
    long serverExpires = parseDateAsEpoch(headers.get("Expires"));
    long softExpire = 0;
    String cacheControl = headers.get("Cache-Control");
    if (cacheControl != null) {
      for (String token : cacheControl.split(",")) {
        token = token.trim();
        if (token.equals("no-cache") || token.equals("no-store")) {
          return null;
        } else if (token.startsWith("max-age=")) {
          try {
            softExpire = now + Long.parseLong(token.substring(8)) * 1000;
          } catch (NumberFormatException e) {
            // 忽略无效的 max-age
          }
        }
      }
    }
    if (softExpire == 0 && serverDate > 0 && serverExpires >= serverDate) {
      softExpire = now + (serverExpires - serverDate);
    }
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.etag = headers.get("ETag");
    entry.softTtl = softExpire;
    entry.ttl = softExpire;
    entry.serverDate = serverDate;
    entry.responseHeaders = headers;
    return entry;
  }

  /** 解析 RFC 1123 日期, 无法解析时返回 0. */
  public static long parseDateAsEpoch(String dateStr) {
    if (dateStr == null) {
      return 0;
    }
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      return format.parse(dateStr).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  /** Content-Type 中的 charset; 没有时按 UTF-8. */
  public static String parseCharset(Map<String, String> headers) {
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      String[] params = contentType.split(";");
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
