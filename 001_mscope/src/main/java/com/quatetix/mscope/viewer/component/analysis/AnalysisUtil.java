/*
 * Builds lower-case algorithm identifiers of the form provider.algorithm.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;

public class AnalysisUtil {
	public static String getAlgorithmIdentifier(String algorithmProviderId, String algorithmId) {
		// Example: provider "ProvA" and algorithm "EdgeScan" give "prova.edgescan".
		return (algorithmProviderId + "." + algorithmId).toLowerCase();
	}
	
	public static String getAlgorithmIdentifier(Analysis analysis) {
		return getAlgorithmIdentifier(analysis.getAlgorithmProviderId(), analysis.getAlgorithmId());
	}
}
