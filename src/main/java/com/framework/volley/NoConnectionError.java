package com.framework.volley;

/**
 * Indicates that the device does not have an Internet connection.
 */
public class NoConnectionError extends NetworkError {

  /**
   * Used when there is no underlying cause to attach.
   */
  public NoConnectionError() {
    super();
  }

  /**
   * 无网络连接的异常.
   */
  public NoConnectionError(Throwable reason) {
    super(reason);
  }
}
