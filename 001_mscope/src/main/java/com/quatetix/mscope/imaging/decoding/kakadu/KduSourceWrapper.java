package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.Kdu_compressed_source;

/**
 * Wrapper to maintain a reference to an open kdu_compressed_source object.
 * Also provides some synchronization semantics.
 */
public interface KduSourceWrapper {

	/**
	 * Gets the source.
	 * @return source
	 */
	Kdu_compressed_source getSource();
	
	/**
	 * Gets the source lock. This lock is used to perform synchronized operations on the source.
	 * @return An object containing the source lock
	 */
	Object getSourceLock();
	
	/**
	 * Gets the source validity.
	 * @return true iff {@link #getSource()} returns a valid kdu_compressed_source
	 */
	boolean isSourceValid();
}
