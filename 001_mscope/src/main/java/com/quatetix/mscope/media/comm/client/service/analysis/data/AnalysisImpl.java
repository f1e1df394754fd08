/*
 * Holds a single analysis as an immutable value and renders its results for display. The
 * constructor stores every field once, and the getters return the fields unchanged. equals and
 * hashCode use all eleven fields, so two instances match only when every value matches.
 * getResultsAsString walks the result name/value pairs in order and turns them into an HTML
 * fragment with headers, indented entries and line breaks. toString lists every field as text.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

import com.quatetix.mscope.analysis.api.AnalysisState;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.NameValuePair;

public class AnalysisImpl
        implements Analysis
{
   /**
    * The three Iterables are stored as passed, not copied. Changes the caller makes to them
    * afterwards show up in the getters, in equals, in hashCode and in the rendered results.
    */
   public AnalysisImpl(int analysisId, String algorithmProviderId, String algorithmId, String title,
                       String description, AnalysisState state, RelativeArea relativeArea, int zLevelIndex,
                       Iterable<NameValuePair> parameters, Iterable<AnalysisResultImage> resultImages,
                       Iterable<NameValuePair> results)
   {
      this.analysisId = analysisId;
      this.algorithmId = algorithmId;
      this.algorithmProviderId = algorithmProviderId;
      this.title = title;
      this.description = description;
      this.state = state;
      this.relativeArea = relativeArea;
      this.zLevelIndex = zLevelIndex;
      this.parameters = parameters;
      this.resultImages = resultImages;
      this.results = results;
   }

   @Override
   public int getAnalysisId()
   {
      return analysisId;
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
   public RelativeArea getRelativeArea()
   {
      return relativeArea;
   }

   @Override
   public String getAlgorithmId()
   {
      return algorithmId;
   }

   @Override
   public String getAlgorithmProviderId()
   {
      return algorithmProviderId;
   }

   @Override
   public AnalysisState getState()
   {
      return state;
   }

   @Override
   public Iterable<AnalysisResultImage> getResultImages()
   {
      return resultImages;
   }

   @Override
   public int getZLevelIndex()
   {
      return zLevelIndex;
   }

   @Override
   public Iterable<NameValuePair> getParameterValues()
   {
      return parameters;
   }

   @Override
   public Iterable<NameValuePair> getAnalysisResults()
   {
      return results;
   }

   @Override
   public boolean equals(Object o)
   {
      if(this == o)
      {
         return true;
      }
      if(o == null || getClass() != o.getClass())
      {
         return false;
      }

      AnalysisImpl analysis = (AnalysisImpl) o;

      // The primitive fields are checked first. The object fields then go through null-safe
      // equals, and state is compared by identity.
      if(analysisId != analysis.analysisId)
      {
         return false;
      }
      if(zLevelIndex != analysis.zLevelIndex)
      {
         return false;
      }
      if(algorithmId != null ? !algorithmId.equals(analysis.algorithmId) : analysis.algorithmId != null)
      {
         return false;
      }
      if(algorithmProviderId != null ? !algorithmProviderId.equals(analysis.algorithmProviderId) : analysis.algorithmProviderId != null)
      {
         return false;
      }
      if(title != null ? !title.equals(analysis.title) : analysis.title != null)
      {
         return false;
      }
      if(description != null ? !description.equals(analysis.description) : analysis.description != null)
      {
         return false;
      }
      // Iterables compare through their own equals: element by element for a List, and by identity
      // for a type without an override.
      if(parameters != null ? !parameters.equals(analysis.parameters) : analysis.parameters != null)
      {
         return false;
      }
      if(relativeArea != null ? !relativeArea.equals(analysis.relativeArea) : analysis.relativeArea != null)
      {
         return false;
      }
      if(resultImages != null ? !resultImages.equals(analysis.resultImages) : analysis.resultImages != null)
      {
         return false;
      }
      if(results != null ? !results.equals(analysis.results) : analysis.results != null)
      {
         return false;
      }
      if(state != analysis.state)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      // Mixes the same fields as equals in a different order, starting from analysisId and
      // multiplying by 31 at each step. For example, id 2 with every other field null or 0 gives 2
      // * 31^10, which wraps around in int arithmetic.
      int result = analysisId;
      result = 31 * result + (relativeArea != null ? relativeArea.hashCode() : 0);
      result = 31 * result + (algorithmProviderId != null ? algorithmProviderId.hashCode() : 0);
      result = 31 * result + (algorithmId != null ? algorithmId.hashCode() : 0);
      result = 31 * result + (title != null ? title.hashCode() : 0);
      result = 31 * result + (description != null ? description.hashCode() : 0);
      result = 31 * result + (resultImages != null ? resultImages.hashCode() : 0);
      result = 31 * result + (state != null ? state.hashCode() : 0);
      result = 31 * result + zLevelIndex;
      result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
      result = 31 * result + (results != null ? results.hashCode() : 0);
      return result;
   }

   @Override
   public String getResultsAsString()
   {
      // results must be non-null for the loop; an empty results list yields an empty string.
      StringBuilder sb = new StringBuilder();

      // Once a header has been seen, every later name-value line is indented; nothing switches
      // indentation back off.
      boolean indent = false;

      // Example: (Stats:, empty), (mean, 4), (empty, empty), (n, empty) gives
      // "Stats:<br/>&nbsp;&nbsp;mean: 4<br/><br/>n".
      for(NameValuePair pair : results)
      {
         // Emptiness is decided by StringUtils.isEmpty. A pair with a value but no name matches
         // none of the branches below and is dropped.
         boolean hasName = !StringUtils.isEmpty(pair.getName());
         boolean hasValue = !StringUtils.isEmpty(pair.getValue());

         if(!hasName && !hasValue)
         {
            // A pair with neither a name nor a value emits a bare line break, which leaves a blank
            // line between groups.
            sb.append("<br/>");
         }
         else if(hasName && pair.getName().contains(":") && !hasValue)
         {
            // A name containing a colon with no value is treated as a header. It goes on its own
            // line and switches on indentation.
            sb.append(pair.getName()).append("<br/>");
            indent = true;
         }
         else if(hasName && hasValue)
         {
            // Two non-breaking spaces indent the entries that follow a header.
            if(indent) sb.append("&nbsp;&nbsp;");
            sb.append(pair.getName()).append(": ").append(pair.getValue()).append("<br/>");
         }
         else if(hasName)
         {
            // A name with no colon and no value gets no trailing line break, so whatever comes
            // next joins the same line.
            sb.append(pair.getName());
         }
      }

      return sb.toString();
   }

   @Override
   public String toString()
   {
      // Collections are rendered through CollectionUtil.elementsToString with a comma separator,
      // and the result images are wrapped in single quotes.
      return "AnalysisImpl {" +
              "analysisId: " + analysisId +
              ", algorithmProviderId: " + algorithmProviderId +
              ", algorithmId: " + algorithmId +
              ", title: " + title +
              ", description: " + description +
              ", state: " + state +
              ", relativeArea: " + relativeArea +
              ", zLevelIndex: " + zLevelIndex +
              ", parameters: " + CollectionUtil.elementsToString(parameters, ", ") +
              ", resultImage: '" + CollectionUtil.elementsToString(resultImages, ", ") + '\'' +
              ", results: " + CollectionUtil.elementsToString(results, ", ") +
              '}';
   }

   private final int analysisId;
   private final String algorithmProviderId;
   private final String algorithmId;
   private final String title;
   private final String description;
   private final Iterable<AnalysisResultImage> resultImages;
   private final AnalysisState state;
   private final int zLevelIndex;
   private final RelativeArea relativeArea;
   private final Iterable<NameValuePair> parameters;
   private final Iterable<NameValuePair> results;
}
