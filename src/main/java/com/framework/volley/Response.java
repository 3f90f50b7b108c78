/*
 * Wraps a request outcome as either a parsed result with its cache entry or an error, built only
 * through the two static factories. isSuccess tells them apart by whether error is null, so result
 * and cacheEntry hold meaning only when it returns true.
 */
package com.framework.volley;

/**
 * 请求响应.
 */
public class Response<T> {

  /**
   * Callback 请求结果 Listener.
   */
  public interface Listener<T> {

    /**
     * 在UI线程调用.
     * 请求结果可用.
     */
    void onResponse(T response);
  }

  /** 请求错误时的回调. */
  public interface ErrorListener {

    /**
     * 当请求出错时的回调.
     */
    void onErrorResponse(VolleyError error);
  }

  /** 请求结果，失败为空. */
  public final T result;

  /** 请求响应的缓存实体.*/
  public final Cache.Entry cacheEntry;

  /** 请求失败的错误信息. */
  public final VolleyError error;

  /** 是否为中间的的Response. */
  public boolean intermediate = false;

  public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
    return new Response<T>(result, cacheEntry);
  }

  public static <T> Response<T> error(VolleyError error) {
    return new Response<T>(error);
  }

  private Response(T result, Cache.Entry cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }

  private Response(VolleyError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }

  /**
   * True for every response made by success, whose constructor sets error to null.
   */
  public boolean isSuccess() {
    return error == null;
  }

}
