/*
 * Base of every request. Subclasses parse raw bytes into T on a network thread and deliver T on
 * the handler's thread. This class holds the method, URL, tag, cancel flag and a retry policy of
 * its own. RequestQueue.add sets the queue reference, so that finish can remove the request from
 * the queue. Canceling only sets a flag, which is checked before dispatch and again before
 * delivery.
 */
package com.framework.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 所有网络请求的基类; T 为解析后的结果类型.
 */
public abstract class Request<T> {

  /** 请求方式. */
  public interface Method {
    int GET = 0;
    int POST = 1;
  }

  private static final String PARAMS_ENCODING = "UTF-8";

  private final int mMethod;
  private final String mUrl;
  private final Response.ErrorListener mErrorListener;
  /**
   * A new policy per request, so retry counts and grown timeouts do not carry over from one
   * request to another.
   */
  private final RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
  private RequestQueue mRequestQueue;
  private Object mTag;
  /**
   * Volatile because cancel may run on any thread, while the flag is read on network and handler
   * threads.
   */
  private volatile boolean mCanceled;

  public Request(int method, String url, Response.ErrorListener listener) {
    mMethod = method;
    mUrl = url;
    mErrorListener = listener;
  }

  public int getMethod() {
    return mMethod;
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * The key is the URL, so two GETs to one URL share a cache key.
   */
  public String getCacheKey() {
    return mUrl;
  }

  /** 设置标签, 用于 {@link RequestQueue#cancelAll(Object)}. */
  public void setTag(Object tag) {
    mTag = tag;
  }

  public Object getTag() {
    return mTag;
  }

  public RetryPolicy getRetryPolicy() {
    return mRetryPolicy;
  }

  void setRequestQueue(RequestQueue requestQueue) {
    mRequestQueue = requestQueue;
  }

  /** 请求结束 (完成或取消), 从队列中移除. */
  void finish() {
    // A request that was never added to a queue has nothing to remove itself from.
    if (mRequestQueue != null) {
      mRequestQueue.finish(this);
    }
  }

  /** 取消后不会再回调 listener. */
  public void cancel() {
    mCanceled = true;
  }

  public boolean isCanceled() {
    return mCanceled;
  }

  /** 只有 GET 的结果可以缓存, POST 从不缓存. */
  public boolean shouldCache() {
    return mMethod == Method.GET;
  }

  /** POST 的表单参数; 返回 null 时不发送请求体. */
  protected Map<String, String> getParams() throws AuthFailureError {
    return null;
  }

  public String getBodyContentType() {
    return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
  }

  /** 把 getParams() 编码为 application/x-www-form-urlencoded 的请求体. */
  public byte[] getBody() throws AuthFailureError {
    Map<String, String> params = getParams();
    // An empty map sends no body, just as null does.
    if (params == null || params.isEmpty()) {
      return null;
    }
    StringBuilder encoded = new StringBuilder();
    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        // The separator goes before each pair but the first. For example, a map iterating a=1 then
        // b="x y" encodes to a=1&b=x+y.
        if (encoded.length() > 0) {
          encoded.append('&');
        }
        encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=')
            .append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
      }
      return encoded.toString().getBytes(PARAMS_ENCODING);
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, uee);
    }
  }

  /** 在工作线程中把原始结果解析为 T. */
  protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

  /** 在主线程中把结果交给 listener. */
  protected abstract void deliverResponse(T response);

  /** 在主线程中把错误交给 ErrorListener. */
  public void deliverError(VolleyError error) {
    if (mErrorListener != null) {
      mErrorListener.onErrorResponse(error);
    }
  }
}
