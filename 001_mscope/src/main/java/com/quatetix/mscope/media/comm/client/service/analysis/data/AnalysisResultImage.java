package com.quatetix.mscope.media.comm.client.service.analysis.data;

/**
 * One image produced by an analysis; the reference is what the image is fetched by.
 */
public interface AnalysisResultImage
{
   String getReference();

   String getName();

   String getDescription();
}
