/*
 * Outlines the segments of a multi-segment slide image on a thumbnail and shows a tooltip naming
 * the segment under the mouse. From the displayed slide's virtual image it builds a flat list of
 * segments. Each segment's area is stored relative to its layer and limited to that layer.
 * Segments with nearly equal areas are merged, keeping the one from the higher magnification
 * level. The list is rebuilt whenever the observed slide description changes, and observers are
 * then notified so the view repaints. Drawing and tooltips do nothing unless there are at least
 * two segments. Outlines are coloured by rounded magnification, and segments that cover the whole
 * layer or have a magnification below 1 are not drawn.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Add-on renderer drawing the segments of an image.
 */
public class SegmentsImageAddOnRenderer extends AbstractImageAddOnRenderer implements
		ProviderObserver<DisplayedSlideDescription>, TooltipProvider, Destroyable {

	/**
	 * Used for any rounded magnification with no entry in LAYER_COLOURS, and also stored under key
	 * 0.
	 */
	private static final Color DEFAULT_COLOUR = Color.magenta;

	/**
	 * Looked up only by exact rounded magnification, so nearby values such as 25 fall back to the
	 * default colour.
	 */
	private static final Map<Integer, Color> LAYER_COLOURS = new TreeMap<Integer, Color>();

	private final ObservableProvider<DisplayedSlideDescription> imageModel;

	/**
	 * Always replaced as a whole, never changed in place, so readers see either the old list or
	 * the new one.
	 */
	private Collection<ImageSegment> imageSegments = Collections.emptyList();

	static {
		LAYER_COLOURS.put(100, Color.white);
		LAYER_COLOURS.put(50, Color.blue);
		LAYER_COLOURS.put(40, Color.blue.brighter());
		LAYER_COLOURS.put(20, Color.green);
		LAYER_COLOURS.put(10, Color.yellow);
		LAYER_COLOURS.put(5, Color.red);
		LAYER_COLOURS.put(0, DEFAULT_COLOUR);
	}

	public SegmentsImageAddOnRenderer(final ObservableProvider<DisplayedSlideDescription> imageModel) {
		this.imageModel = imageModel;
		imageModel.addObserver(this);
		// Segments are calculated right away from the current value, so the first render does not
		// have to wait for an update.
		calculateImageSegments(imageModel.getValue().getVirtualImage());
	}

	@Override
	public void destroy() {
		try {
			imageModel.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(final Graphics2D imageGraphics, final Graphics2D boundingBoxGraphics,
			final Graphics2D viewportGraphics, final RenderingImagePosition imagePosition) {

		// Do not render anything if we don't have many segments
		if (!isMultiSegmentImage()) {
			// With a single segment there is nothing to tell apart, so no outlines are drawn.
			return;
		}

		// Drawing happens on a copy of the image graphics, which is disposed after the loop.
		final Graphics g = imageGraphics.create();
		for (final ImageSegment imageSegment : imageSegments) {
			// No need to render borders of full layers
			if (imageSegment.isCoveringEntireLayer()) {
				continue;
			}

			// No need to render borders of low magnification levels (generic tiles, etc.)
			if (imageSegment.getMagnification() < 1) {
				continue;
			}

			// For example, a magnification of 39.6 rounds to 40 and gets the brighter blue; 30 has
			// no entry and gets magenta.
			final int magnification = (int) Math.round(imageSegment.getMagnification());
			g.setColor(LAYER_COLOURS.containsKey(magnification) ? LAYER_COLOURS.get(magnification) : DEFAULT_COLOUR);
			// Converts the relative area into pixels of the layer being rendered, which may differ
			// from the layer the segment came from.
			final PixelArea area = new PixelArea(imageSegment.getArea(), imagePosition.getLayer().getLayerSize());
			g.drawRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		}
		g.dispose();
	}

	@Override
	public Tooltip provideTooltip(final MousePosition mousePosition) {
		// Do not render anything if we don't have many segments
		if (!isMultiSegmentImage()) {
			return Tooltip.NO_TOOLTIP;
		}

		// The first matching segment in list order wins when areas overlap.
		for (final ImageSegment segment : imageSegments) {
			if (segment.getArea().contains(mousePosition.getRelativeImageLocation())) {
				return new Tooltip() {
					@Override
					public String getText() {
						// The text is built only when the tooltip asks for it.
						final String description = segment.getPhysicalImage().getImageDescription();
						final String magnification = segment.getFormattedMagnification();
						// With description D and magnification M the text is "D M"; an empty
						// description gives just M.
						return !StringUtils.isEmpty(description) ? (description + ' ' + magnification) : magnification;
					}
				};
			}
		}

		return Tooltip.NO_TOOLTIP;
	}

	@Override
	public String getIdentifier() {
		return "segments";
	}

	private boolean isMultiSegmentImage() {
		// The null check is defensive; the field starts as an empty list and is only ever set to a
		// new list.
		return (imageSegments != null) && (imageSegments.size() > 1);
	}

	/**
	 * Walks every magnification level's default layer and turns each segment into an area relative
	 * to that layer. Near-duplicate areas are resolved by relative magnification index.
	 */
	private void calculateImageSegments(final ClientVirtualImage image) {
		final List<ImageSegment> segments = new LinkedList<ImageSegment>();

		for (final VirtualMagnificationLevel level : image.getMagnificationLevels()) {
			final VirtualLayer layer = level.getDefaultLayer(); // we should have a
																// default Z level
			final PixelDimension layerSize = level.getLayerSize();

			// Levels without a default layer add no segments.
			if (layer == null) {
				continue;
			}

			for (final VirtualSegment segment : layer.getSegments()) {
				final PixelLocation segmentOffset = segment.getSegmentOrigin();
				final PixelDimension segmentSize = segment.getSegmentSize();

				// Get relative segment values and make sure we don't exceed the
				// layer area
				final double x = ((double) segmentOffset.getX()) / layerSize.getWidth();
				final double w = Math.min(((double) segmentSize.getWidth()) / layerSize.getWidth(), 1 - x);
				final double y = ((double) segmentOffset.getY()) / layerSize.getHeight();
				final double h = Math.min(((double) segmentSize.getHeight()) / layerSize.getHeight(), 1 - y);

				final ImageSegmentArea imageSegmentArea = new ImageSegmentArea(x, y, w, h);

				// Do we have this segment already?
				boolean insert = true;
				// The loop runs over a copy because matching segments may be removed from the list
				// inside it.
				for (final ImageSegment s : new ArrayList<ImageSegment>(segments)) {
					if (s.getArea().equals(imageSegmentArea)) {
						// Only a strictly higher index replaces a segment; on a tie the earlier
						// segment stays and the new one is dropped.
						if (level.getRelativeMagnificationIndex() > s.getRelativeMagnificationIndex()) {
							// This magnification level is higher -> replace
							// image segment
							segments.remove(s);
						} else {
							// Lower or equal magnification level -> leave
							// existing segment
							insert = false;
							break;
						}
					}
				}

				if (insert) {
					segments.add(new ImageSegment(segment.getPhysicalLayer().getImage(), imageSegmentArea, level
							.getMagnification(), level.getRelativeMagnificationIndex(), level
							.getFormattedMagnification()));
				}
			}
		}

		// The list is assigned only once it is complete, so renders never see a half-built list.
		this.imageSegments = segments;
	}

	/**
	 * Data structure holding all relevant data for an image segment.
	 */
	private static class ImageSegment {

		/**
		 * A 2% margin at each edge; for example, an area starting at 0.01 whose last coordinate is
		 * 0.99 still counts as covering the whole layer.
		 */
		private static final double ENTIRE_LAYER_EPSILON = 0.02;

		private final PhysicalImage physicalImage;
		private final ImageSegmentArea area;

		private final double magnification;
		private final double relativeMagnificationIndex;
		private final String formattedMagnification;

		private ImageSegment(final PhysicalImage physicalImage, final ImageSegmentArea area, final double magnification,
				final double relativeMagnificationIndex, final String formattedMagnification) {
			super();
			this.physicalImage = physicalImage;
			this.area = area;
			this.magnification = magnification;
			this.relativeMagnificationIndex = relativeMagnificationIndex;
			this.formattedMagnification = formattedMagnification;
		}

		public PhysicalImage getPhysicalImage() {
			return physicalImage;
		}

		public RelativeArea getArea() {
			return area;
		}

		public double getMagnification() {
			return magnification;
		}

		public double getRelativeMagnificationIndex() {
			return relativeMagnificationIndex;
		}

		public String getFormattedMagnification() {
			return formattedMagnification;
		}

		boolean isCoveringEntireLayer() {
			return (area.getX() <= ENTIRE_LAYER_EPSILON) && (area.getY() <= ENTIRE_LAYER_EPSILON)
					&& (area.getLastX() >= 1 - ENTIRE_LAYER_EPSILON) && (area.getLastY() >= 1 - ENTIRE_LAYER_EPSILON);
		}
	}

	// specialized class to allow some epsilon when comparing areas
	private static class ImageSegmentArea extends RelativeArea {
		/**
		 * Areas compare equal when x, y, width and height each differ by less than 0.01, so the
		 * edge clipping above does not keep duplicates apart.
		 */
		private ImageSegmentArea(double x, double y, double width, double height) {
			super(x, y, width, height);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ImageSegmentArea area = (ImageSegmentArea) o;

			// Example: (0.5, 0.5, 0.2, 0.2) equals (0.505, 0.5, 0.2, 0.2), but not (0.52, 0.5,
			// 0.2, 0.2).
			return Math.abs(getHeight() - area.getHeight()) < 0.01 &&
					Math.abs(getWidth() - area.getWidth()) < 0.01 &&
					Math.abs(getX() - area.getX()) < 0.01 &&
					Math.abs(getY() - area.getY()) < 0.01;

		}

	}

	/**
	 * Handle update of the displayed image.
	 */
	@Override
	public void observableUpdate(final ObservableProvider<DisplayedSlideDescription> observable,
			final DisplayedSlideDescription parameter) {
		// Segments are rebuilt before observers are notified, so the repaint they trigger uses the
		// new image's segments.
		calculateImageSegments(parameter.getVirtualImage());
		notifyObservers();
	}
}
