package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * An unmodifiable set of parameter identifiers, iterated in the order of their enum constants.
 */
public class ParamSetImpl<P extends Enum<P>>
    implements ParamSet<P>
{
  private final Set<ParamId<?, P>> parameters;

  @SafeVarargs
  public ParamSetImpl(ParamId<?, P>... parameters)
  {
    this.parameters = Collections.unmodifiableSet(new TreeSet<ParamId<?, P>>(Arrays.asList(parameters)));
  }

  @Override
  public boolean hasParameters()
  {
    return !parameters.isEmpty();
  }

  @Override
  public Iterator<ParamId<?, P>> iterator()
  {
    return parameters.iterator();
  }

  @Override
  public String toString()
  {
    return "ParamSetImpl " + parameters;
  }
}
