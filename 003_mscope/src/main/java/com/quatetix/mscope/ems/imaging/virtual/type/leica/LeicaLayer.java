package com.quatetix.mscope.ems.imaging.virtual.type.leica;

/**
 * One dimension of a Leica SCN image: the TIFF directory that holds it, its resolution index R,
 * its z-level Z and its size in pixels.
 */
class LeicaLayer {
    private final int ifd;
    private final int r;
    private final int z;
    private final int width;
    private final int height;

    LeicaLayer(int ifd, int r, int z, int width, int height) {
        this.ifd = ifd;
        this.r = r;
        this.z = z;
        this.width = width;
        this.height = height;
    }

    public int getIfd() {
        return ifd;
    }

    public int getR() {
        return r;
    }

    public int getZ() {
        return z;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "LeicaLayer{ifd=" + ifd + ", r=" + r + ", z=" + z + ", size=" + width + "x" + height + '}';
    }
}
