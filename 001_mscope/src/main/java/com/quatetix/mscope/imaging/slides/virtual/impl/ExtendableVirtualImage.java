/*
 * Declares the adding side of a virtual image together with the narrow views it gives its
 * children. The image adds magnification levels, z-levels and layers, and hands each child a
 * back-reference by calling that child's setImage with one of the holding interfaces. Through that
 * reference a child asks which level lies above or below it and whether it is the top or bottom,
 * passing itself as the argument, as the magnification level implementation does.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

/**
 * Cluster of interfaces helping to manage the relationships between a parent and its children when adding
 * a new child.
 */
interface ExtendableVirtualImage extends ClientVirtualImage {
    void addMagnificationLevel(AddableMagnificationLevel magnificationLevel);
    void addZLevel(AddableZLevel zLevel);
    /**
     * A layer is added together with the magnification level and z-level it belongs to.
     */
    void addLayer(AddableVirtualLayer layer, MagnificationLevel magnificationLevel, ZLevel zLevel);

    /**
     * A single layer object can be told its magnification level, its z-level and its image through
     * the three parent-facing setters.
     */
    interface AddableVirtualLayer extends VirtualLayer,
            ExtendableVirtualMagnificationLevel.AddableVirtualLayer,
            ExtendableVirtualZLevel.AddableVirtualLayer,
            Destroyable {
        void setImage(LayerHoldingVirtualImage image);
    }

    interface AddableMagnificationLevel extends ExtendableVirtualMagnificationLevel, Destroyable {
        void setImage(MagnificationLevelHoldingVirtualImage image);
    }

    interface AddableZLevel extends ExtendableVirtualZLevel, Destroyable {
        void setImage(ZLevelHoldingVirtualImage image);
    }

    /**
     * The view a z-level gets of its image; each query takes the asking z-level itself.
     */
    interface ZLevelHoldingVirtualImage extends ClientVirtualImage {
        boolean isTopZLevel(ExtendableVirtualZLevel extendableZLevel);
        VirtualZLevel getZLevelAbove(ExtendableVirtualZLevel extendableZLevel);
        boolean isBottomZLevel(ExtendableVirtualZLevel extendableZLevel);
        VirtualZLevel getZLevelBelow(ExtendableVirtualZLevel extendableZLevel);
    }

    /**
     * The view a magnification level gets of its image; each query takes the asking level itself.
     */
    interface MagnificationLevelHoldingVirtualImage extends ClientVirtualImage {
        boolean isTopMagnificationLevel(ExtendableVirtualMagnificationLevel extendableMagnificationLevel);
        VirtualMagnificationLevel getMagnificationLevelAbove(ExtendableVirtualMagnificationLevel extendableMagnificationLevel);
        boolean isBottomMagnificationLevel(ExtendableVirtualMagnificationLevel extendableMagnificationLevel);
        VirtualMagnificationLevel getMagnificationLevelBelow(ExtendableVirtualMagnificationLevel extendableMagnificationLevel);
    }
}
