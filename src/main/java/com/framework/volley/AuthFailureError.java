package com.framework.volley;

/**
 * 认证失败的错误.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {}
