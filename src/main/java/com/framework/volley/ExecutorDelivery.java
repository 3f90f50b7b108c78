/*
 * Hands each parsed result or error to the handler's thread. A request not canceled by then gets
 * its listener or error callback there. Every delivery then finishes the request, so the queue
 * drops it from its current set. Errors travel the same path as results, wrapped in a failed
 * Response.
 */
package com.framework.volley;

import android.os.Handler;

/**
 * 把结果和错误投递到 Handler 的线程 (主线程); 投递时已取消的请求不再回调.
 */
public class ExecutorDelivery implements ResponseDelivery {

  private final Handler mHandler;

  public ExecutorDelivery(Handler handler) {
    mHandler = handler;
  }

  @Override
  public void postResponse(Request<?> request, Response<?> response) {
    postResponse(request, response, null);
  }

  @Override
  public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        deliver(request, response);
        // The extra runnable runs only after the listener has been called.
        if (runnable != null) {
          runnable.run();
        }
      }
    });
  }

  @Override
  public void postError(Request<?> request, VolleyError error) {
    postResponse(request, Response.error(error));
  }

  @SuppressWarnings("unchecked")
  private static <T> void deliver(Request<T> request, Response<?> response) {
    if (!request.isCanceled()) {
      if (response.isSuccess()) {
        request.deliverResponse((T) response.result);
      } else {
        request.deliverError(response.error);
      }
    }
    // Runs for canceled requests too, so a canceled request still leaves the queue's current set.
    request.finish();
  }
}
