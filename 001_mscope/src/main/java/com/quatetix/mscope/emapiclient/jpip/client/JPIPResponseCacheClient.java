package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.DataBinKey;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.network.Request;

/**
 * Client keeping track of databins and putting them into the cache.
 * Will be part of the jpip responsehandlermultiplexer.
 * </p>
 */
public class JPIPResponseCacheClient implements JPIPResponseClient {
	
	private ImageCache cache;
	private int totalDataBinCount = 0;
	private int lastRequestDataBinCount = 0;

	/**
	 * Constructs the cache client with the targeted cache.
	 * </p>
	 * @param cache Cache to put the bins into
	 */
	public JPIPResponseCacheClient(ImageCache cache) {
		this.cache = cache;
	}

	/**
	 * Puts the newly retrieved bin into the cache, which is to be queried
	 * by the user interface.
	 * </p>
	 */
	public void handleDataBin(DataBin bin, Request request) {
		// totalDataBinCount spans all responses. lastRequestDataBinCount is reset when each
		// response starts.
		totalDataBinCount++;
		lastRequestDataBinCount++;
		// Bins are keyed only by bin class and bin ID.
		cache.put(new DataBinKey(bin.getBinClass(), bin.getID()), bin);
	}
	
	/**
	 * Currently does nothing
	 */
	public void handleEOR(int eorMessage, String statusMessage, JPIPRequest jpipRequest) {
	}

	/**
	 * Resets the per-response count, so it covers only the current response.
	 */
	public void responseHandlingStarted(Request request) {
		lastRequestDataBinCount = 0;
	}
	
	/**
	 * Does nothing.
	 */
	public void responseHandlingFinished(Request request) {
	}
	
	/**
	 * Does nothing.
	 */
	public void unrecoverableError(Request request) {
	}
}
