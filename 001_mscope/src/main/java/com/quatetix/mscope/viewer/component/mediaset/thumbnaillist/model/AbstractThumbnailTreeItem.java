package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import com.quatetix.mscope.common.mediaset.Media;

/**
 * Base of the items of a {@link ThumbnailTreeModel}: a label and a description, and no media.
 * Subclasses that stand for a media override {@link #hasMedia()} and {@link #getMedia()}.
 */
public abstract class AbstractThumbnailTreeItem implements MutableThumbnailTreeItem {

	private final String label;
	private final String description;

	protected AbstractThumbnailTreeItem(String label, String description) {
		this.label = label != null ? label : "";
		this.description = description != null ? description : "";
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean hasMedia() {
		return false;
	}

	@Override
	public Media getMedia() {
		return null;
	}

	/**
	 * Items hold no resources of their own.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public String toString() {
		return label;
	}
}
