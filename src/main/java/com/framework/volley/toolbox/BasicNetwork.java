/*
 * Sends a request through the HttpStack in a loop until a reply arrives or an error ends it.
 * Headers are copied into a case-insensitive map and the body is read fully into bytes. On a
 * timeout the request's retry policy either lets the loop send again with a longer timeout or
 * throws.
 */
package com.framework.volley.toolbox;

import com.framework.volley.Network;
import com.framework.volley.NetworkResponse;
import com.framework.volley.NoConnectionError;
import com.framework.volley.Request;
import com.framework.volley.ServerError;
import com.framework.volley.TimeoutError;
import com.framework.volley.VolleyError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 通过 {@link HttpStack} 执行请求的 {@link Network}; 超时按请求的重试策略重试,
 * 非 2xx 状态和连接失败作为错误抛出.
 */
public class BasicNetwork implements Network {

  private final HttpStack mHttpStack;

  public BasicNetwork(HttpStack httpStack) {
    mHttpStack = httpStack;
  }

  @Override
  public NetworkResponse performRequest(Request<?> request) throws VolleyError {
    while (true) {
      try {
        // No extra headers are added; the stack reads the current timeout from the retry policy on
        // each pass.
        HttpResponse httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : httpResponse.getAllHeaders()) {
          headers.put(header.getName(), header.getValue());
        }
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        NetworkResponse networkResponse = new NetworkResponse(statusCode,
            EntityUtils.toByteArray(httpResponse.getEntity()), headers);
        // Only 200–299 count as success; a 304 or 404, for example, becomes an error carrying the
        // response.
        if (statusCode >= 200 && statusCode <= 299) {
          return networkResponse;
        }
        throw new ServerError(networkResponse);
      } catch (SocketTimeoutException e) {
        request.getRetryPolicy().retry(new TimeoutError());
      } catch (MalformedURLException e) {
        throw new RuntimeException("Bad URL " + request.getUrl(), e);
      } catch (IOException e) {
        // Other I/O failures, such as a refused connection, end the request at once without a
        // retry.
        throw new NoConnectionError(e);
      }
    }
  }
}
