/*
 * Holds an immutable pair of double width and height values with value equality and a matching
 * hash. The no-argument constructor gives the 0 by 0 size that isCollapsed reports.
 */
package com.quatetix.mscope.common.media;

public class ReferenceGridDimension
{
    private final double width;
    private final double height;

    public ReferenceGridDimension()
    {
        this(0.0, 0.0);
    }

    public ReferenceGridDimension(double width, double height)
    {
        this.width = width;
        this.height = height;
    }

    public ReferenceGridDimension(ReferenceGridDimension source)
    {
        this(source.getWidth(), source.getHeight());
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }

    /**
     * Uses ==, so -0.0 also counts as zero here, while NaN never does.
     */
    public boolean isCollapsed()
    {
        return width == 0 && height == 0;
    }

    @Override
    public String toString()
    {
        return "ReferenceGridDimension {" +
          "height: " + height +
          ", width: " + width +
          '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ReferenceGridDimension)) return false;

        ReferenceGridDimension that = (ReferenceGridDimension)o;

        // Double.compare treats NaN as equal to NaN and treats 0.0 and -0.0 as different, unlike
        // ==.
        if (Double.compare(that.height, height) != 0) return false;
        if (Double.compare(that.width, width) != 0) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        long temp;
        // Both 0.0 and -0.0 hash to 0 here, because -0.0 != 0.0 is false, so equal objects still
        // hash alike.
        temp = width != 0.0d ? Double.doubleToLongBits(width) : 0L;
        int result = (int)(temp ^ (temp >>> 32));
        temp = height != 0.0d ? Double.doubleToLongBits(height) : 0L;
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }
}
