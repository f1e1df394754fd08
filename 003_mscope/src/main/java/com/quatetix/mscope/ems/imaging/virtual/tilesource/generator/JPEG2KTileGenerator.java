/*
 * Decodes one tile of a layer straight from a JPEG 2000 slide file. A tile coordinate becomes a
 * pixel area by multiplying x and y by the tile width and height, so tile (2, 3) with 256x256
 * tiles starts at pixel (512, 768) and spans 256x256. Each call hands the file to a one-shot
 * decoder operation; this class keeps only the file and the two sizes.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.generator;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.MemoryCheckUtil;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduFileDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduOneShotClient;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUnavailableException;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.awt.image.BufferedImage;
import java.io.File;

import kdu_jni.KduException;

class JPEG2KTileGenerator extends AbstractTileGenerator {

    private final File slideFile;
    private final PixelDimension layerSize;
    private final PixelDimension tileSize;

    public JPEG2KTileGenerator(File slideFile, PixelDimension layerSize, PixelDimension tileSize) {
        super();
        this.slideFile = slideFile;
        this.layerSize = layerSize;
        this.tileSize = tileSize;
    }

    @Override
    protected BufferedImage generateBufferedImage(final TileCoordinate tileCoordinate) throws Exception {
        // Memory is checked before decoding, sized from the tile width and height, which is the
        // same size as the area decoded below.
        MemoryCheckUtil.ensureMinimumMemoryForDecoding(VirtualImageUtils.ImageType.JPEG2K.getFormat(),
            tileSize.getWidth(), tileSize.getHeight());
        return KakaduFileDecoder.oneShotOperation(slideFile, new KakaduOneShotClient<BufferedImage>() {
            @Override
            public BufferedImage withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException {
                // The area is always a full tile, even for the last column or row of the layer.
                PixelArea pixelArea = new PixelArea(new PixelLocation(tileCoordinate.getX() * tileSize.getWidth(),
                    tileCoordinate.getY() * tileSize.getHeight()), tileSize);
                return decoder.decode(pixelArea, layerSize);
            }
        });
    }

    @Override
    public boolean canGenerateTile(TileCoordinate tileCoordinate) {
        // Only the tile's top-left pixel has to lie inside the layer. For example, with a
        // 1000-pixel-wide layer and 256-pixel tiles, x = 3 starts at pixel 768 and is accepted,
        // while x = 4 starts at pixel 1024 and is refused.
        return new PixelArea(layerSize).contains(new PixelLocation(tileCoordinate.getX() * tileSize.getWidth(),
                tileCoordinate.getY() * tileSize.getHeight()));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JPEG2KTileGenerator { ").append("slide file: ").append(slideFile.getAbsolutePath()).append(", ")
                .append("layer size: ").append(layerSize.toString()).append(", ").append("tile size: ")
                .append(tileSize.toString()).append(" }");
        return sb.toString();
    }
}
