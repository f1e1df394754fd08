package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import com.quatetix.mscope.common.media.thumbnail.ThumbnailDescription;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * A thumbnail tree item represents an item in a thumbnail tree model. The item can be associated with a media,
 * attribute, or can have no logical association at all. Use {@link #hasMedia()} to determine if a media is
 * associated.
 * 
 */
public interface ThumbnailTreeItem extends ThumbnailDescription {

	/**
	 * @return True if this item is a media tree item, false otherwise.
	 */
	public boolean hasMedia();

	/**
	 * @return The media from this item, or null if {@link #hasMedia()} returns false.
	 */
	public Media getMedia();

}
