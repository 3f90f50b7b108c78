/*
 * Runs requests on a fixed pool of four daemon threads. add records the request in the current set
 * and queues a dispatch, which performs the network call, parses the reply, optionally caches it
 * and posts the outcome to the delivery. The delivery's finish takes the request back out of the
 * set, which cancelAll scans by tag. start must run before add, since add uses the pool that start
 * creates.
 */
package com.framework.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列: 请求在网络线程池中执行, 结果经 {@link ResponseDelivery} 回到主线程.
 */
public class RequestQueue {

  private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

  /** 已加入且尚未结束的请求. */
  private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

  private final Cache mCache;
  private final Network mNetwork;
  private final ResponseDelivery mDelivery;
  private ExecutorService mNetworkDispatchers;

  public RequestQueue(Cache cache, Network network, ResponseDelivery delivery) {
    mCache = cache;
    mNetwork = network;
    mDelivery = delivery;
  }

  /** 启动网络线程池. */
  public void start() {
    mCache.initialize();
    final AtomicInteger count = new AtomicInteger();
    mNetworkDispatchers = Executors.newFixedThreadPool(DEFAULT_NETWORK_THREAD_POOL_SIZE, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        // Daemon threads don't keep the process alive; their names are numbered from 1.
        Thread t = new Thread(r, "Volley-NetworkDispatcher-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
      }
    });
  }

  public Cache getCache() {
    return mCache;
  }

  /** 取消所有标签为 tag 的请求. */
  public void cancelAll(Object tag) {
    synchronized (mCurrentRequests) {
      for (Request<?> request : mCurrentRequests) {
        // Tags match by identity, not equals, so the same tag object that was set must be passed.
        if (request.getTag() == tag) {
          request.cancel();
        }
      }
    }
  }

  public <T> Request<T> add(final Request<T> request) {
    request.setRequestQueue(this);
    synchronized (mCurrentRequests) {
      mCurrentRequests.add(request);
    }
    mNetworkDispatchers.execute(new Runnable() {
      @Override
      public void run() {
        dispatch(request);
      }
    });
    return request;
  }

  void finish(Request<?> request) {
    synchronized (mCurrentRequests) {
      mCurrentRequests.remove(request);
    }
  }

  /** 在网络线程中执行请求并解析结果. */
  private void dispatch(Request<?> request) {
    // A request canceled before it runs is finished here with no delivery, so it still leaves the
    // current set.
    if (request.isCanceled()) {
      request.finish();
      return;
    }
    try {
      Response<?> response = request.parseNetworkResponse(mNetwork.performRequest(request));
      if (request.shouldCache() && response.cacheEntry != null) {
        mCache.put(request.getCacheKey(), response.cacheEntry);
      }
      mDelivery.postResponse(request, response);
    } catch (VolleyError error) {
      mDelivery.postError(request, error);
    } catch (Exception e) {
      mDelivery.postError(request, new VolleyError(e));
    }
  }
}
