/*
 * A per-user view over a shared tile cache. Every cache operation is forwarded unchanged to the
 * shared delegate, so all views of the same media see and change the same tiles. setTileSet is the
 * exception: it goes only to this view's own filter. registerUser creates each view and passes in
 * that user's eviction guard as the filter.
 */
package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.managed.ManagedLockingCache;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

class TileCacheImpl implements TileCache {

    private final MediaReference mediaReference;
    /**
     * Typed as Cache even though the constructor takes a ManagedLockingCache, since only Cache
     * methods are called on it.
     */
    private final Cache<TileId, Tile> delegate;
    private final TileSetCacheEvictionFilter filter;

    /**
     * Package-private; in the code shown, only registerUser constructs it.
     */
    TileCacheImpl(MediaReference mediaReference, ManagedLockingCache<TileId, Tile> delegate, TileSetCacheEvictionFilter filter) {
        this.mediaReference = mediaReference;
        this.delegate = delegate;
        this.filter = filter;
    }

    @Override
    public void destroy() {
        // The delegate cache and the filter are owned by the cache manager
    }

    @Override
    public MediaReference getMediaReference() {
        return mediaReference;
    }

    /**
     * Sets the tiles this user needs kept; it changes only this view's guard and does not affect
     * what other views can read.
     */
    @Override
    public void setTileSet(TileSet tileSet) {
        filter.setTileSet(tileSet);
    }

    @Override
    public void addCacheListener(CacheListener<? extends TileId> l) {
        delegate.addCacheListener(l);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsKey(TileId key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(Tile value) {
        return delegate.containsValue(value);
    }

    @Override
    public Tile get(TileId key) {
        return delegate.get(key);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Set<TileId> keySet() {
        return delegate.keySet();
    }

    @Override
    public Tile put(TileId key, Tile value) {
        return delegate.put(key, value);
    }

    @Override
    public void putAll(Map<? extends TileId, ? extends Tile> t) {
        delegate.putAll(t);
    }

    @Override
    public Tile remove(TileId key) {
        // Removal also acts on the shared delegate and is seen by all views of this media.
        return delegate.remove(key);
    }

    @Override
    public void removeCacheListener(CacheListener<? extends TileId> l) {
        delegate.removeCacheListener(l);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Collection<Tile> values() {
        return delegate.values();
    }
}
