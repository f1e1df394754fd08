package com.quatetix.mscope.viewer.component.export.common;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.viewer.common.selection.SelectionRule;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;

/**
 * A selector for a rectangular ROI of its containing comparison view.
 * 
 */
public class RectangularRoiProvider implements RoiProvider {

	private final UnifiedSelector unifiedSelector;
	private final SelectionRule[] rules;
	
	/**
	 * Constructor.
	 * @param unifiedSelector      the wrapped selector
	 * @param rules                the rules for the selection. All the rules need to be met for a valid selection
	 */
	public RectangularRoiProvider(UnifiedSelector unifiedSelector,
			SelectionRule... rules) {
		this.unifiedSelector = unifiedSelector;
		// The varargs array is stored as passed. If a caller passes its own array and later
		// changes it, the rules change too.
		this.rules = rules;
	}
	

	@Override
	public void doWithRoi(ActionNGWithParam<RelativeArea> action) {
		// Passes the rules instead of a size. All rules must hold for a selection to be valid.
		this.unifiedSelector.select(action, this.rules);
	}
}
