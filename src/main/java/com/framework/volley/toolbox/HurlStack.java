/*
 * Runs one request over HttpURLConnection and wraps the outcome in an Apache HttpResponse. The
 * timeouts come from the request's retry policy on every call, so each retry opens a new
 * connection with the doubled timeout. Only POST sets a method and body; any other method goes out
 * as GET, the connection's default.
 */
package com.framework.volley.toolbox;

import com.framework.volley.AuthFailureError;
import com.framework.volley.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 {@link HttpURLConnection} 的 {@link HttpStack} (使用系统的代理设置).
 */
public class HurlStack implements HttpStack {

  @Override
  public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
      throws IOException, AuthFailureError {
    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
    int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
    connection.setConnectTimeout(timeoutMs);
    connection.setReadTimeout(timeoutMs);
    for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
      connection.addRequestProperty(header.getKey(), header.getValue());
    }
    if (request.getMethod() == Request.Method.POST) {
      connection.setRequestMethod("POST");
      byte[] body = request.getBody();
      // With no params, neither a body nor a Content-Type is sent.
      if (body != null) {
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", request.getBodyContentType());
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
      }
    }
    int responseCode = connection.getResponseCode();
    // -1 means the reply couldn't be read as HTTP; throwing IOException makes the network layer
    // report a connection error.
    if (responseCode == -1) {
      throw new IOException("Could not retrieve response code from HttpUrlConnection.");
    }
    BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
        new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
    InputStream in;
    // getInputStream throws for error statuses such as 404, so the body then comes from the error
    // stream, which can be null.
    try {
      in = connection.getInputStream();
    } catch (IOException e) {
      in = connection.getErrorStream();
    }
    BasicHttpEntity entity = new BasicHttpEntity();
    // An empty stream is used when there is no body, so reading the entity gives zero bytes
    // instead of failing.
    entity.setContent(in != null ? in : new ByteArrayInputStream(new byte[0]));
    response.setEntity(entity);
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      // The status line comes back under a null key; only the first value of each header is kept.
      if (header.getKey() != null) {
        response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
      }
    }
    return response;
  }
}
