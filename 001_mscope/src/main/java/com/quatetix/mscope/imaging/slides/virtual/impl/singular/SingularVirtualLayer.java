/*
 * Provides the only virtual layer of a singular virtual image, tying the shared level to one
 * segment that covers the whole image. Its magnification and z-level come from the level and its
 * size from the image's reference size. Every sibling lookup returns this same layer.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Arrays;
import java.util.Comparator;

class SingularVirtualLayer implements VirtualLayer, Destroyable {

    private SingularLevel level;
    private SingularVirtualSegment virtualSegment;
    private final ClientVirtualImage virtualImage;

    /**
     * physicalSlide must already hold its image and physical layer, since the segment is handed
     * that layer here; the level's box does not yet hold this layer at this point.
     */
    public SingularVirtualLayer(SingularLevel level, SingularPhysicalSlide physicalSlide, ClientVirtualImage virtualImage) {
        this.level = level;
        this.virtualImage = virtualImage;
        this.virtualSegment = new SingularVirtualSegment(
                level.getMagnificationLevel(),
                physicalSlide.getPhysicalImage().getPhysicalLayer(),
                this);
    }

    @Override
    public double getRelativeMagnificationIndex() {
        return level.getMagnificationLevel().getRelativeMagnificationIndex();
    }

    @Override
    public MagnificationLevel getMagnificationLevel() {
        return level.getMagnificationLevel();
    }

    @Override
    public ZLevel getZLevel() {
        return level.getZLevel();
    }

    @Override
    public VirtualLayer getSibling(MagnificationLevel magnificationLevel) {
        // Only one layer exists, so any magnification level maps back to this layer, and the
        // z-level overload below does the same.
        return this;
    }

    @Override
    public VirtualLayer getSibling(ZLevel zLevel) {
        return this;
    }

    @Override
    public Iterable<VirtualSegment> getSegments() {
        return Arrays.asList(virtualSegment);
    }

    @Override
    public Iterable<VirtualSegment> getSegments(Comparator<VirtualSegment> comparator) {
        // The comparator is ignored because a single segment has only one order.
        return getSegments();
    }

    @Override
    public PixelDimension getLayerSize() {
        // Read through the image on each call, so it equals the dimension given to
        // SingularVirtualImage.
        return virtualImage.getReferenceSize();
    }

    @Override
    public int getSegmentCount() {
        return 1;
    }

    @Override
    public boolean hasDisplacements() {
        return false;
    }

    @Override
    public ClientVirtualImage getImage() {
        return virtualImage;
    }

    /**
     * Clears the segment, after which getSegments returns a list holding null.
     */
    @Override
    public void destroy() {
        virtualSegment = null;
    }

}
