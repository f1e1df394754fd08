/*
 * Value object for one result image. Its three strings are set once in the constructor, and equals
 * and hashCode cover all three, so instances behave as keys in sets and maps.
 */
package com.quatetix.mscope.media.comm.client.service.analysis.data;

/**
 * Immutable result image; equal when reference, name and description are equal.
 */
public class AnalysisResultImageImpl
   implements AnalysisResultImage
{
   public AnalysisResultImageImpl(String reference, String name, String description)
   {
      this.reference = reference;
      this.name = name;
      this.description = description;
   }

   @Override
   public String getReference()
   {
      return reference;
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public String getDescription()
   {
      return description;
   }

   @Override
   public boolean equals(Object o)
   {
      if(this == o)
      {
         return true;
      }
      // Compares exact classes, so a subclass instance never equals this one, even with the same
      // strings.
      if(o == null || getClass() != o.getClass())
      {
         return false;
      }
      AnalysisResultImageImpl that = (AnalysisResultImageImpl) o;
      // Objects.equals lets any of the three fields be null; two nulls count as equal.
      return java.util.Objects.equals(reference, that.reference) && java.util.Objects.equals(name, that.name)
             && java.util.Objects.equals(description, that.description);
   }

   @Override
   public int hashCode()
   {
      return java.util.Objects.hash(reference, name, description);
   }

   @Override
   public String toString()
   {
      // The description is left out, and a null name or reference prints as "null".
      return name + " (" + reference + ")";
   }

   private final String reference;
   private final String name;
   private final String description;
}
