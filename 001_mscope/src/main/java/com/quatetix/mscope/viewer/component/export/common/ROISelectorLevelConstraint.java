package com.quatetix.mscope.viewer.component.export.common;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * Interface for an ROI selector level constraint.
 * 
 */
public interface ROISelectorLevelConstraint {
	/**
	 * Accepts every layer and viewport size. Use it where no level restriction applies.
	 */
	ROISelectorLevelConstraint NO_CONSTRAINT = new ROISelectorLevelConstraint() {
		@Override
		public boolean isConstraintMet(VirtualLayer virtualLayer, PixelDimension viewportSize) {
			return true;
		}
	};
	
	/**
	 * Checks whether an image layer and viewport dimensions meet a specific requirement. 
	 * @param virtualLayer the virtual layer
	 * @param viewportSize the viewport size
	 * @return whether the constraint is met
	 */
	boolean isConstraintMet(VirtualLayer virtualLayer, PixelDimension viewportSize);
}
