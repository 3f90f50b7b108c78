package com.framework.volley;

/**
 * Indicates that there was a network error when performing a request.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {

  public NetworkError() {
  }

  public NetworkError(Throwable cause) {
    super(cause);
  }
}
