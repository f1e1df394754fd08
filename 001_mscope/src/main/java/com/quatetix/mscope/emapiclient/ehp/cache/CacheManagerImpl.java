/*
 * Hands out TileCache views per MediaReference, where all views for one reference share a single
 * memory-managed tile cache. createEntity builds one CacheTuple per reference, holding a
 * map-backed cache that MemoryManager governs and a multi-guard eviction algorithm. Each
 * registerUser wraps that shared cache in a new TileCacheImpl and gives it its own
 * TileSetCacheEvictionGuard, which is added to the shared algorithm. unregisterUser removes that
 * guard again, and the entity counts as in use while any view remains registered.
 */
package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.backend.SimpleMapCache;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.cache.eviction.algorithms.MultiGuardedCacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.managed.ResourceManagedCache;
import com.quatetix.mscope.common.datatypes.Predicate;
import com.quatetix.mscope.common.manager.AbstractSimpleManager;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.util.HashMap;
import java.util.Map;

public class CacheManagerImpl extends AbstractSimpleManager<MediaReference, CacheManagerImpl.CacheTuple, TileCache> implements CacheManager {
	
	/**
	 * Matches a view to its tuple by media reference through ObjectUtil.isEqual, so several
	 * distinct views of one reference all match the same tuple.
	 */
	@Override
	protected boolean isInstanceOfEntity(TileCache entityInstance, CacheTuple entity) {
		return ObjectUtil.isEqual(entityInstance.getMediaReference(), entity.getMediaReference());
	}
	

	@Override
	public ManagedEntity<MediaReference, CacheTuple, TileCache, TileCache> createEntity(MediaReference requestedEntityIdentifier) {
		return new ManagedGuardedMultiCacheTuple(requestedEntityIdentifier);
	}
	
	/**
	 * Shared storage for one media reference; the algorithm is kept in a field so that
	 * registerUser can add per-user guards to it later.
	 */
	public static class CacheTuple implements Destroyable {
		private final MediaReference mediaReference;
		private final ResourceManagedCache<TileId, Tile> cache;
		private final MultiGuardedCacheEvictionAlgorithm<TileId> algorithm;

		private CacheTuple(MediaReference mediaReference) {
			this.mediaReference = mediaReference;
			LockingCache<TileId, Tile> backendCache = new SimpleMapCache<>();
			MemoryManager resourceManager = MemoryManager.getInstance();
			algorithm = new MultiGuardedCacheEvictionAlgorithm<>();
			// The algorithm passed here is the same instance that registerUser later adds guards
			// to.
			cache = new ResourceManagedCache<TileId, Tile>(backendCache, resourceManager, algorithm);			
		}
		
		@Override
		public void destroy() {
			cache.destroy();
			algorithm.destroy();			
		}
		
		public MediaReference getMediaReference() {
			return mediaReference;
		}
		
		public ResourceManagedCache<TileId, Tile> getCache() {
			return cache;
		}
		
		public MultiGuardedCacheEvictionAlgorithm<TileId> getAlgorithm() {
			return algorithm;
		}			
	}


	private static class ManagedGuardedMultiCacheTuple implements ManagedEntity<MediaReference, CacheTuple, TileCache, TileCache> {
		private final MediaReference mediaReference;
		private final CacheTuple cacheTuple;
		/**
		 * TileCacheImpl does not override equals or hashCode, so each view is its own key; this
		 * key set is both the list of live users and what isAny and isAll iterate.
		 */
		private final Map<TileCache, TileSetCacheEvictionGuard> cacheGuards = new HashMap<TileCache, TileSetCacheEvictionGuard>();
		
		private ManagedGuardedMultiCacheTuple(MediaReference mediaReference) {
			this.mediaReference = mediaReference;
			this.cacheTuple = new CacheTuple(mediaReference);
		}
		
		@Override
		public void destroy() {
			cacheTuple.destroy();			
		}

		@Override
		public MediaReference getRequestedEntityIdentifier() {
			return mediaReference;
		}


		@Override
		public CacheTuple getEntity() {
			return cacheTuple;
		}
		
		/**
		 * Returns false when no views are registered.
		 */
		@Override
		public boolean isAny(Predicate<TileCache> predicate) {
			for (TileCache cache : cacheGuards.keySet()) {
				if (predicate.isTrue(cache)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns true when no views are registered, since the loop never runs.
		 */
		@Override
		public boolean isAll(Predicate<TileCache> predicate) {
			for (TileCache cache : cacheGuards.keySet()) {
				if (!predicate.isTrue(cache)) {
					return false;
				}
			}
			return true;			
		}

		/**
		 * Each call creates a fresh guard and view, even for a repeat caller; the view's
		 * setTileSet writes into this guard, and the guard is registered with the shared eviction
		 * algorithm.
		 */
		@Override
		public TileCache registerUser() {
			TileSetCacheEvictionGuard guard = new TileSetCacheEvictionGuard();
			TileCache tileCache = new TileCacheImpl(mediaReference, cacheTuple.getCache(), guard);
			cacheTuple.getAlgorithm().addCacheEvictionGuard(guard);
			cacheGuards .put(tileCache, guard);
			return tileCache;
		}

		@Override
		public void unregisterUser(TileCache entityInstance) {
			// For a view that was never registered here, remove returns null and that null is what
			// gets passed to removeCacheEvictionGuard.
			cacheTuple.getAlgorithm().removeCacheEvictionGuard(cacheGuards.remove(entityInstance));
			entityInstance.destroy();	// Only here for completeness - not actually doing anything
		}

		@Override
		public boolean isInUse() {
			// True while at least one view is still registered.
			return !cacheGuards.isEmpty();
		}
	}
}
