package com.quatetix.mscope.ems.imaging.virtual.type.metasystems;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.renderable.ParameterBlock;

/**
 * Extends the base {@link TIFFLayer} to adjust how certain things are validated or
 * interpreted. In this case, the MetaSystems layer implementation reads its
 * resolution from the X resolution tag and accepts one extra row of tiles.
 * 
 */
class MetaSystemsTiffLayer extends TIFFLayer {
    public MetaSystemsTiffLayer(SeekableStream seekableStream,
            int layerNumber, int layerType, TIFFDirectory2GB tiffDir,
            ParameterBlock pb) {
        super(seekableStream, layerNumber, layerType, tiffDir, pb);
    }
    
    @Override
    protected void setLayerMppValue(TIFFDirectory2GB tiffDir, int layerNumber) {
        // 282 is the TIFF XResolution tag. Its value is used directly as microns per pixel, and it
        // falls back to 0.0 when the tag is absent.
        setMicronsPerPixel(TIFFUtil.getDouble(tiffDir, TIFFTagConstants.XResolution, 0.0));
    }
    
    @Override
    protected boolean isValidBounds() {
        // Accepts a tile-size table matching the grid or one row larger. For a 4x3 grid, both 12
        // and 16 entries pass.
        return ((m_xTiles * m_yTiles == m_tileByteSizes.length) ||
                (m_xTiles * (m_yTiles + 1) == m_tileByteSizes.length));
    }
}
