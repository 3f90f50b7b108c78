package com.framework.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Keyed store of response entries; ttl and softTtl are absolute times in epoch milliseconds, not
 * durations.
 */
public interface Cache {

  Entry get(String key);

  void put(String key, Entry entry);

  void initialize();

  void invalidate(String key, boolean fullExpire);

  void remove(String key);

  void clear();

  /**
   * 缓存数据.
   */
  class Entry {

    /** 返回数据. */
    public byte[] data;

    /** ETag .*/
    public String etag;

    /** Http响应时间.*/
    public long serverDate;

    /** TTL of this record. */
    public long ttl;

    /** Soft TTL of this record. */
    public long softTtl;

    /** Immutable response headers as received from server; must be non-null. */
    public Map<String, String> responseHeaders = Collections.emptyMap();

    /**
     * True once ttl is in the past; a ttl left at 0 always counts as expired.
     */
    public boolean isExpired() {
      return this.ttl < System.currentTimeMillis();
    }

    /**
     * Same check as isExpired, made against softTtl.
     */
    public boolean refreshNeeded() {
      return this.softTtl < System.currentTimeMillis();
    }
  }

}
