package com.quatetix.mscope.imaging.decoding;

/**
 * Size an image is decoded to, and the subsampling rate (every Nth pixel on both axes) that
 * gives it.
 */
public class TargetSize {
    private final int width;
    private final int height;
    private final int subsampling;

    public TargetSize(int width, int height, int subsampling) {
        this.width = width;
        this.height = height;
        this.subsampling = subsampling;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSubsampling() {
        return subsampling;
    }

    @Override
    public String toString() {
        return "TargetSize {" + width + "x" + height + ", subsampling: " + subsampling + '}';
    }
}
