package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;

/**
 * Represents a client that executes within a one shot decoding operation.
 * 
 */
public interface KakaduOneShotClient<R> {
	
	/** Performs some decoding operation and returns a result */
	public R withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException;
}
