/*
 * Conversions between layer (image) pixels, the canvas holding the rotated layer's bounding box,
 * and the viewport placed in that canvas, as pixel or relative areas and locations. Several
 * methods return their input unchanged when the rotation is NO_ROTATION. Otherwise they go through
 * the position's PixelLocationAffineTransform and offset by the viewport's corner in the canvas.
 * The three shorter getViewportAreaInCanvas overloads fill in the viewport's upper-left corner
 * from the transform and the canvas size from AffineTransformUtils.getBoundingBoxDimension, then
 * call the five-argument one.
 */
package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.common.util.ObjectUtil;

public class ImagePositionUtil {

	public static PixelArea getViewportAreaInCanvas(PixelDimension layerSize, PixelDimension viewportSize, Rotation rotation,
			PixelLocationAffineTransform imageToViewportTransform) {
		// The corner is viewport pixel (0,0) mapped back into the image and expressed relative to
		// layerSize.
		return getViewportAreaInCanvas(layerSize, imageToViewportTransform.viewportLocToImageLoc(0, 0, layerSize),
				viewportSize, AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation), rotation);
	}
	
	public static PixelArea getViewportAreaInCanvas(PixelDimension layerSize, PixelDimension viewportSize, PixelDimension layerBoundingBoxSize,
			Rotation rotation, PixelLocationAffineTransform imageToViewportTransform) {
		return getViewportAreaInCanvas(layerSize, imageToViewportTransform.viewportLocToImageLoc(0, 0, layerSize),
				viewportSize, layerBoundingBoxSize, rotation);
	}
	
	public static PixelArea getViewportAreaInCanvas(PixelDimension layerSize, RelativeLocation relativeUpperLeftViewportCorner, PixelDimension viewportSize,
			Rotation rotation) {
		return getViewportAreaInCanvas(layerSize, relativeUpperLeftViewportCorner, viewportSize, 
				AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation), rotation);
	}
	
	public static PixelArea getViewportAreaInCanvas(PixelDimension layerSize, RelativeLocation relativeUpperLeftViewportCorner, PixelDimension viewportSize,
			PixelDimension canvasSize, Rotation rotation) {
		// Unrotated, the canvas is the layer: corner (0.25,0.5) in a 1000×800 layer with a 400×300
		// viewport gives upper-left (250,400), which then goes through constrain against the layer
		// size.
		if (Rotation.NO_ROTATION.equals(rotation)) {
			return PixelArea.createForUpperLeftAndDimension((int)Math.round(relativeUpperLeftViewportCorner.getX() * layerSize.getWidth()), (int)Math.round(relativeUpperLeftViewportCorner.getY() * layerSize.getHeight()), 
					viewportSize.getWidth(), viewportSize.getHeight()).constrain(layerSize);
		}
		
		// Rotated, the corner in layer pixels goes through a transform built from half the
		// canvas-minus-layer size, the negated angle and the layer's integer-halved center; the
		// area keeps the viewport size and is constrained to the canvas.
		AffineTransform t = AffineTransform.getInstance((canvasSize.getWidth() - layerSize.getWidth()) / 2.0, 
				(canvasSize.getHeight() - layerSize.getHeight()) / 2.0, -rotation.theta, 
				layerSize.getWidth()/2, layerSize.getHeight()/2);
		return new PixelArea(t.transform(relativeUpperLeftViewportCorner.getX() * layerSize.getWidth(), 
				relativeUpperLeftViewportCorner.getY() * layerSize.getHeight()), viewportSize).constrain(canvasSize);
	}

	public static PixelArea getBoundingCanvasArea(PixelArea imageArea, PaintedImagePosition imagePosition) {
		if (Rotation.NO_ROTATION.equals(imagePosition.getRotation())) {
			return imageArea;
		}
		// The area's center goes into viewport pixels and is then shifted by the viewport's canvas
		// corner; the result is the rotated bounding box around it, so a 100×50 area at 45°
		// becomes 107×107.
		PixelLocation p = imagePosition.getTransform().imageLocToViewportLoc(imageArea.getCenter());
		return PixelArea.createForCenterAndDimension(
				new PixelLocation(p.getX() + imagePosition.getViewportAreaInCanvas().getX(), p.getY() + imagePosition.getViewportAreaInCanvas().getY()),
				AffineTransformUtils.getBoundingBoxDimension(imageArea.getDimension(), imagePosition.getRotation()));
	}

	public static RelativeLocation getRelativeImageLocation(RelativeLocation canvasLocation,
			PaintedImagePosition imagePosition) {
		if (Rotation.NO_ROTATION.equals(imagePosition.getRotation())) {
			return canvasLocation;
		}
		// The relative canvas point is scaled to canvas pixels, moved into viewport pixels by
		// subtracting the viewport corner, mapped into the image, then made relative to the layer;
		// (0.5,0.5) on a 1000×1000 canvas with the viewport at (100,100) gives viewport point
		// (400,400).
		return new RelativeLocation(imagePosition.getTransform().viewportLocToImageLoc(
				canvasLocation.getX() * imagePosition.getCanvasSize().getWidth() - imagePosition.getViewportAreaInCanvas().getX(), 
				canvasLocation.getY() * imagePosition.getCanvasSize().getHeight() - imagePosition.getViewportAreaInCanvas().getY()),
				imagePosition.getLayer().getLayerSize());
	}

	public static RelativeArea getRelativeBoundingImageArea(RelativeArea canvasRoi,
			PaintedImagePosition imagePosition) {
		if (Rotation.NO_ROTATION.equals(imagePosition.getRotation())) {
			return canvasRoi;
		}
		// The ROI's canvas size becomes its rotated bounding box, centered on the ROI center
		// mapped into the image, and is then trimmed; the result is an axis-aligned box, not the
		// rotated shape.
		PixelDimension canvasArea = new PixelArea(canvasRoi, imagePosition.getCanvasSize()).getDimension();
		PixelDimension imgBoundingBox = AffineTransformUtils.getBoundingBoxDimension(canvasArea, imagePosition.getRotation());
		RelativeLocation imgLoc = getRelativeImageLocation(canvasRoi.getCenter(), imagePosition);
		return new RelativeArea(imgLoc, imgBoundingBox, imagePosition.getLayer().getLayerSize()).trim();
	}

	public static boolean isPaintedPositionCorrespondingToRequest(PaintedImagePosition pip,
			RequestedImagePosition request) {
		// Layers must be the same object, while center, rotation and viewport size are compared
		// with ObjectUtil.isEqual; all four must match.
		boolean sameLayer = pip.getLayer() == request.getLayer();
		boolean sameCenter = ObjectUtil.isEqual(pip.getCenter(), request.getCenter());
		boolean sameRotation = ObjectUtil.isEqual(pip.getRotation(), request.getRotation());
		boolean sameViewport = ObjectUtil.isEqual(pip.getViewportSize(), request.getViewportSize());
		
		return sameLayer && sameCenter && sameRotation && sameViewport;
	}

	public static RelativeLocation getRelativeUpperLeftViewportInImageCorner(PaintedImagePosition position) {
		// Each corner method passes a viewport-pixel offset of 0 or the viewport width or height.
		return getTranslatedViewportLocation(0, 0, position);
	}

	public static RelativeLocation getRelativeUpperRightViewportInImageCorner(PaintedImagePosition position) {
		return getTranslatedViewportLocation(position.getViewportSize().getWidth(), 0, position);
	}

	public static RelativeLocation getRelativeLowerRightViewportInImageCorner(PaintedImagePosition position) {
		return getTranslatedViewportLocation(position.getViewportSize().getWidth(), position.getViewportSize().getHeight(), position);
	}

	public static RelativeLocation getRelativeLowerLeftViewportInImageCorner(PaintedImagePosition position) {
		return getTranslatedViewportLocation(0, position.getViewportSize().getHeight(), position);
	}

	private static RelativeLocation getTranslatedViewportLocation(int x, int y, PaintedImagePosition position) {
		// Unrotated, a viewport point plus the viewport's canvas corner is already in layer
		// pixels; otherwise the transform maps it. Either way the result is relative to the layer
		// size.
		if (Rotation.NO_ROTATION.equals(position.getRotation())) {
			PixelArea viewport = position.getViewportAreaInCanvas();
			return new RelativeLocation(x + viewport.getX(), y + viewport.getY(), position.getLayer().getLayerSize());
		}
		return position.getTransform().viewportLocToImageLoc(x, y, position.getLayer().getLayerSize());
	}

	public static RelativeArea getImageAreaBoundingBox(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition) {
		// No rotation shortcut here: with NO_ROTATION the box keeps the ROI's canvas size and the
		// center passes through unchanged, so the ROI is rebuilt in layer coordinates and trimmed.
		PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
		PixelDimension imgDim = AffineTransformUtils.getBoundingBoxDimension(new PixelDimension(boundingBoxRoi, imagePosition.getCanvasSize()), imagePosition.getRotation());
		RelativeLocation imgCenter = getRelativeImageLocation(boundingBoxRoi.getCenter(), imagePosition);
		PixelArea imgArea = PixelArea.createForCenterAndDimension(new PixelLocation(imgCenter, layerSize), imgDim);
		return new RelativeArea(imgArea, layerSize).trim();
	}
}
