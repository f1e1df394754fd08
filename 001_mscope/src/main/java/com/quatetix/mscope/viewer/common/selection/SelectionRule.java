package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.RelativeArea;

/**
 * Selection rules limit the selectable region of the input.
 *
 */
public interface SelectionRule {
    /**
     * Adjusts the selection to the value selectable by this rule.
     * All set fields are in relative coordinates.
     *
     * @param selection The original selection.
     * @return The corrected selection allowed by this rule.
     */
    RelativeArea adjustSelection(RelativeArea selection);
}
