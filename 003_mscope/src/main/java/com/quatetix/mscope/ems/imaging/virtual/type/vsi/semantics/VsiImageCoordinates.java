/*
 * Holds an image's slide position, pixel size and per-axis pixel scaling, and re-expresses them in
 * the pixel frame of another image used as reference. getReferenceX and getReferenceY divide the
 * position difference by the reference's scaling, while getReferenceWidth and getReferenceHeight
 * rescale pixel counts by the ratio of the two scalings. isSameAreaCoveredAs combines both
 * conversions with POSITION_EPSILON and DIMENSION_EPSILON to decide whether two images cover the
 * same region. The fields are set only in the constructor and only read afterwards.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class VsiImageCoordinates {

	private static final Logger                LOGGER                = Logger.getLogger(VsiImageCoordinates.class);

	/**
	 * Maximum allowed difference between the reference coordinates of two
	 * images where they are considered to be in the same position on the slide
	 */
	public static final double                 POSITION_EPSILON      = 20;

	/**
	 * Maximum allowed difference between the dimensions of two images where
	 * they are considered to have the same image coverage
	 */
	public static final int                    DIMENSION_EPSILON     = 50;

	private int             width;

	private int             height;

	/**
	 * Origin in the same physical unit that the scaling gives per pixel, so position differences
	 * divided by a scaling yield pixels.
	 */
	private double             xPosition;

	private double             yPosition;

	/**
	 * Physical size of one pixel along x; getPhysicalWidth multiplies the pixel width by it.
	 */
	private double             xPixelScaling;

	private double             yPixelScaling;

	/**
	 * Index 0 of position and scaling is x and index 1 is y, so both arrays need at least two
	 * elements; only width and height of the rectangle are used.
	 */
	protected VsiImageCoordinates(final double[] position, final double[] scaling, final Rectangle dimensions) {

		this.xPosition    = position[0];
		this.yPosition    = position[1];
		this.xPixelScaling = scaling[0];
		this.yPixelScaling = scaling[1];
		this.width         = dimensions.width;
		this.height        = dimensions.height;
	}

	public int getReferenceX(final VsiImageCoordinates reference) {

		double xDiff = this.xPosition - reference.xPosition;
		// Example: this x 1500, reference x 1000, reference scaling 0.5 gives 500 / 0.5 = 1000
		// pixels; the cast truncates toward zero, also for negative offsets.
		return (int) (xDiff / reference.xPixelScaling);
	}

	public int getReferenceY(final VsiImageCoordinates reference) {

		double yDiff = this.yPosition - reference.yPosition;
		return (int) (yDiff / reference.yPixelScaling);
	}

	public int getReferenceWidth(final VsiImageCoordinates reference) {

		// Pixel count times own scaling is the physical width, divided by the reference scaling to
		// get reference pixels; e.g. 1000 px at 2.0 into a 0.5 frame gives 4000.
		return (int) (this.width * this.xPixelScaling / reference.xPixelScaling);
	}

	public int getReferenceHeight(final VsiImageCoordinates reference) {

		return (int) (this.height * this.yPixelScaling / reference.yPixelScaling);
	}

	public boolean isSameAreaCoveredAs(final VsiImageCoordinates otherImage) {

		// Origins are compared in physical units and must differ by strictly less than 20 on both
		// axes.
		boolean sameOrigin =     Math.abs(this.xPosition - otherImage.xPosition) < POSITION_EPSILON
							  && Math.abs(this.yPosition - otherImage.yPosition) < POSITION_EPSILON;

		// The other image's size is converted into this image's pixel frame first, so the
		// tolerance is in this image's pixels and swapping the operands can change the result near
		// the limit.
		boolean sameDimensions =    Math.abs(this.width  - otherImage.getReferenceWidth (this)) < DIMENSION_EPSILON
									 && Math.abs(this.height - otherImage.getReferenceHeight(this)) < DIMENSION_EPSILON;

		LOGGER.debug("Coverage check - "
					+ "delta dimensions " + Math.abs(this.width  - otherImage.getReferenceWidth (this)) + ", " + Math.abs(this.height - otherImage.getReferenceHeight(this)) + "; "
					+ "delta origin "     + Math.abs(this.xPosition - otherImage.xPosition)             + ", " + Math.abs(this.yPosition - otherImage.yPosition));

		return sameOrigin && sameDimensions;
	}

	@Override
	public String toString() {

		return "Origin ("        + this.xPosition    + " / " + this.yPosition     + "), "
			 + "Dimensions "     + this.width        + "x"   + this.height        + ", "
			 + "Scaling "        + this.xPixelScaling + " / " + this.yPixelScaling + "";
	}

	public int getWidth() {

		return this.width;
	}

	public int getHeight() {

		return this.height;
	}

	public double getXPosition() {

		return this.xPosition;
	}

	public double getYPosition() {

		return this.yPosition;
	}

	public double getXPixelScaling() {

		return this.xPixelScaling;
	}

	public double getYPixelScaling() {

		return this.yPixelScaling;
	}

	public double getAveragePixelScaling() {

		return (this.xPixelScaling + this.yPixelScaling) / 2;
	}

	/**
	 * Physical extent is pixels times scaling, e.g. 2000 px at 0.25 gives 500.
	 */
	public double getPhysicalWidth() {

		return this.width * this.xPixelScaling;
	}

	public double getPhysicalHeight() {

		return this.height * this.yPixelScaling;
	}
}
