/*
 * Describes an analysis as read-only data: which provider and algorithm ran it, its title,
 * description, state, image area, z level, parameter values, results and result images.
 * NO_ANALYSIS is a shared placeholder that callers can use instead of null. Its getters return -1,
 * empty strings, the empty area, NO_STATE, the default z level and empty lists.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

import com.quatetix.mscope.analysis.api.AnalysisState;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.Collections;

public interface Analysis
{
   int DEFAULT_Z_LEVEL_INDEX = 0;
   /**
    * Every getter of this placeholder returns a constant, so the single instance holds no state
    * and can be shared by all callers.
    */
   Analysis NO_ANALYSIS = new Analysis()
   {
      @Override
      public int getAnalysisId()
      {
         return -1;
      }

      @Override
      public String getAlgorithmProviderId()
      {
         return "";
      }

      @Override
      public String getAlgorithmId()
      {
         return "";
      }

      @Override
      public String getTitle()
      {
         return "";
      }

      @Override
      public String getDescription()
      {
         return "";
      }

      @Override
      public RelativeArea getRelativeArea()
      {
         return RelativeArea.EMPTY_RELATIVE_AREA;
      }

      @Override
      public AnalysisState getState()
      {
         return AnalysisState.NO_STATE;
      }

      @Override
      public int getZLevelIndex()
      {
         return DEFAULT_Z_LEVEL_INDEX;
      }

      @Override
      public Iterable<NameValuePair> getParameterValues()
      {
         return Collections.emptyList();
      }

      @Override
      public Iterable<NameValuePair> getAnalysisResults()
      {
         return Collections.emptyList();
      }

      public String getInputImagePath()
      {
         return "";
      }

      @Override
      public Iterable<AnalysisResultImage> getResultImages()
      {
         return Collections.emptyList();
      }

      @Override
      public String getResultsAsString()
      {
         return "";
      }
   };

   int getAnalysisId();
   String getAlgorithmProviderId();
   String getAlgorithmId();
   String getTitle();
   String getDescription();
   AnalysisState getState();
   RelativeArea getRelativeArea();
   int getZLevelIndex();


   Iterable<AnalysisResultImage> getResultImages();

   Iterable<NameValuePair> getParameterValues();
   Iterable<NameValuePair> getAnalysisResults();

   /**
    * Turns the analysis results into one display string; AnalysisImpl builds it with HTML line
    * breaks.
    */
   String getResultsAsString();
}
