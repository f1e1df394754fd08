/*
 * Tree leaf holding one media. Its label is the media title, prefixed by the annotation count in
 * parentheses when annotations are enabled and the count is positive, and its description is the
 * media's description.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.Attributes;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * Media tree item for {@link ThumbnailTreeModel}.
 * 
 */
public class ThumbnailTreeMediaItem extends AbstractThumbnailTreeItem {

	private final Media media;

	public ThumbnailTreeMediaItem(Media media, boolean annotationsEnabled) {
		super(getFormattedMediaTitle(media, annotationsEnabled), media.getDescription());
		this.media = media;
	}

	@Override
	public Media getMedia() {
		return media;
	}

	@Override
	public boolean hasMedia() {
		return true;
	}

	private static String getFormattedMediaTitle(Media media, boolean annotationsEnabled) {
		StringBuilder sb = new StringBuilder();
		// For example a count of 3 and title "Slide A" give "(3) Slide A"; a missing, unset or
		// zero count, or disabled annotations, give the title alone.
		if (hasAnnotations(media) && annotationsEnabled) {
			sb.append("(").append(media.getAttribute(Attributes.NUMBER_ANNOTATIONS_ATTRIBUTE).getValue()).append(") ");
		}
		sb.append(media.getTitle());
		return sb.toString();
	}

	private static boolean hasAnnotations(Media media) {
		Attribute<Integer> annotationCountAttribute = media
				.getAttribute(Attributes.NUMBER_ANNOTATIONS_ATTRIBUTE);
		// The null and hasValue checks come first so getValue is never unboxed when no count
		// exists.
		return annotationCountAttribute != null && annotationCountAttribute.hasValue() && annotationCountAttribute.getValue() > 0;
	}
}
