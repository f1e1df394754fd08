/*
 * Presents one supplied VirtualImageLayer as a complete pyramidal virtual image that holds only
 * that layer, and reports the fake image type's format and manufacturer. The constructor copies
 * the layer's size and microns per pixel into the inherited image properties. getLayer hands back
 * that same layer for id (0,0). When the superclass builds physical layers, createPhysicalLayer
 * adds the layer's four maximum tile displacements if the layer implements HasDisplacements.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.fake;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.HasDisplacements;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;

import java.io.IOException;

public class SingleLayerVirtualImage extends AbstractPyramidalVirtualImage {
    /**
     * The image's only layer; getLayer returns it and createPhysicalLayer reads displacements from
     * it.
     */
    private final VirtualImageLayer layer;

    public SingleLayerVirtualImage(VirtualImageLayer layer,
                                   int apparentMagnification) throws MScopeException, IOException {
        this.layer = layer;
        // format() sets the inherited width and height from the layer, so the image reports the
        // same pixel size as its one layer.
        format(layer.getWidth(), layer.getHeight());
        setApparentMagnification(apparentMagnification);
        setMicronsPerPixel(layer.getMicronsPerPixel());
    }

    @Override
    public String getDescription( boolean verbose ) throws MScopeException, IOException {
        return "Fake single layer image";
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.FAKE.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.FAKE.getManufacturer();
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
        // Both the image id and the layer id must be 0; any other pair, e.g. image 0 with layer 1,
        // raises LevelIndexException.
        if ( virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() == 0 ) {
            return layer;
        }
        throw new LevelIndexException("Single layer Virtual Images only have layer #0");
    }

    @Override
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
        // Starts from the superclass's physical layer and only adds displacement limits on top of
        // it.
        PhysicalLayerImpl physicalLayer = super.createPhysicalLayer(imageNumber, layerNumber);

        // A layer without HasDisplacements leaves the physical layer as the superclass made it;
        // otherwise each of the four directions is copied from the layer.
        if ( layer instanceof HasDisplacements ) {
            HasDisplacements displaced = (HasDisplacements)layer;
            physicalLayer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.NORTH, displaced.getMaxNorthDisplacement());
            physicalLayer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.EAST, displaced.getMaxEastDisplacement());
            physicalLayer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.SOUTH, displaced.getMaxSouthDisplacement());
            physicalLayer.setMaximumTileDisplacement( MaximumTileDisplacement.Direction.WEST, displaced.getMaxWestDisplacement());
        }

        return physicalLayer;
    }

    @Override
    public int getLayerCount(int imageNumber) {

            // Fixed at one whatever imageNumber is, matching the single id getLayer accepts.
            return 1;

    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        // No layer is reported as native here; ZeissSingleLayerVirtualImage replaces this with the
        // layer's own flag.
        return false;
    }
}
