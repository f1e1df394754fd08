package com.quatetix.mscope.viewer.component.export.common;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * An abstraction for a provider of region of interest selections (ROI).
 * 
 */
public interface RoiProvider {
	
	/**
	 * Executes an action when an ROI is selected by the user.
	 * @param action   the action to perform on the selection
	 */
	void doWithRoi(ActionNGWithParam<RelativeArea> action);
}
