/*
 * A Cache that stores nothing: every lookup misses, and every write, invalidation, removal or
 * clear does nothing.
 */
package com.framework.volley.toolbox;

import com.framework.volley.Cache;

/**
 * 不缓存任何内容的 Cache.
 */
public class NoCache implements Cache {

  @Override
  public Entry get(String key) {
    return null;
  }

  @Override
  public void put(String key, Entry entry) {
  }

  @Override
  public void initialize() {
  }

  @Override
  public void invalidate(String key, boolean fullExpire) {
  }

  @Override
  public void remove(String key) {
  }

  @Override
  public void clear() {
  }
}
