/*
 * Builds an AnalysisAlgorithm in one of two ways: by copying the fields of a service
 * AlgorithmType, or from a provider id, an algorithm id and name-value parameters, as when it is
 * rebuilt from an existing Analysis. AnalysisUtil derives the fully qualified identifier on both
 * paths, and every value is fixed at construction.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmType;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;

import java.util.LinkedList;
import java.util.List;

class AnalysisAlgorithmImpl implements AnalysisAlgorithm
{
  private final String algorithmFqId;
  private final String algorithmId;
  private final String algorithmProviderId;
  private final String algorithmName;
  private final boolean enabled;
  private final boolean areaRequired;
  private final boolean hasParameters;
  private final Iterable<String> parameters;

  public AnalysisAlgorithmImpl(AlgorithmType algorithmType)
  {
    algorithmProviderId = algorithmType.getAnalysisProviderId();
    algorithmId = algorithmType.getAlgorithmId();
    algorithmName = algorithmType.getAlgorithmName();
    enabled = algorithmType.isEnabled();
    areaRequired = algorithmType.isAreaRequired();
    algorithmFqId = AnalysisUtil.getAlgorithmIdentifier(algorithmProviderId, algorithmId);
    parameters = algorithmType.getParameters();
    // hasParameters is true when the type's parameters hold at least one element, as
    // CollectionUtil decides.
    hasParameters = CollectionUtil.hasAtLeast1Element(algorithmType.getParameters());
  }

  AnalysisAlgorithmImpl(String algorithmProviderId, String algorithmId, Iterable<NameValuePair> parameters)
  {
    this.algorithmId = algorithmId;
    this.algorithmProviderId = algorithmProviderId;
    // With no AlgorithmType there is no display name, so the algorithm id serves as the name, and
    // the algorithm is marked disabled and not needing an area.
    algorithmName = algorithmId;
    enabled = false;
    areaRequired = false;
    algorithmFqId = AnalysisUtil.getAlgorithmIdentifier(algorithmProviderId, algorithmId);
    // Only the names of the pairs are kept, in iteration order. For pairs a=1 and b=2 the
    // parameters are [a, b] and hasParameters is true; with no pairs the list is empty and
    // hasParameters is false.
    List<String> _parameters = new LinkedList<String>();
    for (NameValuePair nvp : parameters)
    {
      _parameters.add(nvp.getName());
    }
    this.parameters = _parameters;
    hasParameters = !_parameters.isEmpty();
  }

  AnalysisAlgorithmImpl(Analysis analysis)
  {
    // Delegates to the three-argument constructor, so an algorithm built from an Analysis is
    // always disabled and named by its id.
    this(analysis.getAlgorithmProviderId(), analysis.getAlgorithmId(),
        analysis.getParameterValues());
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
  public String getIdentifier()
  {
    return algorithmFqId;
  }

  @Override
  public String getAlgorithmName()
  {
    return algorithmName;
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
  public boolean hasParameters()
  {
    return hasParameters;
  }

  @Override
  public Iterable<String> getParameters()
  {
    return parameters;
  }
}
