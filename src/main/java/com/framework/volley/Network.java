package com.framework.volley;

/**
 * 执行网路请求的接口.
 */
public interface Network {

  /**
   * 把request里面的内容发向网络端.
   */
  NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
