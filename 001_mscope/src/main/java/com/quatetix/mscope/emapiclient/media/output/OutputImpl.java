package com.quatetix.mscope.emapiclient.media.output;

import com.quatetix.mscope.common.util.NameValuePair;

import java.util.List;

/**
 * Holds the headers every output carries.
 */
public abstract class OutputImpl implements Output {

	private final List<NameValuePair> headers;

	protected OutputImpl(final List<NameValuePair> headers) {
		this.headers = headers;
	}

	@Override
	public List<NameValuePair> getHeaders() {
		return headers;
	}
}
