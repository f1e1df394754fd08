package com.quatetix.mscope.media.comm.client.service.analysis.data;

/**
 * One algorithm offered by an analysis provider.
 */
public interface AlgorithmType
{
   String getAnalysisProviderId();

   String getAlgorithmId();

   String getAlgorithmName();

   boolean isEnabled();

   boolean isAreaRequired();

   Iterable<String> getParameters();
}
