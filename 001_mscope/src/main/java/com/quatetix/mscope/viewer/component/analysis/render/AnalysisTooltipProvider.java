/*
 * Gives a tooltip with the active analysis's result text, or no tooltip when the provider returns
 * the NO_ANALYSIS sentinel. The mouse position is not used, so the tooltip is the same wherever
 * the pointer is.
 */
package com.quatetix.mscope.viewer.component.analysis.render;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

/**
 * A tooltip source informing the user about the current analysis image result.
 */
public class AnalysisTooltipProvider implements TooltipProvider {

    /**
     * Asked on each tooltip request, so the tooltip always follows the analysis that is active at
     * that moment.
     */
    private final Provider<ModelNG<AnalysisParameter>> activeAnalysisProvider;

    /**
     * Sole constructor.
     * @param activeAnalysisProvider Active analysis model provider.
     */
    public AnalysisTooltipProvider(Provider<ModelNG<AnalysisParameter>> activeAnalysisProvider) {
        super();
        this.activeAnalysisProvider = activeAnalysisProvider;
    }

    @Override
    public String getIdentifier() {
        return "analysis";
    }

    @Override
    public Tooltip provideTooltip(MousePosition mousePosition) {
        ModelNG<AnalysisParameter> analysis = activeAnalysisProvider.getValue();
        // This compares by reference against the NO_ANALYSIS sentinel; any other model, including
        // one without result text, gets a tooltip built from its result text.
        if (analysis != AnalysisParameter.NO_ANALYSIS) {
            return new TooltipImpl(analysis.getValue(AnalysisParameter.RESULT_TEXT_PARAMETER));
        } else {
            return Tooltip.NO_TOOLTIP;
        }
    }
}
