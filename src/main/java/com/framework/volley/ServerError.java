package com.framework.volley;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends VolleyError {

  public ServerError(NetworkResponse response) {
    super(response);
  }

  /**
   * For failures with no NetworkResponse to attach.
   */
  public ServerError() {
  }
}
