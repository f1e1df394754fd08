/*
 * Immutable width and height pair in pixels; values may be negative, so it also serves as an
 * offset vector between locations. Each operation returns a new instance or, when nothing changes,
 * this one. Scaling rounds to the nearest integer. The diagonal length and its square are computed
 * lazily into two cached fields that equals and hashCode ignore.
 */
package com.quatetix.mscope.common.media;

/**
 * Represents a pixel dimension, i.e. width and height of objects
 */
public class PixelDimension {

    /**
     * A subclass only for its toString; since equals checks instanceof and compares fields, any 0
     * by 0 dimension equals this sentinel.
     */
    public static final PixelDimension NO_PIXEL_DIMENSION = new PixelDimension(0, 0) {
        @Override public String toString() {
            return "PixelDimension { NO_PIXEL_DIMENSION }";
        }
    };

    private final int width;
    private final int height;

    public PixelDimension(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public PixelDimension() {
        this(0, 0);
    }

    public PixelDimension(final PixelDimension source) {
        this(source.getWidth(), source.getHeight());
    }

    /**
     * Each side is the relative size times the reference side, rounded, e.g. 0.25 of 640 by 0.5 of
     * 480 gives 160 by 240.
     */
    public PixelDimension(final RelativeArea roi, final PixelDimension reference) {
        this(
                (int) Math.round(roi.getWidth() * reference.getWidth()),
                (int) Math.round(roi.getHeight() * reference.getHeight()));
    }

    public PixelDimension(final PixelDimension referenceDimension, final RelativeDifference relativeDifference) {
        this(
                (int) Math.round(referenceDimension.getWidth() * relativeDifference.getXComponent()),
                (int) Math.round(referenceDimension.getHeight() * relativeDifference.getYComponent()));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getArea() {
        // Widening to long avoids int overflow; a negative product, as from a width of -3 and a
        // height of 4, is clamped to 0.
        return Math.max((long) width * (long) height, 0);
    }

    public PixelDimension reverse() {
        return new PixelDimension(-width, -height);
    }

    public PixelDimension scaleToHalfNTimes(final int n) {
        // Arithmetic shifts floor the halving, so 101 shifted by 1 gives 50 and -5 gives -3.
        return new PixelDimension(width >> n, height >> n);
    }

    public PixelDimension scaleToDoubleNTimes(final int n) {
        return new PixelDimension(width << n, height << n);
    }

    public PixelDimension scale(final double factor) {
        // Returns this unchanged for a factor of exactly 1, which instances being immutable
        // allows.
        if (factor == 1d) {
            return this;
        }
        return new PixelDimension((int) Math.round(width * factor), (int) Math.round(height * factor));
    }

    public PixelDimension scale(final double widthFactor, final double heightFactor) {
        if (widthFactor == 1d && heightFactor == 1d) {
            return this;
        }
        return new PixelDimension((int) Math.round(width * widthFactor), (int) Math.round(height * heightFactor));
    }

    public PixelDimension growBy(final int addWidth, final int addHeight) {
        return new PixelDimension(width + addWidth, height + addHeight);
    }

    public PixelDimension growBy(final PixelDimension addDimension) {
        return new PixelDimension(width + addDimension.getWidth(), height + addDimension.getHeight());
    }

    public PixelDimension constrain(final PixelDimension constraint) {
        // Allocates only if a side exceeds the constraint; then each side is the smaller of the
        // two, e.g. 800 by 300 within 640 by 480 gives 640 by 300.
        if (constraint.getHeight() < height || constraint.getWidth() < width) {
            return new PixelDimension(Math.min(width, constraint.getWidth()), Math.min(height, constraint.getHeight()));
        }
        else {
            return this;
        }
    }

    public boolean isCollapsed() {
        // Needs both sides non-positive, whereas isPartlyCollapsed below needs just one.
        return width <= 0 && height <= 0;
    }

    public boolean isPartlyCollapsed() {
        return width <= 0 || height <= 0;
    }

    /**
     * -1 marks not yet computed; a sum of squares is never negative, so after the first call the
     * cached value is reused.
     */
    private double diagonalSq = -1;

    public double getDiagonalLengthSq() {
        if (diagonalSq < 0) {
            diagonalSq = Math.pow(width, 2) + Math.pow(height, 2);
        }
        return diagonalSq;
    }

    private double diagonal = -1;

    public double getDiagonalLength() {
        if (diagonal < 0) {
            diagonal = Math.sqrt(getDiagonalLengthSq());
        }
        return diagonal;
    }

    public double getDiagonalAngle() {
        final double length = getDiagonalLength();
        // Guards the zero dimension, where the divisions below would give NaN.
        if (length <= 0d) {
            return 0d;
        }
        final double sin = getHeight() / length;
        final double cos = getWidth() / length;
        // acos alone gives 0 to pi, so the sign of the height picks the lower half, e.g. 0 by -5
        // gives -pi/2.
        return sin < 0 ? -Math.acos(cos) : Math.acos(cos);
    }

    @Override
    public String toString() {
        return "PixelDimension {" +
                "width: " + width + ", height: " + height + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PixelDimension)) return false;

        final PixelDimension that = (PixelDimension) o;

        if (height != that.height) return false;
        if (width != that.width) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        return result;
    }
}
