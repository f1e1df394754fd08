/*
 * Pairs a shared ImageCache with its count of users; CacheMap raises the count on each getCache,
 * and when releaseCache brings it to zero it destroys the cache and clears the reference.
 */
package com.quatetix.mscope.emapiclient.jpip;

public class ImageCacheRef {
  private ImageCache cache;
  private Integer counter;

  public ImageCacheRef(ImageCache cache, Integer counter) {
    this.cache = cache;
    this.counter = counter;
  }

  public ImageCache getCache() {
    return cache;
  }

  public void setCache(ImageCache cache) {
    this.cache = cache;
  }

  public Integer getCounter() {
    return counter;
  }

  public void setCounter(Integer counter) {
    this.counter = counter;
  }

  public void incrementCounter() {
    this.counter++;
  }

  public void decrementCounter() {
    this.counter--;
  }
}
