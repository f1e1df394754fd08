package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

/**
 * Used by image node to notify its container about dimension change.
 * 
 *
 */
public interface ThumbnailImageNodeContainer {
	
	/**
	 * Notify container about thumbnail dimensions change.
	 */
	void nodeResized();
}
