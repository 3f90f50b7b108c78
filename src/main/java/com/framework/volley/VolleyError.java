/*
 * Base of all request errors; networkResponse is null for the no-argument and cause constructors.
 */
package com.framework.volley;

/**
 * 所有请求错误的基类; networkResponse 在服务器有回应时不为空.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

  public final NetworkResponse networkResponse;

  public VolleyError() {
    networkResponse = null;
  }

  public VolleyError(NetworkResponse response) {
    networkResponse = response;
  }

  public VolleyError(Throwable cause) {
    super(cause);
    networkResponse = null;
  }
}
