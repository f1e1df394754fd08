package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;

/**
 * Represents a client that wants access to the decoding codestream.
 *
 */
public interface DecodingCodestreamClient<R> {

	/** Returns the client's result */
	R withCodestream(Kdu_codestream codestream) throws KduException;
	
}
