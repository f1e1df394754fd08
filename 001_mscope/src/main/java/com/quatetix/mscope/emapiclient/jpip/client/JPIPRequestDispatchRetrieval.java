/*
 * Queue entry holding one image position; running it passes that position to the dispatcher's
 * retrieval path.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;

/**
 * Concrete data retrieval request.
 * </p>
 */
public class JPIPRequestDispatchRetrieval implements JPIPRequestDispatch {
	
	private final JpipRequestedImagePosition request;
	
	JPIPRequestDispatchRetrieval(JpipRequestedImagePosition request) {
		this.request = request;
	}
	
	public void dispatch(JPIPRequestDispatcher dispatcher) {
		dispatcher.dispatchRetrievalRequest(request);
	}

}
