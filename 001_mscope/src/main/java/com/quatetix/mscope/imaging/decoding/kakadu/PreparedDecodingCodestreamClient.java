package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

/**
 * Client that needs to do work using a prepared decoding codestream
 */
public interface PreparedDecodingCodestreamClient<R> {

	/**
	 * Performs work using a prepared Kdu_codestream.
	 * 
	 * @param decodingCodestream
	 * @param decodingArea					area for work
	 * @param decodingDiscardLevels			number of discard levels to use when performing the work
	 * @param numberOfComponents			number of image components in the codestream
	 * @return A value to pass back to the client that gave it this callback. This can be any number
	 * 		   or type of values required by the client.
	 * @throws KduException
	 */
	R withPreparedCodestream(Kdu_codestream decodingCodestream, Kdu_dims decodingArea, int decodingDiscardLevels,
							 int numberOfComponents) throws KduException;
}
