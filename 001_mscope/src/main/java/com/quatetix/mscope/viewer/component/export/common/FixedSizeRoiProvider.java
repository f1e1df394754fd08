package com.quatetix.mscope.viewer.component.export.common;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;

/**
 * A selector of an ROI of a fixed size of its containing comparison view.
 * 
 */
public class FixedSizeRoiProvider implements RoiProvider {

	private final PixelDimension size;
	private final UnifiedSelector unifiedSelector;
	
	/**
	 * Constructor. 
	 * @param size	the size of the ROI
	 * @param unifiedSelector	the selector to use
	 */
	public FixedSizeRoiProvider(PixelDimension size, UnifiedSelector unifiedSelector) {
		this.size = size;
		this.unifiedSelector = unifiedSelector;
	}
	
	@Override
	public void doWithRoi(ActionNGWithParam<RelativeArea> action) {
		// Passes the fixed size to the selector in place of selection rules, so every ROI handed
		// to the action has the same pixel dimensions.
		this.unifiedSelector.select(action, this.size);
	}
}
