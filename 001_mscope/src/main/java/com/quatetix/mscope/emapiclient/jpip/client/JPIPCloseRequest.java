/*
 * Builds a JPIP channel-close request carrying the channel ID, a fixed qid and len 0, then sends
 * it through the base execute.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.exception.NotAChannelCommLineException;

/**
 * Creator and issuer for the close requests
 */
public class JPIPCloseRequest extends JPIPRequest {

	public JPIPCloseRequest() {
		// No dispatcher or image position.
		super(null, String.valueOf(Integer.MAX_VALUE), null);
	}

	@Override
	public void execute() {
		try {
			// A comm line that is not a channel throws here, and then nothing is sent.
			addField("cclose", getCommLine().getChannelID());
			if (getRequestID().length() > 0) {

				addField("qid", getRequestID());
			}
			addField("len", "0");
			super.execute();
		} catch (NotAChannelCommLineException e) {
			// nothing to do here
		}

	}

	@Override
	void reissueRequest() {
	}
}
