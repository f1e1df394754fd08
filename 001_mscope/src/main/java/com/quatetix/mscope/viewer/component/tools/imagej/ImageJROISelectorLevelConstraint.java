/*
 * Accepts a resolution for ImageJ export only if its pixel area does not exceed the maximum
 * allowed by MemoryUtils.
 */
package com.quatetix.mscope.viewer.component.tools.imagej;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.export.common.ROISelectorLevelConstraint;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;

/**
 * Slide resolution constraint for Image J system
 */
class ImageJROISelectorLevelConstraint implements ROISelectorLevelConstraint {

    @Override
    public boolean isConstraintMet(VirtualLayer layer, PixelDimension current) {
        // Both factors are widened to long before multiplying. For example, 50000 × 50000 =
        // 2,500,000,000 would overflow int, whose maximum is 2,147,483,647.
        long pixelArea = (long) current.getWidth() * (long) current.getHeight();
        return pixelArea <= MemoryUtils.getMaximumPixelArea();
    }
}
