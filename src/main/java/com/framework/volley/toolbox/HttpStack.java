package com.framework.volley.toolbox;

import com.framework.volley.AuthFailureError;
import com.framework.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 执行请求的组件其基于 Apache HttpClient or HttpURLConnection.
 */
public interface HttpStack {

  /**
   * 执行请求并返回对应的Response.
   * @param request 要执行的请求
   * @param additionalHeaders 额外的请求头
   * @return 请求的结果 
   */
  HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) 
      throws IOException, AuthFailureError;
}
