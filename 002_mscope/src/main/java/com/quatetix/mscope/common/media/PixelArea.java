package com.quatetix.mscope.common.media;

/**
 * An area on a screen, starting in the upper left corner (0,0).
 */
public class PixelArea
{
	/**
	 * Shared zero-size area at the origin, returned by getIntersection when nothing overlaps.
	 * Since equals compares corners only, any 0x0 area at (0,0) is equal to it.
	 */
	public static final PixelArea NO_PIXEL_AREA = new PixelArea();

	private final int x1;
	private final int y1;

	// Stored instead of calculated
	private final int x2;
	private final int y2;

	private final transient int width;
	private final transient int height;

	// These fields only save some instantiations and aren't used in equals/hashCode
	private PixelLocation upperLeftCorner;
	private PixelLocation lowerRightCorner;
	private PixelDimension dimension;

	public PixelArea() {
		this(0, 0, 0, 0);
	}

	public PixelArea(final PixelDimension dimension) {
		this(0, 0, dimension.getWidth(), dimension.getHeight());
	}

	public PixelArea(final PixelLocation offset, final PixelDimension dimension) {
		this(offset.getX(), offset.getY(), dimension.getWidth(), dimension.getHeight());
	}

	/**
	 * Creates a new PixelArea relative to a reference dimension.
	 */
	public PixelArea(final RelativeArea roi, final PixelDimension referenceDimension) {
		// Each component is rounded on its own, so the last edge can differ by one pixel from
		// rounding (roi x + width) directly.
		this(
				(int) Math.round(referenceDimension.getWidth() * roi.getX()),
				(int) Math.round(referenceDimension.getHeight() * roi.getY()),
				(int) Math.round(referenceDimension.getWidth() * roi.getWidth()),
				(int) Math.round(referenceDimension.getHeight() * roi.getHeight()));
	}

	/**
	 * Creates a new PixelArea of the given dimension, centered on a location relative to a reference dimension.
	 */
	public PixelArea(
			final RelativeLocation center,
			final PixelDimension dimension,
			final PixelDimension referenceDimension)
	{
		// Both the center and half the size are rounded. Center 100 and width 5 give 100 -
		// round(2.5) = 97, so x1 = 97 and x2 = 102.
		this(
				(int) Math.round(center.getX() * referenceDimension.getWidth()) - (int) Math.round(dimension.getWidth() / 2d),
				(int) Math.round(center.getY() * referenceDimension.getHeight()) - (int) Math.round(dimension.getHeight() / 2d),
				dimension.getWidth(),
				dimension.getHeight());
	}

	/**
	 * Normalizes negative sizes: the corners are sorted and width and height stored as absolute
	 * values. For (10, 0, -4, 3) this gives x1 = 6, x2 = 10, width 4. x1 + width can overflow int.
	 */
	private PixelArea(final int x1, final int y1, final int width, final int height) {
		final int x2 = x1 + width;
		final int y2 = y1 + height;
		this.x1 = Math.min(x1, x2);
		this.y1 = Math.min(y1, y2);
		this.x2 = Math.max(x1, x2);
		this.y2 = Math.max(y1, y2);
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}

	public int getX() {
		return x1;
	}

	public int getY() {
		return y1;
	}

	public int getLastX() {
		return x2;
	}

