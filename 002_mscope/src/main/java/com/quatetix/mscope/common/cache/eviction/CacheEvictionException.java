/*
 * Checked exception for eviction failures: ManageableCacheEvictorImpl throws it when a goal stays
 * unmet, and ResourceManagedCache wraps it in a SpacePurgingException.
 */
package com.quatetix.mscope.common.cache.eviction;

/**
 * Thrown on problems while cache eviction
 * 
 */
public class CacheEvictionException extends Exception {

	public CacheEvictionException() {

	}

	public CacheEvictionException(String message) {
		super(message);
	}

	public CacheEvictionException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheEvictionException(Throwable cause) {
		super(cause);
	}

}
