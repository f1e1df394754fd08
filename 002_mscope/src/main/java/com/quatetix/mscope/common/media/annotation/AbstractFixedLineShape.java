package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.util.ObjectUtil;

/** A base abstraction for a line whose length is fixed, but can be translated, rotated and
 * perhaps scaled.
 * The length of the line is a fixed length, at least before scaling.
 */
public abstract class AbstractFixedLineShape extends AbstractAnnotationShape {

    /** The NAVIGATION_PADDING padding amount for line shapes.
     */
    public static final int NAVIGATION_PADDING = 50;

    /** Returns the length of the line.
     * @return the length of the line.
     */
    public abstract int getLength();

    public abstract void setLength(int length);

    public abstract double getDirection();

    public abstract void setDirection(double direction);

    public abstract RelativeLocation getTargetLocation();

    public abstract void setTargetLocation(RelativeLocation targetLocation);

    /**
     * Delegates to getTargetLocation; a null target location throws NullPointerException.
     */
    public double getX() {
        return getTargetLocation().getX();
    }

    public double getY() {
        return getTargetLocation().getY();
    }

    public void setX(double x) {
        // Replaces the target location with a new instance, keeping the other coordinate.
        setTargetLocation(new RelativeLocation(x, getTargetLocation().getY()));
    }

    public void setY(double y) {
        setTargetLocation(new RelativeLocation(getTargetLocation().getX(), y));
    }

    @Override
    public RelativeLocation getReferenceLocation() {
        // The reference point is the target location, not the midpoint of the line.
        return getTargetLocation();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof AbstractFixedLineShape)) {
            return false;
        }
        if (that == this) {
            return true;
        }
        AbstractFixedLineShape other = (AbstractFixedLineShape)that;
        if (!ObjectUtil.isEqual(getTargetLocation(), other.getTargetLocation())) {
            return false;
        }
        // Length compares as exact ints. Direction uses !=, so 0.0 equals -0.0 and NaN never
        // matches.
        if (getLength() != other.getLength()) {
            return false;
        }
        if (getDirection() != other.getDirection()) {
            return false;
        }
        return super.equals(that);
    }

}
