/*
 * Read-only description of an analysis to be started: provider, algorithm, title, description,
 * image area, z level and parameter values.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.NameValuePair;

public interface AnalysisRequest
{
   String getAlgorithmProviderId();
   String getAlgorithmId();
   String getTitle();
   String getDescription();
   RelativeArea getArea();
   int getZLevelIndex();
   Iterable<NameValuePair> getParameters();
}
