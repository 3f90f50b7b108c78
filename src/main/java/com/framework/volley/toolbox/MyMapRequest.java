/*
 * Sends form-encoded parameters from a caller-supplied map and gives the response body, decoded as
 * text, to a BaseParser that builds a BaseResponseEntity. The entity travels in a success Response
 * with cache metadata from the headers, and deliverResponse later passes it to the listener.
 * Charset or JSON failures become ParseError responses. The map given to the constructor is kept
 * by reference and returned as the request parameters.
 */
package com.framework.volley.toolbox;

import com.framework.bean.BaseResponseEntity;
import com.framework.parser.BaseParser;
import com.framework.volley.AuthFailureError;
import com.framework.volley.NetworkResponse;
import com.framework.volley.ParseError;
import com.framework.volley.Request;
import com.framework.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * 这里的Request主要用于post方法，参数用Map保存.
 */
public class MyMapRequest<T> extends Request<BaseResponseEntity<T>> {

  private final Response.Listener<BaseResponseEntity<T>> mListener;
  private final static String PROTOCOL_CHARSET = "utf-8";
  /**
   * With no placeholder in the pattern, String.format returns it unchanged, so the content type is
   * the plain form-urlencoded value with no charset.
   */
  private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded", PROTOCOL_CHARSET);

  private final Map<String, String> mMap;
  private final BaseParser<T> mParser;

  public MyMapRequest(int method, String url, Map<String, String> map, BaseParser<T> parser,
      Response.Listener<BaseResponseEntity<T>> listener, Response.ErrorListener errorlistener) {
    super(method, url, errorlistener);
    mListener = listener;
    this.mMap = map;
    this.mParser = parser;
  }

  @Override
  protected Response<BaseResponseEntity<T>> parseNetworkResponse(NetworkResponse response) {
    try {
      // 按响应头中的编码取得字符串.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      System.out.println("jsonString------------>" + jsonString);
      // Only a JSONException from parseJSON is caught here; the parser runs before the cache
      // headers are read.
      return Response.success(mParser.parseJSON(jsonString), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }

  @Override
  protected void deliverResponse(BaseResponseEntity<T> response) {
    mListener.onResponse(response);
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    String params = "";
    if (mMap != null) {
      for (Map.Entry<String, String> entry : mMap.entrySet()) {
        params += entry.getKey() + ":" + entry.getValue() + ",";
      }
      System.out.println("params--------->" + params);
    }
    // Returns the stored map itself, possibly null; the loop above only builds text that is
    // printed.
    return mMap;
  }

  @Override
  public String getBodyContentType() {
    return PROTOCOL_CONTENT_TYPE;
  }
}
