/*
 * Immutable carrier for the values of an AnalysisRequest: the constructor fills it once and the
 * getters return the values unchanged.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.NameValuePair;

/**
 * No equals or hashCode is defined here, so two requests holding the same values are still
 * distinct objects to collections and comparisons.
 */
public class AnalysisRequestImpl
   implements AnalysisRequest
{
   /**
    * area and parameters are kept as the caller's references, not copied, so the request reflects
    * any later change the caller makes to them. Null arguments are passed through unchecked.
    */
   public AnalysisRequestImpl(String algorithmProviderId, String algorithmId, String title,
                              String description, RelativeArea area, int zLevelIndex,
                              Iterable<NameValuePair> parameters)
   {
      this.algorithmProviderId = algorithmProviderId;
      this.algorithmId = algorithmId;
      this.title = title;
      this.description = description;
      this.area = area;
      this.zLevelIndex = zLevelIndex;
      this.parameters = parameters;
   }

   @Override
   public String getAlgorithmProviderId()
   {
      return algorithmProviderId;
   }

   @Override
   public String getAlgorithmId()
   {
      return algorithmId;
   }

   @Override
   public String getTitle()
   {
      return title;
   }

   @Override
   public String getDescription()
   {
      return description;
   }

   @Override
   public RelativeArea getArea()
   {
      return area;
   }

   @Override
   public int getZLevelIndex()
   {
      return zLevelIndex;
   }

   @Override
   public Iterable<NameValuePair> getParameters()
   {
      return parameters;
   }

   private final String algorithmProviderId;
   private final String algorithmId;
   private final String title;
   private final String description;
   private final RelativeArea area;
   private final int zLevelIndex;
   private final Iterable<NameValuePair> parameters;
}
