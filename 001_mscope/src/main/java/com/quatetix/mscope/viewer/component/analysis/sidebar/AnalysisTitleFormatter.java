/*
 * Builds the display title of an analysis from its own title and its algorithm's provider id and
 * name; the table cells, tooltips and the details heading all use it.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

class AnalysisTitleFormatter implements Formatter<ModelNG<AnalysisParameter>> {
    public String format(ModelNG<AnalysisParameter> analysis) {
        final String title = analysis.getValue(AnalysisParameter.TITLE_PARAMETER);
        final AnalysisAlgorithm algo = analysis.getValue(AnalysisParameter.ALGORITHM_PARAMETER);
        final boolean hasProviderId = !StringUtils.isEmpty(algo.getAlgorithmProviderId());
        final boolean hasAlgoName = !StringUtils.isEmpty(algo.getAlgorithmName());
        final String algoTitle;
        // Empty parts are dropped together with their separator: provider X and name Count give "X
        // - Count", only a name gives "Count", and neither gives "".
        if(hasProviderId && hasAlgoName) algoTitle = algo.getAlgorithmProviderId() + " - " + algo.getAlgorithmName();
        else if(hasAlgoName) algoTitle = algo.getAlgorithmName();
        else if(hasProviderId) algoTitle = algo.getAlgorithmProviderId();
        else algoTitle = "";
        // With the title Cells the result is "Cells (X - Count)"; an empty title returns the
        // algorithm part alone.
        return !StringUtils.isEmpty(title) ? title + " (" + algoTitle + ")" : algoTitle;
    }
}
