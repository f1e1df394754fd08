/*
 * Immutable point whose coordinates are fractions of a reference size, so (0,0) is the upper-left
 * corner, (1,1) the lower-right and (0.5,0.5) the centre. The pixel constructors divide pixel
 * positions by a PixelDimension, and the arithmetic and clamping methods always return new
 * instances rather than changing this one. NO_RELATIVE_LOCATION is a sentinel that is equal only
 * to itself.
 */
package com.quatetix.mscope.common.media;

public class RelativeLocation {
    public static final RelativeLocation UPPER_LEFT = new RelativeLocation(0.0, 0.0) {
        public String toString() {
            return "RelativeLocation { UPPER_LEFT }";
        }
    };

    public static final RelativeLocation UPPER_RIGHT = new RelativeLocation(1.0, 0.0) {
        public String toString() {
            return "RelativeLocation { UPPER_RIGHT }";
        }
    };

    public static final RelativeLocation LOWER_RIGHT = new RelativeLocation(1.0, 1.0) {
        public String toString() {
            return "RelativeLocation { LOWER_RIGHT }";
        }
    };

    public static final RelativeLocation LOWER_LEFT = new RelativeLocation(0.0, 1.0) {
        public String toString() {
            return "RelativeLocation { LOWER_LEFT }";
        }
    };

    public static final RelativeLocation CENTER = new RelativeLocation(0.5, 0.5) {
        public String toString() {
            return "RelativeLocation { CENTER }";
        }
    };


    /**
     * Has the same (0,0) coordinates as UPPER_LEFT, but its identity-only equals and the check in
     * the shared equals keep it unequal to every other instance, UPPER_LEFT included.
     */
    public static final RelativeLocation NO_RELATIVE_LOCATION = new RelativeLocation(0.0, 0.0) {
        public String toString() {
            return "RelativeLocation { NONE }";
        }

        public boolean equals(Object o) {
            return this == o;
        }
    };

    private final double x;
    private final double y;
    /**
     * Lazily computed hash; 0 means "not yet computed", so a hash that really is 0 is recomputed
     * on every call.
     */
    private transient int hashCode;

    public RelativeLocation(double xCoordinate, double yCoordinate) {
        this.x = xCoordinate;
        this.y = yCoordinate;
    }


    public RelativeLocation(PixelLocation location, PixelDimension referenceDimension) {
        this(location.getX(), location.getY(), referenceDimension);
    }


    /**
     * The cast forces floating-point division, so pixel (320,120) on a 640x480 reference gives
     * (0.5, 0.25) rather than (0, 0); a zero width or height yields Infinity or NaN rather than an
     * exception.
     */
    public RelativeLocation(int pixelX, int pixelY, PixelDimension referenceDimension) {
        this((double) pixelX / referenceDimension.getWidth(),
             (double) pixelY / referenceDimension.getHeight());
    }


    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public RelativeLocation add(RelativeDifference difference) {
        return new RelativeLocation(this.x + difference.getXComponent(),
                                    this.y + difference.getYComponent());

    }

    public RelativeLocation add(double xDiff, double yDiff) {
        return new RelativeLocation(this.x + xDiff,
                                    this.y + yDiff);
    }

    public RelativeLocation subtract(RelativeDifference difference) {
        return new RelativeLocation(this.x - difference.getXComponent(),
                                    this.y - difference.getYComponent());
    }

    public RelativeLocation subtract(double xDiff, double yDiff) {
        return new RelativeLocation(this.x - xDiff,
                                    this.y - yDiff);
    }

    /**
     * Returns the step from this point to other, so this.add(diff(other)) lands on other up to
     * rounding; e.g. from (0.2,0.3) to (0.5,0.1) gives (0.3,-0.2).
     */
    public RelativeDifference diff(RelativeLocation other) {
        return new RelativeDifference(other.getX() - this.x,
                                      other.getY() - this.y);
    }

    /**
     * Clamps each coordinate into [0,1]; e.g. (1.4,-0.2) becomes (1.0,0.0). NaN passes through
     * unchanged because Math.min and Math.max return NaN.
     */
    public RelativeLocation constrain() {
        double _x = Math.max(0, Math.min(1, this.x));
        double _y = Math.max(0, Math.min(1, this.y));
        return new RelativeLocation(_x, _y);
    }

    /**
     * Because max is applied last, the result is never below xmin or ymin, so if a minimum exceeds
     * its maximum the minimum wins.
     */
    public RelativeLocation constrain(double xmin, double xmax, double ymin, double ymax) {
        double _x = Math.max(xmin, Math.min(xmax, this.x));
        double _y = Math.max(ymin, Math.min(ymax, this.y));
        return new RelativeLocation(_x, _y);
    }


    /**
     * Both bounds are inclusive, and NaN coordinates fail every comparison, so such a point is
     * invalid.
     */
    public boolean isValid() {
        return this.x >= 0 && this.x <= 1 &&
               this.y >= 0 && this.y <= 1;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The sentinel's own identity equals is not consulted when it is the argument, so this
        // check keeps equality symmetric.
        if (o == NO_RELATIVE_LOCATION) {
            return false;
        }
        if (!(o instanceof RelativeLocation)) {
            return false;
        }

        RelativeLocation that = (RelativeLocation) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Double.compare(that.x, x) == 0 && Double.compare(that.y, y) == 0;

    }

    public int hashCode() {
        if (hashCode == 0) {
            // Hashing the string form keeps the hash consistent with Double.compare: 0.0 and -0.0
            // produce different strings, just as they are unequal.
            this.hashCode = (String.valueOf(x) + ':' + String.valueOf(y)).hashCode();
        }
        return hashCode;
    }

    public String toString() {
        return new StringBuilder()
               .append("RelativeLocation {")
               .append("x: ").append(x)
               .append(", y: ").append(y)
               .append('}')
               .toString();
    }
}
