/*
 * Immutable integer point on the screen, where a smaller y counts as above. Arithmetic with
 * PixelDimension treats a dimension as an offset, so add, subtract and getDifference undo one
 * another. NO_PIXEL_LOCATION is a distinct sentinel that equals only itself even though it sits at
 * (0,0).
 */
package com.quatetix.mscope.common.media;

public class PixelLocation {

    /**
     * Its identity-only equals pairs with the check in the outer equals so that neither a (0,0)
     * location nor the sentinel counts the other as equal; its hashCode is still 0, like the
     * origin's.
     */
    public static final PixelLocation NO_PIXEL_LOCATION = new PixelLocation() {
        @Override public String toString() {
            return "PixelLocation { NO_PIXEL_LOCATION }";
        }

        @Override public boolean equals(final Object o) {
            return this == o;
        }
    };

    private final int x;

    private final int y;

    public PixelLocation() {
        this.x = 0;
        this.y = 0;
    }

    public PixelLocation(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public PixelLocation(final PixelLocation source) {
        this(source.getX(), source.getY());
    }

    public PixelLocation(final PixelDimension offset) {
        this(offset.getWidth(), offset.getHeight());
    }

    public PixelLocation(final PixelLocation source, final PixelDimension offset) {
        this(source.getX() + offset.getWidth(), source.getY() + offset.getHeight());
    }

    public PixelLocation(final RelativeLocation relativeLocation, final PixelDimension dimension) {
        // Rounds half up, e.g. 0.5 across a width of 641 gives x 321.
        this.x = (int) Math.round(relativeLocation.getX() * (double) dimension.getWidth());
        this.y = (int) Math.round(relativeLocation.getY() * (double) dimension.getHeight());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Interpret this location as an offset vector (x, y) from (0,0).
     */
    public PixelDimension fromOrigin() {
        return new PixelDimension(x, y);
    }

    public boolean isOrigin() {
        return x == 0 && y == 0;
    }

    public PixelLocation constrainTo(final PixelArea area) {
        // Clamps each coordinate into the inclusive range from the area's first to last value,
        // e.g. (25, 5) within (10,10)-(20,20) becomes (20, 10).
        return new PixelLocation(constrain(x, area.getX(), area.getLastX()), constrain(y, area.getY(), area.getLastY()));
    }

    public PixelLocation add(final PixelDimension dimension) {
        return new PixelLocation(x + dimension.getWidth(), y + dimension.getHeight());
    }

    public PixelLocation subtract(final PixelDimension dimension) {
        return new PixelLocation(x - dimension.getWidth(), y - dimension.getHeight());
    }

    public PixelDimension getDifference(final PixelLocation other) {
        // Result is this minus other, so (5, 7) minus (2, 3) gives a width 3 and height 4 that add
        // turns back into (5, 7).
        return new PixelDimension(x - other.getX(), y - other.getY());
    }

    public PixelLocation getUpperLeftMin(final PixelLocation other) {
        // Component-wise, so the result can be a point that is neither input, e.g. (2, 9) and (6,
        // 1) give (2, 1).
        return new PixelLocation(Math.min(x, other.x), Math.min(y, other.y));
    }

    public PixelLocation getLowerRightMax(final PixelLocation other) {
        return new PixelLocation(Math.max(x, other.x), Math.max(y, other.y));
    }

    public boolean isLeftOf(final PixelLocation other) {
        return x < other.x;
    }

    public boolean isRightOf(final PixelLocation other) {
        return x > other.x;
    }

    public boolean isAbove(final PixelLocation other) {
        return y < other.y;
    }

    public boolean isBelow(final PixelLocation other) {
        return y > other.y;
    }

    @Override
    public String toString() {
        return "PixelLocation {" + "x: " + x + ", y: " + y + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // if we are dealing with the NO_PIXEL_LOCATION
        if (o == NO_PIXEL_LOCATION) {
            // Keeps equals symmetric with the sentinel's identity check.
            return false;
        }

        if (!(o instanceof PixelLocation)) {
            return false;
        }

        final PixelLocation that = (PixelLocation) o;

        if (x != that.x) {
            return false;
        }
        if (y != that.y) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        return result;
    }

	/*
     * Utility Methods
	 */

    private static int constrain(final int value, final int min, final int max) {
        // Applies the upper bound first, so if min exceeds max the result is min.
        return Math.max(Math.min(value, max), min);
    }
}
