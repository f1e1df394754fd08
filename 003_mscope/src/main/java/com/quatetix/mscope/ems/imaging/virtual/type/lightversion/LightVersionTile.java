package com.quatetix.mscope.ems.imaging.virtual.type.lightversion;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

/**
 * A tile which makes up quick-view data, e.g., light version data for a virtual
 * image. Note that the light version data provider returns data which includes
 * JFIF information which needs to be snipped out where applicable.
 * 
 */
public class LightVersionTile extends AbstractVirtualImageTile {
    private final LightVersionSource.SourceLayer sourceLayer;
    private final TileId tileId;

    public LightVersionTile(
            LightVersionSource.SourceLayer sourceLayer,
            TileId tileId) {
        this.sourceLayer = sourceLayer;
        this.tileId = tileId;
    }

    @Override
    public byte[] getImageAsBytes() throws IOException, MScopeException {
        return sourceLayer.getTileImageData(tileId.getXCoordinate(), tileId.getYCoordinate());
    }

    /**
     * Unlike getImageAsBytes, which returns the provider's bytes unchanged, this removes the first
     * FF E0 segment.
     */
    @Override
    public byte[] getRawData() throws IOException, MScopeException {
        byte[] wrappedTile = getImageAsBytes();

        // needs to be unwrapped properly
        return stripJFIFHeader(wrappedTile);
    }

    /**
     * Strips out the first JFIF data in the given JPG byte array.
     * 
     * @param tileData
     *            The raw JPG data to be stripped.
     * @return The given data with the JFIF header segment removed, or an empty
     *         array if no JFIF header segment is found.
     */
    private byte[] stripJFIFHeader(byte[] tileData) {
        // Stays empty unless a complete FF E0 segment is found, so input with no marker, or fewer
        // than 4 bytes, yields an empty array.
        byte[] data = new byte[0];
        // strip out just the first JFIF data in the array
        for (int i = 0; i + 3 < tileData.length; i++) {
            boolean jfifHeader = ((tileData[i] == (byte) 0xff) && (tileData[i+1] == (byte) 0xe0));
            if (!jfifHeader) {
                continue;
            }

            int lengthByte1 = tileData[i+2];
            int lengthByte2 = tileData[i+3];

            // add a 2 for the ff and e0
            int length = ( (lengthByte1 + lengthByte2) & 0xff) + 2;
            // A segment running past the end of the data stops the search and returns the empty
            // array.
            if (length > tileData.length - i) {
                break;
            }
            // The result is the bytes before the marker followed by the bytes after the segment,
            // so it is exactly length bytes shorter.
            data = new byte[tileData.length - length];
            System.arraycopy(tileData, 0, data, 0, i);
            System.arraycopy(tileData, i+length, data, i, tileData.length - (length+i));
            break;
        }

        return data;
    }

    @Override
    public int getTileWidth() {
        return sourceLayer.getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return sourceLayer.getTileHeight();
    }
}
