/*
 * Builds a request with only a qid field, its ID formed by appending "-header" to the image
 * position's identifier.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;

/**
 * Creator and issuer for header requests
 * 
 */
public class JPIPHeaderRequest extends JPIPRequest {

	public JPIPHeaderRequest(JPIPRequestDispatcher requestDispatcher,
			JpipRequestedImagePosition request) {
		super(requestDispatcher, request.getRequestIdentifier() + "-header", request);
		addParameters(request);
	}

	void addParameters(JpipRequestedImagePosition request) {
		// qid uses the plain identifier, not the "-header" one, and is skipped when empty.
		if (request.getRequestIdentifier().length() > 0) {
			addField("qid", request.getRequestIdentifier());
		}
	}

}
