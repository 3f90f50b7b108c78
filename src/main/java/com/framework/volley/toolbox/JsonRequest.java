package com.framework.volley.toolbox;

import com.framework.volley.Request;
import com.framework.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 请求体为 JSON 字符串的请求.
 */
public abstract class JsonRequest<T> extends Request<T> {

  private static final String PROTOCOL_CHARSET = "utf-8";

  private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

  private final Response.Listener<T> mListener;
  private final String mRequestBody;

  public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
      Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    mListener = listener;
    mRequestBody = requestBody;
  }

  @Override
  protected void deliverResponse(T response) {
    mListener.onResponse(response);
  }

  @Override
  public String getBodyContentType() {
    return PROTOCOL_CONTENT_TYPE;
  }

  @Override
  public byte[] getBody() {
    try {
      return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Encoding not supported: " + PROTOCOL_CHARSET, uee);
    }
  }
}
