package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;
import com.quatetix.mscope.viewer.component.analysis.ContdAnalysisParameterSource;

/**
 * An action execution that prepares an actual analysis request with parameters
 * that depend on a certain analysis algorithm.<br/>
 * The parameters are obtained from a continuation, which then passes them on
 * to the actual analysis request action.
 */
class PrepareRequestAnalysisActionExecution implements ActionExecutionWithParam<AnalysisAlgorithm> {

    private final ActionNGWithParam<AnalysisRequest> requestAction;
    private final ContdAnalysisParameterSource cont;

    /**
     * Sole constructor.
     * @param requestAction An action that allows requesting image analysis.
     * @param cont Continuation for receiving parameters.
     */
    PrepareRequestAnalysisActionExecution(ActionNGWithParam<AnalysisRequest> requestAction,
            ContdAnalysisParameterSource cont) {
        super();
        this.requestAction = requestAction;
        this.cont = cont;
    }

    /**
     * Only captures the algorithm and context; nothing is requested until execute() runs.
     */
    @Override
    public ActionExecutionInstance instantiate(final AnalysisAlgorithm parameter,
            final String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The continuation gathers the algorithm-specific parameters and passes them on to
                // requestAction. This execution never calls requestAction itself, so whether and
                // when it runs is up to the continuation.
                cont.requestWithParameters(parameter, requestAction, context);
            }
        };
    }

}
