/*
 * Accepts a magnification level only if the requested pixel area stays within the MemoryUtils
 * limit.
 */
package com.quatetix.mscope.viewer.component.export.snapshot;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.export.common.ROISelectorLevelConstraint;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;

class SnapshotROISelectorLevelConstraint implements ROISelectorLevelConstraint
{
  @Override
  public boolean isConstraintMet(VirtualLayer layer, PixelDimension current)
  {
    // The long cast keeps the product from overflowing int, as 50000 by 50000 pixels would.
    return (long)current.getWidth() * current.getHeight() <= MemoryUtils.getMaximumPixelArea();
  }
}