	public int getLastY() {
		return y2;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getArea() {
		return (long) width * (long) height;
	}

	/**
	 * Return the average center point.
	 */
	public PixelLocation getCenter() {
		// Integer division truncates, so x 10 with width 5 gives center x 12.
		return new PixelLocation(
				getX() + width / 2,
				getY() + height / 2);
	}

	public PixelLocation getUpperLeftCorner() {
		if (upperLeftCorner == null) {
			upperLeftCorner = new PixelLocation(x1, y1);
		}
		return upperLeftCorner;
	}

	public PixelLocation getLowerRightCorner() {
		if (lowerRightCorner == null) {
			lowerRightCorner = new PixelLocation(x2, y2);
		}
		return lowerRightCorner;
	}

	public PixelDimension getDimension() {
		if (dimension == null) {
			this.dimension = new PixelDimension(width, height);
		}
		return dimension;
	}

	/**
	 * Determines whether this roi and the given roi intersect at all.
	 *
	 * @param other the other area
	 * @return true if yes and false otherwise
	 */
	public boolean isIntersecting(final PixelArea other) {
		// Uses inclusive comparisons, so areas that only share an edge intersect. [0,10] and
		// [10,20] give a collapsed intersection of width 0, not NO_PIXEL_AREA.
		return other.x2 >= x1 &&
				other.x1 <= x2 &&
				other.y2 >= y1 &&
				other.y1 <= y2;
	}

	/**
	 * Gives a new ROI that is how this area and the given will intersect. If no intersection is found the special NO_PIXEL_AREA
	 * static object is returned. No new object is created if no intersection was found.
	 *
	 * @param other the other area
	 * @return a new ROI if an intersection exists otherwise NO_PIXEL_AREA
	 */
	public PixelArea getIntersection(final PixelArea other) {
		if (isIntersecting(other)) {
			return createForCorners(
					Math.max(x1, other.x1),
					Math.max(y1, other.y1),
					Math.min(x2, other.x2),
					Math.min(y2, other.y2));
		}
		else {
			return NO_PIXEL_AREA;
		}
	}

	public boolean contains(final PixelLocation location) {
		return x1 <= location.getX() && x2 >= location.getX() && y1 <= location.getY() && y2 >= location.getY();
	}

	public boolean contains(final PixelLocation location, final int padding) {
		return x1 - padding <= location.getX() &&
				x2 + padding >= location.getX() &&
				y1 - padding <= location.getY() &&
				y2 + padding >= location.getY();
	}

	public boolean contains(final PixelArea area) {
		return x1 <= area.getX() && x2 >= area.getLastX() && y1 <= area.getY() && y2 >= area.getLastY();
	}

	public PixelArea constrain(final PixelDimension constraint) {
		// Returns this unchanged when the area already lies within (0,0)-(width,height). Otherwise
		// it clips the start to 0 and the size to the constraint. For x = -5, lastX = 20 and
		// constraint width 15, this gives x 0 and width 15.
		if (getX() < 0 || getY() < 0 || getLastX() > constraint.getWidth() || getLastY() > constraint.getHeight()) {
			final int x = Math.max(getX(), 0);
			final int y = Math.max(getY(), 0);
			final int width = Math.min(Math.abs(getLastX() - x), constraint.getWidth() - x);
			final int height = Math.min(Math.abs(getLastY() - y), constraint.getHeight() - y);
			return new PixelArea(x, y, width, height);
		}
		else {
			return this;
		}
	}

	/**
	 * Constrains the PixelArea to a specific dimension, but keeps the center point intact.
	 *
	 * @param constraint the maximum dimension
	 * @return the object
	 */
	public PixelArea constrainCentered(final PixelDimension constraint) {
		// Only shrinks, and only when a side exceeds the constraint. The center comes from
		// getCenter's truncated halves, so the result can shift by one pixel.
		if (constraint.getWidth() < width || constraint.getHeight() < height) {
			final PixelLocation center = getCenter();
			final int _width = Math.min(constraint.getWidth(), width);
			final int _height = Math.min(constraint.getHeight(), height);
			return createForUpperLeftAndDimension(
					center.getX() - _width / 2,
					center.getY() - _height / 2,
					_width,
					_height);
		}
		else {
			return this;
		}
	}

	public boolean isCollapsed() {
		// True when either extent is zero. A zero-width area still contains its edge pixels.
		return x2 == x1 || y2 == y1;
	}

	/**
	 * Scales both the position and the size of the area by the factor.
	 *
	 * @param factor the scale factor
	 * @return a new object
	 */
	public PixelArea createScaledCopy(final double factor) {
		// Position and size are rounded separately, so the scaled last edge can be off by one from
		// x2 * factor.
		return createForUpperLeftAndDimension(
				(int) Math.round(x1 * factor),
				(int) Math.round(y1 * factor),
				(int) Math.round(width * factor),
				(int) Math.round(height * factor));
	}

	/**
	 * Moves the area so that origin becomes (0,0). The size is kept.
	 */
	public PixelArea createCopyForOrigin(final PixelLocation origin) {
		return createForUpperLeftAndDimension(
				x1 - origin.getX(),
				y1 - origin.getY(),
				width,
				height);
	}

	/**
	 * Shrinks the size of the area by the factor but keeps the center constant.
	 *
	 * @param factor the shrink factor, relative to the size
	 * @return a new object
	 */
	public PixelArea createShrunkCopy(final double factor) {
		// Takes factor * size in total, half from each side. Width 100 with factor 0.2 removes 10
		// per side, leaving 80. With factor > 1 the corners cross and the constructor swaps them.
		final int widthShrink = (int) Math.round(width * factor / 2d);
		final int heightShrink = (int) Math.round(height * factor / 2d);
		return createForCorners(
				x1 + widthShrink,
				y1 + heightShrink,
				x2 - widthShrink,
				y2 - heightShrink);
	}

	/**
	 * Grows the size of the area by the factor but keeps the center constant.
	 *
	 * @param factor the growth factor, relative to the size
	 * @return a new object
	 */
	public PixelArea createGrownCopy(final double factor) {
		// Adds factor * size in total, half on each side. Width 100 with factor 0.2 gives 120.
		final int widthGrow = (int) Math.round(width * factor / 2d);
		final int heightGrow = (int) Math.round(height * factor / 2d);
		return createForCorners(
				x1 - widthGrow,
				y1 - heightGrow,
				x2 + widthGrow,
				y2 + heightGrow);
	}

	/**
	 * Grows the rectangle by the specified growth factor, relative to the size, limited to the given area.
	 *
	 * @param factor the growth factor
	 * @param constraint the area the result is limited to
	 * @return a new object
	 */
	public PixelArea createGrownCopy(final double factor, final PixelArea constraint) {
		final int widthGrow = (int) Math.round(width * factor / 2d);
		final int heightGrow = (int) Math.round(height * factor / 2d);

		return createGrownCopy(widthGrow, heightGrow, constraint);
	}

	/**
	 * Grows the rectangle by the specified growth factor, relative to the size, limited to the given dimension.
	 *
	 * @param factor the growth factor
	 * @param constraint the dimension the result is limited to
	 * @return a new object
	 */
	public PixelArea createGrownCopy(final double factor, final PixelDimension constraint) {
		final int widthGrow = (int) Math.round(width * factor / 2d);
		final int heightGrow = (int) Math.round(height * factor / 2d);

		return createGrownCopy(widthGrow, heightGrow, constraint);
	}

	/**
	 * Each edge is clamped to the constraint's corners. If this area lies outside the constraint,
	 * the clamped corners can cross and are then reordered.
	 */
	public PixelArea createGrownCopy(final int widthGrow, final int heightGrow, final PixelArea constraint) {
		return createForCorners(
				Math.max(x1 - widthGrow, constraint.getX()),
				Math.max(y1 - heightGrow, constraint.getY()),
				Math.min(x2 + widthGrow, constraint.getLastX()),
				Math.min(y2 + heightGrow, constraint.getLastY()));
	}

	/**
	 * Clamps the result to 0..width and 0..height of the constraint.
	 */
	public PixelArea createGrownCopy(final int widthGrow, final int heightGrow, final PixelDimension constraint) {
		return createForCorners(
				Math.max(x1 - widthGrow, 0),
				Math.max(y1 - heightGrow, 0),
				Math.min(x2 + widthGrow, constraint.getWidth()),
				Math.min(y2 + heightGrow, constraint.getHeight()));
	}

	@Override
	public String toString() {
		return "(" + x1 + ", " + y1 + ") - (" + x2 + ", " + y2 + ")";
	}

	@Override
	public boolean equals(final Object o) {
		// Only the corners matter. width and height follow from them, and the cached objects are
		// excluded.
		if (this == o) return true;
		if (!(o instanceof PixelArea)) return false;

		final PixelArea pixelArea = (PixelArea) o;

		if (x1 != pixelArea.x1) return false;
		if (x2 != pixelArea.x2) return false;
		if (y1 != pixelArea.y1) return false;
		if (y2 != pixelArea.y2) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = x1;
		result = 31 * result + y1;
		result = 31 * result + x2;
		result = 31 * result + y2;
		return result;
	}

	/**
	 * Corners may be given in any order, because the constructor sorts them.
	 */
	public static PixelArea createForCorners(final int x1, final int y1, final int x2, final int y2) {
		return new PixelArea(x1, y1, x2 - x1, y2 - y1);
	}

	public static PixelArea createForDimension(final int width, final int height) {
		return new PixelArea(0, 0, width, height);
	}

	public static PixelArea createForUpperLeftAndDimension(final int x1, final int y1, final int width, final int height) {
		return new PixelArea(x1, y1, width, height);
	}

	public static PixelArea createForUpperLeftAndDimension(final PixelLocation ul, final int width, final int height) {
		return new PixelArea(ul.getX(), ul.getY(), width, height);
	}

	public static PixelArea createForCenterAndDimension(final PixelLocation center, final PixelDimension dimension) {
		return createForCenterAndDimension(center.getX(), center.getY(), dimension.getWidth(), dimension.getHeight());
	}

	public static PixelArea createForCenterAndDimension(final PixelLocation center, final int width, final int height) {
		return createForCenterAndDimension(center.getX(), center.getY(), width, height);
	}

	public static PixelArea createForCenterAndDimension(final int cx, final int cy, final PixelDimension dimension) {
		return createForCenterAndDimension(cx, cy, dimension.getWidth(), dimension.getHeight());
	}

	/**
	 * Uses integer division, unlike the RelativeLocation constructor, which rounds. Center 100
	 * with width 5 gives x1 98.
	 */
	public static PixelArea createForCenterAndDimension(final int cx, final int cy, final int width, final int height) {
		return new PixelArea(cx - width / 2, cy - height / 2, width, height);
	}
}
