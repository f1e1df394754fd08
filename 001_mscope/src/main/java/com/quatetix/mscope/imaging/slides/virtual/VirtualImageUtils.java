/*
 * Static helpers that turn a magnification, a microns-per-pixel value, a layer size or a viewport
 * with a region of interest into a relative magnification index. They then let SlideUtils choose
 * one of the image's magnification levels under a rounding mode. The layer helpers build on that
 * lookup. They keep an existing layer when its index matches the wanted one within a similarity
 * threshold, and otherwise build a scaled layer from the level rounded towards the bottom.
 * Singular virtual images skip all of this and return their one layer.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.slides.virtual.impl.singular.SingularVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

public class VirtualImageUtils {

	/**
	 * The index is the magnification divided by the physical slide's bottom magnification, so 20
	 * on a slide whose bottom magnification is 40 gives 0.5.
	 */
	public static VirtualMagnificationLevel getMagnificationLevelForMagnification(double magnification, SlideUtils.RoundingMode rounding,
			ClientVirtualImage virtualImage) {

		double relMagIdx = getRelativeMagnificationIndexForMagnification(magnification, virtualImage);
		return getMagnificationLevel(relMagIdx, rounding, virtualImage.getMagnificationLevels());

	}

	/**
	 * Microns per pixel is inverse to magnification, so the index is bottom mpp divided by mpp:
	 * 1.0 against a bottom of 0.25 gives 0.25.
	 */
	public static VirtualMagnificationLevel getMagnificationLevelForMicronsPerPixel(double mpp, SlideUtils.RoundingMode rounding,
			ClientVirtualImage virtualImage) {

		double relMagIdx = getRelativeMagnificationIndexForMicronsPerPixel(mpp, virtualImage);
		return getMagnificationLevel(relMagIdx, rounding, virtualImage.getMagnificationLevels());

	}

	/**
	 * Scales linearly from the bottom level. A wanted size of 1000x800 against a bottom layer of
	 * 4000x4000 at index 1.0 gives axis factors 0.25 and 0.2, so the index is 0.2. This throws for
	 * an image without levels, such as the empty image.
	 */
	public static VirtualMagnificationLevel getMagnificationLevelForLayerSize(PixelDimension layerSize, SlideUtils.RoundingMode rounding,
			ClientVirtualImage virtualImage) {

		VirtualMagnificationLevel bottomMagnificationLevel = virtualImage.getBottomMagnificationLevel();
		PixelDimension bottomLayerSize = bottomMagnificationLevel.getLayerSize();
		double relMagIdx = getMinPosFactor(layerSize, bottomLayerSize) * bottomMagnificationLevel.getRelativeMagnificationIndex();
		return getMagnificationLevel(relMagIdx, rounding, virtualImage.getMagnificationLevels());

	}

	/**
	 * Computes the full layer size at which the region of interest would span the viewport. An
	 * 800x600 viewport with an ROI of 0.5 by 0.25 gives 1600x2400. Each axis is capped at
	 * Integer.MAX_VALUE so that a very small ROI does not overflow the int cast.
	 */
	public static VirtualMagnificationLevel getMagnificationLevelForRelativeArea(RelativeArea roi, PixelDimension viewport,
			SlideUtils.RoundingMode rounding, ClientVirtualImage virtualImage) {

		int w = (int) Math.min(Math.round(viewport.getWidth() / roi.getWidth()), Integer.MAX_VALUE);
		int h = (int) Math.min(Math.round(viewport.getHeight() / roi.getHeight()), Integer.MAX_VALUE);

		return getMagnificationLevelForLayerSize(new PixelDimension(w, h), rounding, virtualImage);

	}

	public static VirtualMagnificationLevel getMagnificationLevelForRelativeMagnificationIndex(double relMagIdx, SlideUtils.RoundingMode rounding,
			ClientVirtualImage virtualImage) {

		return getMagnificationLevel(relMagIdx, rounding, virtualImage.getMagnificationLevels());

	}

	public static double getRelativeMagnificationIndexForMagnification(double magnification, ClientVirtualImage virtualImage) {
		return magnification / virtualImage.getPhysicalSlide().getBottomMagnification();
	}

	public static double getRelativeMagnificationIndexForMicronsPerPixel(double mpp, ClientVirtualImage virtualImage) {
		return virtualImage.getPhysicalSlide().getBottomMicronsPerPixel() / mpp;
	}

	private static VirtualMagnificationLevel getMagnificationLevel(double relMagIdx, SlideUtils.RoundingMode rounding,
			Iterable<VirtualMagnificationLevel> magnificationLevels) {

		return SlideUtils.getEntityForRelativeMagnificationIndex(relMagIdx, rounding, magnificationLevels);

	}

	/**
	 * Linear scan over the z-levels; it returns null when no z-level has the index, which is
	 * always the case for an image without z-levels.
	 */
	public static ZLevel getZLevelForIndex(int index, ClientVirtualImage virtualImage) {

		for (ZLevel _zLevel : virtualImage.getZLevels()) {
			if (_zLevel.getZLevelIndex() == index) {
				return _zLevel;
			}
		}

		return null;

	}

	/**
	 * Size of the level closest to index 1.0, the reference level.
	 */
	public static PixelDimension getReferenceLayerSize(ClientVirtualImage image) {

		return VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(1.0, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, image)
				.getLayerSize();

	}

	/**
	 * The smaller of the width and height ratios of dimA to dimB, floored at Double.MIN_VALUE so
	 * that a zero-sized dimA still yields a positive factor.
	 */
	public static double getMinPosFactor(PixelDimension dimA, PixelDimension dimB) {

		double widthFactor = (double) dimA.getWidth() / (double) dimB.getWidth();
		double heightFactor = (double) dimA.getHeight() / (double) dimB.getHeight();
		return Math.max(Math.min(widthFactor, heightFactor), Double.MIN_VALUE);

	}

	/**
	 * Finds the largest box of the reference size's shape that fits the viewport under the
	 * rotation. The smaller axis ratio against the reference size is then passed on as the
	 * relative magnification index, which treats the reference size as index 1.0.
	 */
	public static VirtualLayer getBestFitVirtualLayer(PixelDimension viewport, ZLevel zLevel, Rotation rotation,
			ClientVirtualImage virtualImage) {

		PixelDimension refSize = virtualImage.getReferenceSize();
		PixelDimension targetSize = AffineTransformUtils.getBestFitInnerBoxDimension(refSize, viewport, rotation);
		double factor = Math.min((double) targetSize.getWidth() / (double) refSize.getWidth(),
				(double) targetSize.getHeight() / (double) refSize.getHeight());

		return VirtualImageUtils.getCloseOrScaledLayer(factor, virtualImage, zLevel);

	}

	/**
	 * A layer of width w and height w/f, rotated, spans w*|cos| + (w/f)*|sin| horizontally, so w =
	 * width / (cos + sin/f). With a 2000x1000 reference (f = 2), a 90 degree rotation and a width
	 * of 500, w is 1000 and the index is 0.5.
	 */
	public static VirtualLayer getBestWidthFitVirtualLayer(int width, ZLevel zLevel, Rotation rotation,
			ClientVirtualImage virtualImage) {

		PixelDimension refSize = virtualImage.getReferenceSize();
		double cos = Math.abs(rotation.cos);
		double sin = Math.abs(rotation.sin);

		double f = (double) refSize.getWidth() / (double) refSize.getHeight();
		double w = Math.round(width / (cos + sin / f));

		return getCloseOrScaledLayer(w / (double) refSize.getWidth(), virtualImage, zLevel);

	}

	/**
	 * Picks the level for a viewport-sized layer, rounding towards the top. If that level lies
	 * above index 1.0, it falls back to the level for 1.0 under the same rounding. The result is
	 * that level's default layer.
	 */
	public static VirtualLayer getDeepestFittingVirtualLayer(PixelDimension viewport, ClientVirtualImage image) {

		VirtualMagnificationLevel magLevel = getMagnificationLevelForLayerSize(viewport, SlideUtils.RoundingMode.ROUND_TOWARDS_TOP, image);

		if (magLevel.getRelativeMagnificationIndex() > 1.0) {
			magLevel = getMagnificationLevelForRelativeMagnificationIndex(1.0, SlideUtils.RoundingMode.ROUND_TOWARDS_TOP, image);
		}

		return magLevel.getDefaultLayer();

	}

	public static VirtualLayer getCloseOrScaledLayer(double relMagIndex, VirtualLayer currentLayer) {
		return getCloseOrScaledLayer(relMagIndex, currentLayer, SlideUtils.LAYER_MAGNIFICATION_EQUALITY_EPSILON);
	}

	/**
	 * The threshold is raised to at least the shared epsilon. The current layer is kept for
	 * singular images, or when its index already matches, so no new lookup or scaled layer is
	 * made. Otherwise the lookup uses the layer's own image and z-level.
	 */
	public static VirtualLayer getCloseOrScaledLayer(double relMagIndex, VirtualLayer currentLayer, double _similarityThreshold) {

		double similarityThreshold = Math.max(_similarityThreshold, SlideUtils.LAYER_MAGNIFICATION_EQUALITY_EPSILON);

		ClientVirtualImage virtualImage = currentLayer.getImage();
		ZLevel zLevel = currentLayer.getZLevel();

		if (virtualImage instanceof SingularVirtualImage) {
			return currentLayer;
		}

		if (SlideUtils.isSameRelMagIdx(relMagIndex, currentLayer.getRelativeMagnificationIndex(), similarityThreshold)) {
			return currentLayer;
		}

		return getCloseOrScaledLayer(relMagIndex, virtualImage, zLevel, similarityThreshold);

	}

	public static VirtualLayer getCloseOrScaledLayer(double relMagIndex, ClientVirtualImage virtualImage, ZLevel zLevel) {
		return getCloseOrScaledLayer(relMagIndex, virtualImage, zLevel, SlideUtils.LAYER_MAGNIFICATION_EQUALITY_EPSILON);
	}

	/**
	 * A singular image always yields its bottom level's default layer, whatever the index and
	 * z-level. Otherwise the closest level's real layer is used when it matches within the
	 * threshold, and a scaled layer is built when it does not.
	 */
	public static VirtualLayer getCloseOrScaledLayer(double relMagIndex, ClientVirtualImage virtualImage, ZLevel zLevel,
			double _similarityThreshold) {

		double similarityThreshold = Math.max(_similarityThreshold, SlideUtils.LAYER_MAGNIFICATION_EQUALITY_EPSILON);

		if (virtualImage instanceof SingularVirtualImage) {
			return virtualImage.getBottomMagnificationLevel().getDefaultLayer();
		}

		VirtualMagnificationLevel closestMagnificationLevel = getMagnificationLevelForRelativeMagnificationIndex(relMagIndex,
				SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, virtualImage);

		if (SlideUtils.isSameRelMagIdx(relMagIndex, closestMagnificationLevel.getRelativeMagnificationIndex(), similarityThreshold)) {
			return virtualImage.getLayer(closestMagnificationLevel, zLevel);
		}

		return getScaledLayer(relMagIndex, virtualImage, zLevel);

	}

	/**
	 * The base is the level rounded towards the bottom, and the factor is the target index over
	 * the base index: 0.3 over 0.25 gives 1.2. The Double.MIN_VALUE floor keeps the factor
	 * positive for a zero or negative target.
	 */
	public static VirtualLayer getScaledLayer(double relMagIndex, ClientVirtualImage virtualImage, ZLevel zLevel) {

		VirtualMagnificationLevel baseMagnificationLevel = getMagnificationLevelForRelativeMagnificationIndex(relMagIndex,
				SlideUtils.RoundingMode.ROUND_TOWARDS_BOTTOM, virtualImage);

		VirtualLayer baseLayer = virtualImage.getLayer(baseMagnificationLevel, zLevel);
		double factor = Math.max(relMagIndex / baseLayer.getRelativeMagnificationIndex(), Double.MIN_VALUE);

		return VirtualImageBuilder.getScaledVirtualLayer(factor, baseLayer);

	}

	public static String getFormattedMagnification(double relMagIndex, ClientVirtualImage image) {

		if (image.getMagnificationType() == MagnificationType.DIGITAL) {
			// Percent with trailing zeros and the decimal separator removed: 0.5 gives "50%", 0.125 gives
			// "12.5%".
			return String.format("%1.2f", relMagIndex * 100).replaceFirst("[.,]?0+$", "") + "%";
		}

		// The bottom level's magnification per unit index converts the index into an optical
		// magnification. With a bottom of 40 at index 1.0, 0.5 gives "20.00", which the regex
		// trims to "20X". The comma in the pattern covers locales whose default decimal separator
		// is a comma.
		return String.format("%1.2f", relMagIndex * (image.getBottomMagnificationLevel().getMagnification()
				/ image.getBottomMagnificationLevel().getRelativeMagnificationIndex())).replaceFirst("[.,]?0+$", "") + "X";

	}

}
