/*
 * Geometry helpers for displaying an image rotated inside a viewport. getBoundingBoxDimension
 * computes the axis-aligned box around a rotated rectangle and feeds getClippingCorners, which
 * maps a crop region of the rotated slide back to two corners in unrotated image coordinates.
 * getImageViewportTransform builds the translate-then-rotate mapping from image pixels to viewport
 * pixels, both as the project's PixelLocationAffineTransform and as java.awt AffineTransform.
 */
package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransformImpl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AffineTransformUtils {

	public static PixelDimension getBoundingBoxDimension(PixelDimension dimension, Rotation rotation) {
		// Quarter turns are handled without trigonometry so no rounding enlarges the box: half
		// turns keep the size, side rotations swap width and height.
		if(Rotation.NO_ROTATION.equals(rotation) || Rotation.UPSIDE_DOWN.equals(rotation)) {
			return dimension;
		}

		if(Rotation.ROTATED_LEFT.equals(rotation) ||  Rotation.ROTATED_RIGHT.equals(rotation)) { 
			return new PixelDimension(dimension.getHeight(), dimension.getWidth());
		}
		
		// For a general angle the box is |cos|w+|sin|h by |sin|w+|cos|h, rounded up; a 100×50
		// rectangle at 45° (both ≈0.7071) gives ceil(106.07)=107 for each side.
		double sin = Math.abs(rotation.sin);
		double cos = Math.abs(rotation.cos);
		int w = (int) Math.ceil(cos * dimension.getWidth() + sin * dimension.getHeight());
		int h = (int) Math.ceil(sin * dimension.getWidth() + cos * dimension.getHeight());
		return new PixelDimension(w, h);
	}

	public static PixelDimension getBestFitInnerBoxDimension(PixelDimension specimenSize, PixelDimension viewportSize,
			Rotation rotation) {
		double cos = Math.abs(rotation.cos);
		double sin = Math.abs(rotation.sin);
		// f is the specimen aspect ratio and needs a non-zero height; for a 200×100 specimen (f=2)
		// in a 400×300 viewport at 45°, width=round(400/1.0607)=377 and
		// height=round(300/2.1213)=141.
		double f = (double) specimenSize.getWidth() / (double) specimenSize.getHeight();
		return new PixelDimension((int) Math.round(((double) viewportSize.getWidth()) / (cos + sin / f)),
				(int) Math.round(((double) viewportSize.getHeight()) / (sin * f + cos)));
	}
	
	public static PixelLocation transform(PixelLocation location, AffineTransform transform) {
		// Passing null lets AffineTransform allocate the result point, which is then rounded to
		// the nearest pixel.
		Point2D p = transform.transform(new Point2D.Double(location.getX(), location.getY()), null);
		return new PixelLocation((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}
	
	public static Tuple2<PixelLocationAffineTransform, AffineTransform> getImageViewportTransform(PixelLocation center,
			Rotation rotation, PixelDimension graphicsSize) {

		// x,y is the viewport's upper-left corner in image pixels: for center (500,400) and size
		// 200×100, x=500-100=400 and y=400-50=350; the +0.5 truncation rounds half sizes up.
		int x = center.getX() - (int)(graphicsSize.getWidth() / 2.0 + 0.5);
		int y = center.getY() - (int)(graphicsSize.getHeight() / 2.0 + 0.5);
		// The translation is set first because concatenate applies the rotation before it, so
		// points are rotated about the image center and then shifted by (-x,-y).
		AffineTransform transform = x == 0 && y == 0 ? new AffineTransform() : AffineTransform.getTranslateInstance(-x, -y);
		if (rotation != Rotation.NO_ROTATION) {
			transform.concatenate(AffineTransform.getRotateInstance(-rotation.theta, center.getX(), center.getY()));
		}
		// Both transforms are built from the same offsets, negated rotation and center.
		return new Tuple2<>(PixelLocationAffineTransformImpl.getInstance(-x, -y, rotation.getNegated(), center), transform);
	}

	public static Tuple2<RelativeLocation, RelativeLocation> getClippingCorners(RelativeArea bbClippingRoi,
			PixelDimension slideSize, PixelDimension imageSize, Rotation rotation) {
		// The ROI is relative to the slide's rotated bounding box, and the crop is positioned at
		// RelativeLocation.CENTER of the image's rotated bounding box.
		PixelDimension slideBoundingBox = getBoundingBoxDimension(slideSize, rotation);
		PixelDimension imageBoundingBox = getBoundingBoxDimension(imageSize, rotation);
		PixelDimension relativeCropArea = new PixelDimension(bbClippingRoi, slideBoundingBox);
		PixelArea pixelCropArea = new PixelArea(RelativeLocation.CENTER, relativeCropArea, imageBoundingBox);
		// The offsets shift from the image into its centered bounding box; for a 100×50 image at
		// 45° (box 107×107) integer halving gives (-50+53, -25+53) = (3,28), with rotation about
		// (50,25).
		PixelLocationAffineTransform transform = PixelLocationAffineTransformImpl.getInstance(
					-imageSize.getWidth() / 2 + imageBoundingBox.getWidth() / 2, 
					-imageSize.getHeight() / 2 + imageBoundingBox.getHeight() / 2,
					rotation.getNegated(), 
					imageSize.getWidth() / 2,
					imageSize.getHeight() / 2);
		// Only the crop's first and last pixels are mapped, so the result is two opposite corners,
		// not a rotated quadrilateral.
		PixelLocation p1 = transform.viewportLocToImageLoc(pixelCropArea.getX(), pixelCropArea.getY());
		PixelLocation p2 = transform.viewportLocToImageLoc(pixelCropArea.getLastX(), pixelCropArea.getLastY());
		return new Tuple2<>(new RelativeLocation(p1, imageSize), new RelativeLocation(p2, imageSize));
	}
}
