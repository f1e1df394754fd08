/*
 * Describes an analysis algorithm by provider id, algorithm id, display name, whether it is
 * enabled, whether it needs an area, and its parameter names, and supplies a shared placeholder.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Identifiable;

import java.util.Collections;

public interface AnalysisAlgorithm extends Identifiable
{
  /**
   * Placeholder algorithm: all its string getters return empty strings, it is disabled, needs no
   * area and has no parameters, and getParameters yields an empty iterable.
   */
  public static final AnalysisAlgorithm NO_ALGORITHM = new AnalysisAlgorithm()
  {
    @Override
    public String getIdentifier()
    {
      return "";
    }

    @Override
    public String getAlgorithmName()
    {
      return "";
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
    public boolean isEnabled()
    {
      return false;
    }

    @Override
    public boolean isAreaRequired()
    {
      return false;
    }

    @Override
    public boolean hasParameters()
    {
      return false;
    }

    @Override
    public Iterable<String> getParameters()
    {
      return Collections.emptyList();
    }
  };

  public String getAlgorithmProviderId();

  public String getAlgorithmId();

  public String getAlgorithmName();

  public boolean isEnabled();

  public boolean isAreaRequired();

  public boolean hasParameters();

  public Iterable<String> getParameters();
}
