/*
 * Lets a request's send be repeated once after a timeout, and doubles the timeout each time retry
 * is called.
 */
package com.framework.volley;

/**
 * 默认重试策略: 2500ms 超时, 重试 1 次, 每次重试超时时间翻倍.
 */
public class DefaultRetryPolicy implements RetryPolicy {

  private static final int MAX_RETRIES = 1;

  private int mCurrentTimeoutMs = 2500;

  private int mCurrentRetryCount;

  @Override
  public int getCurrentTimeout() {
    return mCurrentTimeoutMs;
  }

  @Override
  public int getCurrentRetryCount() {
    return mCurrentRetryCount;
  }

  @Override
  public void retry(VolleyError error) throws VolleyError {
    // The count and timeout grow before the check: the first call leaves 5000ms and returns, and a
    // second call throws the given error.
    mCurrentRetryCount++;
    mCurrentTimeoutMs *= 2;
    if (mCurrentRetryCount > MAX_RETRIES) {
      throw error;
    }
  }
}
