package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

/**
 * A ThumbnailTreeItem that can be destroyed. An item should only be used until it is destroyed.
 * 
 */
public interface MutableThumbnailTreeItem extends ThumbnailTreeItem {

	/**
	 * Once destroyed, this item is unusable.
	 * 
	 */
	public void destroy();

}
