package com.framework.volley.toolbox;

import com.framework.volley.AuthFailureError;

/** 
 * 认证接口用于从吧服务器的交互的接口.
 */
public interface Authenticator {

  /**
   * 取得Auth 认证接口.
   */
  String getAuthToken() throws AuthFailureError;

  /**
   * 废弃Auth认证
   */
  void invalidateAuthToken(String authToken);
}
