package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

/**
 * Section tree item for {@link ThumbnailTreeModel}.
 *
 */
class ThumbnailTreeSectionItem extends AbstractThumbnailTreeItem {

	/**
	 * Label and description are both the formatted grouping value.
	 */
	ThumbnailTreeSectionItem(String label, String description) {
		super(label, description);
	}

}
