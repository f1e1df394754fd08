/*
 * Wraps one ZeissLayer as a one-layer virtual image. It reuses SingleLayerVirtualImage for size,
 * microns per pixel and layer lookup, takes its magnification from the layer and reports the ZEISS
 * manufacturer. Whether the layer is native is read once, at construction. When a physical layer
 * is created, the four maximum tile displacements are copied from the ZeissLayer fetched back
 * through getLayer.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.fake;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.zeiss.ZeissLayer;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ZeissSingleLayerVirtualImage extends SingleLayerVirtualImage {
    private  static final Logger LOGGER = Logger.getLogger( ZeissSingleLayerVirtualImage.class );

    /**
     * Read from the layer in the constructor after super() has run, then returned for every image
     * and layer number.
     */
    private final boolean isNative;

    public ZeissSingleLayerVirtualImage(ZeissLayer theLayer) throws MScopeException, IOException {
        super(theLayer, theLayer.getApparentMagnification());
        isNative = theLayer.isNativeLayer();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.ZEISS.getManufacturer();
    }

    @Override
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
        // The superclass result comes first, so the displacement values set below overwrite any
        // that were set there.
        PhysicalLayerImpl layer = super.createPhysicalLayer(imageNumber, layerNumber);

        try {
            // If getLayer rejects this id, the LevelIndexException is only logged and the physical
            // layer is returned without these displacements.
            ZeissLayer theLayer = (ZeissLayer) getLayer(VirtualImageLayerId.createForLayer(0));
            layer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.NORTH, theLayer.getMaxNorthDisplacement());
            layer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.EAST, theLayer.getMaxEastDisplacement());
            layer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.SOUTH, theLayer.getMaxSouthDisplacement());
            layer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.WEST, theLayer.getMaxWestDisplacement());
        } catch (LevelIndexException e) {
            LOGGER.error("Error setting displacements", e);
        }

        return layer;
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        return isNative;
    }
}
