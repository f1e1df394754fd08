/*
 * Stores received JPIP data bins in a Kakadu cache that the decoder reads as its compressed
 * source, and exposes a partial map view keyed by bin class and ID. put translates the bin class
 * to Kakadu's numbering, adds the bytes, records the key and fires an add event to listeners. Main
 * header bins are also kept for get. Writes, destroy and validity checks synchronize on this
 * object, which is also the lock handed to source readers, and puts are ignored after destroy.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.backend.CacheSupport;
import com.quatetix.mscope.emapiclient.jpip.bin.BinMessage;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.imaging.decoding.kakadu.KduSourceWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kdu_jni.KduException;
import kdu_jni.Kdu_cache;
import kdu_jni.Kdu_compressed_source;

public class ImageCache extends Kdu_cache implements KduSourceWrapper, Cache<DataBinKey, DataBin> {

  /**
   * Kakadu's data bin class numbers, the targets of translateKakaduClassID.
   */
  private static final int KDU_PRECINCT_DATABIN = 0;
  private static final int KDU_TILE_HEADER_DATABIN = 1;
  private static final int KDU_TILE_DATABIN = 2;
  private static final int KDU_MAIN_HEADER_DATABIN = 3;
  private static final int KDU_META_DATABIN = 4;

  /**
   * Ordered by DataBinKey.compareTo; backs size, containsKey and keySet.
   */
  private final Set<DataBinKey> availableDataBins = new TreeSet<DataBinKey>();
  private final CacheSupport<DataBinKey> cacheSupport = new CacheSupport<DataBinKey>();
  /**
   * Main header bins by in-class ID, the only values get can return.
   */
  private final Map<Long, DataBin> mainHeaderDataBins = new TreeMap<Long, DataBin>();
  private boolean destroyed = false;

  public void addCacheListener(CacheListener<? extends DataBinKey> l) {
    cacheSupport.addCacheListener(l);
  }

  public void removeCacheListener(CacheListener<? extends DataBinKey> l) {
    cacheSupport.removeCacheListener(l);
  }

  public int size() {
    return availableDataBins.size();
  }

  public boolean isEmpty() {
    return availableDataBins.isEmpty();
  }

  public boolean containsKey(DataBinKey key) {
    return availableDataBins.contains(key);
  }

  public boolean containsValue(DataBin value) {
    throw new UnsupportedOperationException();
  }

  public DataBin get(DataBinKey key) {
    // only main header data bins (class 6) are kept for lookup
    if (key.getBinClass() != BinMessage.MAIN_HEADER_DATA_BIN)
      throw new UnsupportedOperationException();

    return mainHeaderDataBins.get(key.getInClassID());
  }

  /**
   * Shares its lock with getSourceLock, so additions are serialized with anything locking the
   * source; it returns null in every case, never a previous value.
   */
  public synchronized DataBin put(DataBinKey key, DataBin value) {
    if (destroyed)
      return null;

    // Translated first, so an unsupported class throws before anything is stored or announced.
    int kduBinClass = translateKakaduClassID(value.getBinClass());
    try {
      // The whole byte array is added from offset 0 to code stream 0 under the bin's ID.
      Add_to_databin(kduBinClass, 0, value.getID(), value.getData(), 0, value.getData().length, true);

      availableDataBins.add(key);

      if (key.getBinClass() == BinMessage.MAIN_HEADER_DATA_BIN) {
        mainHeaderDataBins.put(key.getInClassID(), value);
        // After the main header grows, the read scope is pointed at the main header of code stream
        // 0.
        Set_read_scope(KDU_MAIN_HEADER_DATABIN, 0, 0);
      }

      cacheSupport.fireCacheEvent(new JpipCacheEvent(this,
                                                     CacheEvent.EVENT_TYPE.ADD,
                                                     key,
                                                     0));
    }
    catch (KduException e) {
      // Kakadu failures are rethrown unchecked, since put declares no checked exception.
      throw new RuntimeException(e);
    }
    return null;
  }

  public DataBin remove(DataBinKey key) {
    throw new UnsupportedOperationException();
  }

  public void putAll(Map<? extends DataBinKey, ? extends DataBin> t) {
    for (Map.Entry<? extends DataBinKey, ? extends DataBin> entry : t.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  public void clear() {
    throw new UnsupportedOperationException();
  }

  public Set<DataBinKey> keySet() {
    // Read-only view that still reflects later puts.
    return Collections.unmodifiableSet(availableDataBins);
  }

  public Collection<DataBin> values() {
    throw new UnsupportedOperationException();
  }

  private static int translateKakaduClassID(int javaClassId) {
    switch (javaClassId) {
      case BinMessage.PRECINCT_DATA_BIN:
        return KDU_PRECINCT_DATABIN;
      case BinMessage.TILE_HEADER_DATA_BIN:
        return KDU_TILE_HEADER_DATABIN;
      case BinMessage.TILE_DATA_BIN:
        return KDU_TILE_DATABIN;
      case BinMessage.MAIN_HEADER_DATA_BIN:
        return KDU_MAIN_HEADER_DATABIN;
      case BinMessage.METADATA_DATA_BIN:
        return KDU_META_DATABIN;
    }

    throw new IllegalArgumentException("Unsupported databin class");
  }

  /* KduSourceWrapper Implementation */

  public Kdu_compressed_source getSource() {
    return this;
  }

  public Object getSourceLock() {
    return this;
  }

  public synchronized boolean isSourceValid() {
    return !destroyed;
  }

  public synchronized void destroy() {
    // Once set, put returns without storing and isSourceValid reports false; a failure while
    // closing the Kakadu cache is ignored.
    destroyed = true;
    availableDataBins.clear();
    mainHeaderDataBins.clear();
    cacheSupport.destroy();
    try {
		Close();
	} catch (KduException ke) {
	}
  }

  public String getStateAsString() {
    return "";
  }
}
