/*
 * Represents an angle in radians, reduced to [0, 2π], with its sine and cosine precomputed at
 * construction. The only way to create one is getRotation, which reduces the angle and returns one
 * of the four shared quarter-turn instances for angles close to them, so those can be compared by
 * identity. Arithmetic such as add, subtract, negate and opposite goes back through getRotation.
 */
package com.quatetix.mscope.common.media;

public class Rotation {

    public static final double RIGHT_ANGLE_THRESHOLD = .001;

    public static final String DEGREE_SYMBOL = "\u00B0";
    public static final double ZERO_ROTATION = 0;
    public static final double QUARTER_CIRCLE_ROTATION = 0.5 * Math.PI;
    public static final double HALF_CIRCLE_ROTATION = 1.0 * Math.PI;
    public static final double THREE_QUARTERS_CIRCLE_ROTATION = 1.5 * Math.PI;
    public static final double FULL_CIRCLE_ROTATION = 2.0 * Math.PI;

    public static final Rotation NO_ROTATION = new Rotation(ZERO_ROTATION) {
        public String toString() {
            return "Rotation { NO_ROTATION }";
        }
    };

    public static final Rotation ROTATED_LEFT = new Rotation(QUARTER_CIRCLE_ROTATION) {
        public String toString() {
            return "Rotation { ROTATED_LEFT }";
        }
    };

    public static final Rotation UPSIDE_DOWN = new Rotation(HALF_CIRCLE_ROTATION) {
        public String toString() {
            return "Rotation { UPSIDE_DOWN }";
        }
    };

    public static final Rotation ROTATED_RIGHT = new Rotation(THREE_QUARTERS_CIRCLE_ROTATION) {
        public String toString() {
            return "Rotation { ROTATED_RIGHT }";
        }
    };

    /**
     * Public final fields; sin and cos are cached so callers can apply the rotation without
     * recomputing trigonometry.
     */
    public final double theta;
    public final double sin;
    public final double cos;

    private Rotation(double theta) {
        this.theta = theta;
        this.sin = Math.sin(theta);
        this.cos = Math.cos(theta);
    }

    /**
     * Rounds to the nearest whole degree; e.g. ROTATED_LEFT (π/2) gives 90, and getLabel then
     * yields "90°".
     */
    public int toFullDegrees() {
        return (int) Math.round(Math.toDegrees(this.theta));
    }

    public String getLabel() {
        return String.valueOf(toFullDegrees()) + DEGREE_SYMBOL;
    }

    /**
     * Shared instances map directly to their counterparts. Other angles are shifted by π and
     * reduced, e.g. 1.0 becomes about 4.14.
     */
    public Rotation getOpposite() {
        if (this == NO_ROTATION) {
            return UPSIDE_DOWN;
        } else if (this == UPSIDE_DOWN) {
            return NO_ROTATION;
        } else if (this == ROTATED_LEFT) {
            return ROTATED_RIGHT;
        } else if (this == ROTATED_RIGHT) {
            return ROTATED_LEFT;
        } else {
            return getRotation(this.theta + HALF_CIRCLE_ROTATION);
        }
    }

    public Rotation getNegated() {
        return getRotation(-this.theta);
    }

    public Rotation add(Rotation rotation) {
        return getRotation(this.theta + rotation.theta);
    }

    public Rotation subtract(Rotation rotation) {
        return getRotation(this.theta - rotation.theta);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Each shared constant is its own anonymous subclass, so this class check makes it equal
        // only to itself; getRotation never builds a plain instance at those angles.
        if (o == null || getClass() != o.getClass())
            return false;

        Rotation rotation = (Rotation) o;

        return Double.compare(rotation.theta, theta) == 0;

    }

    public int hashCode() {
        // Both +0.0 and -0.0 compare equal to +0.0 here, so both hash to 0.
        long temp = this.theta != +0.0d ? Double.doubleToLongBits(this.theta) : 0L;
        return (int) (temp ^ (temp >>> 32));
    }

    public String toString() {
        return "Rotation" + " {" +
               "theta: " + theta +
               '}';
    }

    /**
     * Exactly 2π is not reduced by the first loop but still falls into the NO_ROTATION window.
     * Negative input is brought up, e.g. -π/2 becomes 3π/2 ≈ 4.712 and returns ROTATED_RIGHT,
     * while 5π is reduced twice to π and returns UPSIDE_DOWN.
     */
    public static Rotation getRotation(double theta) {
        while (theta > 2.0 * Math.PI) {
            theta -= 2.0 * Math.PI;
        }
        while (theta < 0.0) {
            theta += 2.0 * Math.PI;
        }
        // Angles within 0.001 * PI of a right angle snap to the shared instances
        if (theta > 1.5676547341413067 &&
            theta <= 1.5739379194484864) {
            return Rotation.ROTATED_LEFT;
        } else if (theta > 3.1384510609362035 &&
                   theta <= 3.1447342462433827) {
            return Rotation.UPSIDE_DOWN;
        } else if (theta > 4.7092473877311 &&
                   theta <= 4.715530573038279) {
            return Rotation.ROTATED_RIGHT;
        } else if (theta > 6.280043714525997 ||
                   theta <= 0.0031415926535897933) {
            return Rotation.NO_ROTATION;
        } else {
            // Only angles outside every snap window reach here, so a fresh instance never
            // duplicates a shared one.
            return new Rotation(theta);
        }
    }
}
