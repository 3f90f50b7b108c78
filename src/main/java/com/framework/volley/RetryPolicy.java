package com.framework.volley;

/** 
 * 请求重试策略. 每一个 {@link Request} 都需要有一个重试策略.
 */
public interface RetryPolicy {

  /**
   * 返回当前的超时时间.
   */
  int getCurrentTimeout();

  /**
   * 返回当前尝试的连接次数.
   */
  int getCurrentRetryCount();

  /**
   * 准备重试请求时调用.
   * @param error 本次重试请求的错误信息.
   * @throws VolleyError 如果出错就停止请求.
   */
  void retry(VolleyError error) throws VolleyError;
}
