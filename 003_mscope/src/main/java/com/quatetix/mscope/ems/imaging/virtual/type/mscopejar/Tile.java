package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

/**
 *
 * Tile of MScopeJar
 * Can be read as bytes
 *
 */
public interface Tile extends BytesReader
{
    String getPath();

    int getHeight();

    int getWidth();

    int getOffsetX();

    int getOffsetY();

    void destroy();
}
