package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * The bottom layer is always layer 0.
 */
public class ZeissFramedBottomLayer extends ZeissOriginalLayer {
    public static final int BOTTOM_LAYER_NUMBER = 0;

    private Rectangle frame;

    /**
     * The frame can only be computed after the super constructor has set up the index, and the
     * layer is then resized to the frame.
     */
    public ZeissFramedBottomLayer(ZeissIniInfo zeissInfo) throws MScopeException, IOException {
        // initialize the layer
        super(BOTTOM_LAYER_NUMBER, zeissInfo);

        // the frame is the bounding area of the tiles present in the index
        frame = calculateFrame(zeissInfo, this.index);

        // size the image to the frame
        format(frame.width, frame.height);
    }

    // convert from frame tile coordinates to layer tile coordinates
    private int trX(int x) {
        // Frame tile 0 maps to the index's minimum tile. For example, with XMin 3, frame x 2 is
        // layer x 5.
        return x + index.getXMin();
    }

    private int trY(int y) {
        return y + index.getYMin();
    }

    // convert from layer pixel coordinates to frame pixel coordinates
    private int rtrX(int tx) {
        // Layer pixels are shifted so the frame's top-left corner becomes 0,0.
        return tx - this.frame.x;
    }

    private int rtrY(int ty) {
        return ty - this.frame.y;
    }

    // override super XY-tile index overrides
    @Override
    protected boolean hasTile(int x, int y) {
        return index.hasTile(trX(x), trY(y));
    }

    @Override
    protected int getTileIndex(int x, int y) {
        // Row-major over the full layer width, using translated coordinates. With XTileCount 10,
        // mins 3,4 and frame tile 2,1, the index is 5*10+5 = 55.
        return trY(y) * layerInfo.getXTileCount() + trX(x);
    }

    @Override
    public ZeissTile getVirtualImageTile(TileId tileId) throws TileIndexException {
        // If they request X and Y outside of the frame range, abort.
        if (tileId.getXCoordinate() < 0 || tileId.getXCoordinate() > index.getXMax() - index.getXMin() ||
                tileId.getYCoordinate() < 0 || tileId.getYCoordinate() > index.getYMax() - index.getYMin()) {
            // Accepted frame coordinates run from 0 to max-min inclusive on each axis. Anything
            // else is rejected here rather than read from the index.
            throw new TileIndexException(
                    "Invalid tile index " + tileId.getXCoordinate() + "x" + tileId.getYCoordinate());
        } else {
            // check if this tile has data
            if (hasTile(tileId.getXCoordinate(), tileId.getYCoordinate())) {
                // return the image from the data file
                return new ZeissImageTile(zeissInfo.getDataFile(
                        index.getTileFileNumber(
                                trX(tileId.getXCoordinate()),
                                trY(tileId.getYCoordinate()))
                ),
                        index.getTileFileOffset(
                                trX(tileId.getXCoordinate()),
                                trY(tileId.getYCoordinate())),
                        index.getTileDataSize(
                                trX(tileId.getXCoordinate()),
                                trY(tileId.getYCoordinate())),
                        getTileAbsoluteLocation(tileId.getXCoordinate(), tileId.getYCoordinate())
                );
            } else {
                // return a blank image
                return getNullTile();
            }
        }
    }

    /**
     * Tiles absent from the index report the byte length of the null tile. The stored size is
     * narrowed to int.
     */
    @Override
    public int getTileDataLength(TileId tileId) throws IOException, MScopeException {
        // check if this tile has data
        if (index.hasTile(
                trX(tileId.getXCoordinate()),
                trY(tileId.getYCoordinate())))
            // return the size of the returned data block
            return (int) index.getTileDataSize(
                    trX(tileId.getXCoordinate()),
                    trY(tileId.getYCoordinate()));
        else
        // return the size of the null tile data
        {
            return getNullTile().getImageAsBytes().length;
        }
    }

    /**
     * @return the pixel location within the frame of the tile at tile coordinate l.
     */
    @Override
    public Point getTileAbsoluteLocation(Point l) {
        return getTileAbsoluteLocation(l.x, l.y);
    }

    /**
     * @return the pixel location within the frame of the tile at tile coordinates x, y.
     * Tiles are grouped into squares of camera image divisions; when the tile position map
     * has an entry for the square, its position is scaled to this layer and offset by the
     * tile's place inside the square. Otherwise the position is derived from the tile grid.
     */
    private Point getTileAbsoluteLocation(int x, int y) {
        // Each camera image is split into divisions per side. With 2 divisions, layer x 5 is
        // camera tile 2, sub-tile 1.
        Point result;

        // get camera image coordinates
        int ctx = trX(x) / zeissInfo.getCameraImageDivisionsPerSide(); // camera tile X coordinate
        int cty = trY(y) / zeissInfo.getCameraImageDivisionsPerSide(); // camera tile Y coordinate
        int ctsx = trX(x) % zeissInfo.getCameraImageDivisionsPerSide(); // camera tile subX coordinate
        int ctsy = trY(y) % zeissInfo.getCameraImageDivisionsPerSide(); // camera tile subY coordinate

        // get the position from the tile position map if the concat factor is 0 and an entry exists
        if (layerInfo.getConcatFactor() == 0.0F && zeissInfo.hasTilePositionMapEntry(ctx, cty)) {
            // The position map is used only when the concat factor is exactly 0 and the map has an
            // entry for this camera tile.
            result = new Point(zeissInfo.getTilePositionMapEntry(ctx, cty));
            // correct the position using the layer scale factor (the map is in layer 0 pixels)
            int factor = (int) Math.round(Math.pow(2.0, virtualImageLayerId.getLayerId()));
            // The map is scaled by 2^layer. On layer 2 the factor is 4, so a map x of 1000 becomes
            // 250.
            result.x /= factor;
            result.y /= factor;
            // correct the offset for the map being divided into square camera sections
            result.x += ctsx * (tileWidth);
            result.y += ctsy * (tileHeight);
            // correct the position according to the frame area
            result.x = rtrX(result.x);
            result.y = rtrY(result.y);
        } else
        // get the position as the tile area corners
        {
            // This uses untranslated frame tile coordinates, so the result is already
            // frame-relative. With tileWidth 256 and offset 2, tile x 3 starts at 762.
            result = new Point((int) (x * (tileWidth - getTileOffsetX())), (int) (y * (tileHeight - getTileOffsetY())));
        }

        return result;
    }


    /**
     * This is the bounding box of indexed tiles in layer-0 pixels, with overlap truncated to int.
     * With XMin 2, XMax 5 and step 254, x is 508 and width is 4*254 = 1016.
     */
    private static Rectangle calculateFrame(ZeissIniInfo zeissInfo, ZeissLayerTileIndex index) {
        ZeissLayerInfo layerInfo = zeissInfo.getLayerInfo(BOTTOM_LAYER_NUMBER);
        int tw = layerInfo.getTileWidth() - (int) layerInfo.getTileOverlapX();
        int th = layerInfo.getTileHeight() - (int) layerInfo.getTileOverlapY();

        int x = index.getXMin() * tw;
        int y = index.getYMin() * th;
        int width = (index.getXMax() - index.getXMin() + 1) * tw;
        int height = (index.getYMax() - index.getYMin() + 1) * th;

        return new Rectangle(x, y, width, height);
    }

    public Rectangle getFrame() {
        return frame;
    }
}
