/*
 * Supplies the tile factory for a TIFF layer whose tiles hold JPEG 2000 codestreams: the base
 * layer logic is reused unchanged, and each allocated tile gets this layer's colour type so it can
 * wrap its raw bytes in a JP2 file header.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.svs;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;
import java.util.List;

public class SVSJP2KLayer extends TIFFLayer {

    private final SVSJP2Type type;

    public SVSJP2KLayer(SeekableStream ss, int index, int layerType, TIFFDirectory2GB tiffDir, ParameterBlock pb, SVSJP2Type type) {
        super(ss, index, layerType, tiffDir, pb);
        this.type = type;
    }

    @Override
    protected TIFFTile allocateTile(Rectangle rect, List<Long> positions, List<Long> lengths, TileId tileId, byte[] jpgTable, SeekableStream layerSS) {
        return new SVSJP2KTile(rect, positions, lengths, tileId, jpgTable, tiffDir, layerSS, type);
    }
}
