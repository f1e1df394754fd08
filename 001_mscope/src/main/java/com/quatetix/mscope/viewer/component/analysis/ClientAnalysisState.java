/*
 * Client-side analysis states, each tied to an API AnalysisState. NEW and SUBMITTING share
 * CREATED, because submission is tracked only on the client.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.analysis.api.AnalysisState;

public enum ClientAnalysisState {
	
    NONE(AnalysisState.NO_STATE), 
    
    NEW(AnalysisState.CREATED), 

    SUBMITTING(AnalysisState.CREATED), 
    
    SUBMITTED(AnalysisState.ANALYSIS_REQUEST_SUBMITTED),
    
    IN_PROGRESS(AnalysisState.ANALYSIS_IN_PROGRESS),
    
    FAILED(AnalysisState.ANALYSIS_FAILED),
    
    COMPLETE(AnalysisState.ANALYSIS_COMPLETE);


    private final AnalysisState apiState;

    private ClientAnalysisState(AnalysisState apiState) {
        this.apiState = apiState;
    }
    
    public AnalysisState getApiState() {
    	return apiState;
    }
    
    /**
     * Scans in declaration order and takes the first match, so CREATED always maps to NEW, never
     * SUBMITTING. An API state with no match, including null, gives NONE.
     */
    public static ClientAnalysisState getForApiState(AnalysisState apiState) {
    	for(ClientAnalysisState state : values()) {
    		if(state.getApiState() == apiState) {
    			return state;
    		}
    	}
    	return NONE;
    }
}
