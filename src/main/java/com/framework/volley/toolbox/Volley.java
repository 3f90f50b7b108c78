/*
 * Builds the standard queue: HurlStack inside BasicNetwork, NoCache, and delivery on the context's
 * main looper. The queue is started before it is returned, so add can be called at once.
 */
package com.framework.volley.toolbox;

import android.content.Context;
import android.os.Handler;

import com.framework.volley.ExecutorDelivery;
import com.framework.volley.RequestQueue;

/**
 * 创建请求队列.
 */
public class Volley {

  /**
   * 创建并启动一个请求队列: HttpURLConnection 执行请求, 不缓存, 结果回到 context 的主线程.
   */
  public static RequestQueue newRequestQueue(Context context) {
    RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()),
        new ExecutorDelivery(new Handler(context.getMainLooper())));
    queue.start();
    return queue;
  }
}
