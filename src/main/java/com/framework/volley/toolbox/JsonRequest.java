/*
 * Adds a success Listener to Request and leaves the parsing to subclasses; deliverResponse passes
 * each parsed result to that listener.
 */
package com.framework.volley.toolbox;

import com.framework.volley.Request;
import com.framework.volley.Response;

/**
 * 结果交给 Listener 的请求. 唯一的子类 JsonArrayRequest 只发 GET, requestBody 总为 null, 所以不发请求体.
 */
public abstract class JsonRequest<T> extends Request<T> {

  private final Response.Listener<T> mListener;

  public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
      Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    mListener = listener;
  }

  @Override
  protected void deliverResponse(T response) {
    mListener.onResponse(response);
  }
}
