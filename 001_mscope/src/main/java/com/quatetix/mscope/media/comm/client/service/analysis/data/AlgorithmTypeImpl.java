/*
 * Holds one algorithm offered by an analysis provider as an immutable value: provider id,
 * algorithm id, display name, whether it is enabled, whether it needs an area, and its parameter
 * names. The constructor sets every field once, and the getters return the fields unchanged.
 * equals and hashCode cover the same six fields, so instances can act as map keys or set members.
 * toString gives a short provider-to-name label.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

public class AlgorithmTypeImpl
   implements AlgorithmType
{
   /**
    * The parameters Iterable is stored as passed, not copied, so a later change by the caller also
    * changes this object's parameters and hash code.
    */
   public AlgorithmTypeImpl(String analysisProviderId, String algorithmId, String algorithmName,
                            boolean enabled, boolean areaRequired, Iterable<String> parameters)
   {
      this.analysisProviderId = analysisProviderId;
      this.algorithmId = algorithmId;
      this.algorithmName = algorithmName;
      this.enabled = enabled;
      this.areaRequired = areaRequired;
      this.parameters = parameters;
   }

   @Override
   public String getAlgorithmId()
   {
      return algorithmId;
   }

   @Override
   public String getAlgorithmName()
   {
      return algorithmName;
   }

   @Override
   public String getAnalysisProviderId()
   {
      return analysisProviderId;
   }

   @Override
   public boolean isEnabled()
   {
      return enabled;
   }

   @Override
   public boolean isAreaRequired()
   {
      return areaRequired;
   }

   @Override
   public Iterable<String> getParameters()
   {
      return parameters;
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

      AlgorithmTypeImpl that = (AlgorithmTypeImpl) o;

      if(enabled != that.enabled)
      {
         return false;
      }
      if(areaRequired != that.areaRequired)
      {
         return false;
      }
      if(algorithmId != null ? !algorithmId.equals(that.algorithmId) : that.algorithmId != null)
      {
         return false;
      }
      if(algorithmName != null ? !algorithmName.equals(that.algorithmName) : that.algorithmName != null)
      {
         return false;
      }
      if(analysisProviderId != null ? !analysisProviderId.equals(that.analysisProviderId) : that.analysisProviderId != null)
      {
         return false;
      }
      // Compared through the Iterable's own equals: element by element for a List, but by identity
      // for a type that does not override equals.
      if(parameters != null ? !parameters.equals(that.parameters) : that.parameters != null)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      // Folds the same fields as equals with the multiply-by-31 scheme, counting null and false as
      // 0; with every field null or false except enabled, the result is 1 * 31 * 31 = 961.
      int result = algorithmId != null ? algorithmId.hashCode() : 0;
      result = 31 * result + (algorithmName != null ? algorithmName.hashCode() : 0);
      result = 31 * result + (analysisProviderId != null ? analysisProviderId.hashCode() : 0);
      result = 31 * result + (enabled ? 1 : 0);
      result = 31 * result + (areaRequired ? 1 : 0);
      result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
      return result;
   }

   @Override
   public String toString()
   {
      try
      {
         // Null ids or names print as the text null here, because string concatenation converts
         // them.
         return analysisProviderId + " -> " + algorithmName;
      }
      catch(Exception e)
      {
         return super.toString();
      }
   }

   private final String algorithmId;
   private final String algorithmName;
   private final String analysisProviderId;
   private final boolean enabled;
   private final boolean areaRequired;
   private final Iterable<String> parameters;
}
