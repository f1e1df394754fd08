/*
 * An immutable value of two doubles. equals compares through Double.compare and hashCode uses the
 * same bit patterns, so equal locations hash alike.
 */
package com.quatetix.mscope.common.media;

/**
 * Immutable x/y position on a slide's reference grid (e.g. in microns), the location counterpart
 * of ReferenceGridDimension.
 */
public class ReferenceGridLocation
{
    private final double x;
    private final double y;

    public ReferenceGridLocation(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public boolean isOrigin()
    {
        // Uses ==, so (-0.0, 0) counts as origin here, while equals tells it apart from (0, 0).
        return x == 0 && y == 0;
    }

    @Override
    public String toString()
    {
        return "ReferenceGridLocation {" +
          "x: " + x +
          ", y: " + y +
          '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ReferenceGridLocation)) return false;

        ReferenceGridLocation that = (ReferenceGridLocation)o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hashing below.
        return Double.compare(that.x, x) == 0 && Double.compare(that.y, y) == 0;
    }

    @Override
    public int hashCode()
    {
        long temp = Double.doubleToLongBits(x);
        // Folds each 64-bit pattern to 32 bits by XOR of its halves, then combines x and y with
        // the multiplier 31.
        int result = (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }
}
