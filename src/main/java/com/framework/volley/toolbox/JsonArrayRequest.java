/*
 * Issues a GET and turns the response bytes into a JSONArray, decoding them with the charset named
 * in the response headers. Cache metadata comes from the same response, and charset or JSON syntax
 * failures become a ParseError response rather than a thrown exception.
 */
package com.framework.volley.toolbox;

import com.framework.volley.NetworkResponse;
import com.framework.volley.ParseError;
import com.framework.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

  public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
    // Always passes GET and a null request body.
    super(Method.GET, url, null, listener, errorListener);
  }

  @Override
  protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
    try {
      // 按响应头中的编码取得字符串.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      // Cache headers are parsed only after the array parses.
      return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }

}
