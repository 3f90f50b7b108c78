package com.framework.volley;

/**
 * 认证失败 (401/403) 的错误.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

  public AuthFailureError() {
  }

  public AuthFailureError(NetworkResponse response) {
    super(response);
  }
}
