/*
 * Renders an analysis as an HTML fragment for a text pane. The output is a bold title from the
 * injected title formatter followed by a rule, then a results section only when the result text is
 * non-empty. A parameters section follows only when at least one parameter exists, with one "key:
 * value" line for each parameter.
 */
package com.quatetix.mscope.viewer.component.analysis.sidebar;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

class AnalysisDescriptionFormatter implements Formatter<ModelNG<AnalysisParameter>> {
    private final Formatter<ModelNG<AnalysisParameter>> titleFormatter;

    AnalysisDescriptionFormatter(Formatter<ModelNG<AnalysisParameter>> titleFormatter) {
        this.titleFormatter = titleFormatter;
    }

    public String format(ModelNG<AnalysisParameter> analysis) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");

        sb.append("<b>").append(titleFormatter.format(analysis)).append("</b><hr/>");

        String results = analysis.getValue(AnalysisParameter.RESULT_TEXT_PARAMETER);
        // Example: result text "3 cells" with no parameters gives the bold title, a rule, the
        // translated results heading, then "3 cells<br/>".
        if(!StringUtils.isEmpty(results)) {
            sb.append("<b>").append(TranslationUtil.getMessage("view.analysis.tooltip.results")).append("</b><br/>").append(results).append("<br/>");
        }
        // Example: empty result text and one parameter threshold=5 give the bold title, a rule,
        // the translated parameters heading, then "threshold: 5<br/>".
        if(analysis.getElementCount(AnalysisParameter.PARAMETERS_PARAMETER) > 0) {
            sb.append("<b>").append(TranslationUtil.getMessage("view.analysis.tooltip.parameters")).append("</b><br/>");
            for(MTuple<String, String> pt : analysis.getValue(AnalysisParameter.PARAMETERS_PARAMETER)) {
                sb.append(pt.key).append(": ").append(pt.value).append("<br/>");
            }
        }
        return sb.append("</body></html>").toString();
    }
}
