package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

/**
 * Simple attribute tree item for the {@link ThumbnailTreeModel}. Simply has a label and description as provided from
 * {@link AbstractThumbnailTreeItem}.
 * 
 */
public class ThumbnailTreeAttributeItem extends AbstractThumbnailTreeItem {

	/**
	 * Package-private, so only code in the model package creates these.
	 */
	ThumbnailTreeAttributeItem(String label, String description) {
		super(label, description);
	}
}
