/*
 * Assembles a complete virtual image with exactly one z-level, one magnification level, one layer
 * and one segment, wired over a one-image physical slide of the same pixel size. Every lookup
 * resolves to those single objects whatever its arguments, and the image is never clipped, so its
 * clipping area is the full dimension. The constructor order matters: the level comes first, the
 * physical slide needs its magnification level, the virtual layer needs both, and only then is the
 * layer stored back into the level. destroy releases the physical side and drops the references.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Arrays;

/**
 * singular refers to that there is only one element of every element that is defined inside virtual slides.
 * The hierarchy are as follows (from top):
 * <br/>
 * - virtual image<br/>
 * &nbsp;- virtual zlevel<br/>
 * &nbsp;&nbsp;- magnificationLevel<br/>
 * &nbsp;&nbsp;&nbsp;- virtual layer<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;- virtual segment<br/>
 */
public class SingularVirtualImage implements DestroyableVirtualImage {

    /**
     * Kept after destroy; it is the reference size that the layer and the segment report as their
     * own size.
     */
    private final PixelDimension dimension;
    private SingularLevel level;
    private SingularPhysicalSlide physicalSlide;
    private VirtualLayer virtualLayer;

    /**
     * create a singular virtual image with relative magnification of 1 and standard zlevel
     * @param dimension
     */
    public SingularVirtualImage(PixelDimension dimension) {
        this(dimension, 1);
    }

    /**
     * relativeMagnificationLevel becomes both the magnification and the relative index of the only
     * level; for example 0.25 gives a level formatted as "25.0%" with a pixel size value of 4.0.
     */
    public SingularVirtualImage(PixelDimension dimension, double relativeMagnificationLevel) {
        this.dimension = dimension;
        level = new SingularLevel(dimension, relativeMagnificationLevel);
        // The physical slide builds its image and physical layer here, which the virtual layer
        // below reads through getPhysicalImage.
        physicalSlide = new SingularPhysicalSlide(level.getMagnificationLevel(), dimension);
        virtualLayer = new SingularVirtualLayer(level, physicalSlide, this);
        // Closes the cycle: without this, the z-level and the magnification level could not return
        // the layer.
        level.setVirtualLayer(virtualLayer);
    }

    @Override
    public Iterable<VirtualZLevel> getZLevels() {
        return Arrays.asList(level.getZLevel());
    }

    @Override
    public Iterable<VirtualZLevel> getZLevelsReversed() {
        return getZLevels();
    }

    @Override
    public VirtualZLevel getBottomZLevel() {
        return level.getZLevel();
    }

    @Override
    public VirtualZLevel getTopZLevel() {
        return level.getZLevel();
    }

    @Override
    public boolean hasMultipleZLevels() {
        return false;
    }

    @Override
    public int getZLevelCount() {
        return 1;
    }

    @Override
    public Iterable<VirtualMagnificationLevel> getMagnificationLevels() {
        return Arrays.asList(level.getMagnificationLevel());
    }

    @Override
    public VirtualMagnificationLevel getBottomMagnificationLevel() {
        return level.getMagnificationLevel();
    }

    @Override
    public VirtualMagnificationLevel getTopMagnificationLevel() {
        return level.getMagnificationLevel();
    }

    @Override
    public boolean hasMultipleMagnificationLevels() {
        return false;
    }

    @Override
    public int getMagnificationLevelCount() {
        return 1;
    }

    @Override
    public MagnificationType getMagnificationType() {
        return MagnificationType.DIGITAL;
    }

    @Override
    public ZLevelType getZLevelType() {
        return ZLevelType.DEFAULT;
    }

    @Override
    public PhysicalSlide getPhysicalSlide() {
        return physicalSlide;
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    @Override
    public PixelArea getReferenceClippingArea() {
        // Builds a new full-size area from a default-constructed origin on each call, since the
        // image is never clipped.
        return new PixelArea(new PixelLocation(), dimension);
    }

    @Override
    public PixelDimension getReferenceSize() {
        return dimension;
    }

    @Override
    public RelativeArea getClippingROI() {
        return RelativeArea.COMPLETE_RELATIVE_AREA;
    }

    /**
     * The arguments are ignored because only one layer exists.
     */
    @Override
    public VirtualLayer getLayer(MagnificationLevel magnificationLevel, ZLevel zLevel) {
        return virtualLayer;
    }

    @Override
    public VirtualLayer getLayer(double relMagIdx, ZLevel zLevel) {
        return virtualLayer;
    }

    public VirtualLayer getVirtualLayer() {
        return virtualLayer;
    }

    /**
     * After this, methods that go through level fail, and getPhysicalSlide and getVirtualLayer
     * return null; only the getters based on dimension keep working.
     */
    @Override
    public void destroy() {
        physicalSlide.destroy();
        physicalSlide = null;
        virtualLayer = null;
        level = null;
    }
}
