/*
 * Describes a comparable parameter with a default and an inclusive range, and builds the param
 * objects that enforce that range. The default goes to the base identifier as the read-only
 * default and is also kept as TM for getMutableDefaultValue. Each call to instantiate creates a
 * new bounded param that holds this identifier plus both bounds, so every param made from one
 * identifier shares the same range.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class BoundedStoredValueParamIdImpl<T extends Comparable<T>, TM extends T, P extends Enum<P>>
    extends AbstractParamIdImpl<T, P>
    implements MutableParamId<T, TM, P>
{
  private final TM defaultValue;
  private final T lowerBound;
  private final T upperBound;

  /**
   * Bounds are stored as given; nothing here checks that lowerBound lies below upperBound or that
   * the default falls between them.
   */
  public BoundedStoredValueParamIdImpl(P identifier, TM defaultValue, T lowerBound, T upperBound)
  {
    super(defaultValue, identifier);

    this.defaultValue = defaultValue;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  @Override
  public TM getMutableDefaultValue()
  {
    return defaultValue;
  }

  @Override
  public ManageableMutableParam<T, TM, P> instantiate()
  {
    return new BoundedStoredValueParamImpl<>(this, lowerBound, upperBound);
  }

  @Override
  public String toString()
  {
    return "BoundedStoredValueParamIdImpl {"
        + "identifier: " + getIdentifier()
        + ", "
        + "defaultValue: " + getDefaultValue()
        + ", "
        + "lowerBound: " + lowerBound
        + ", "
        + "upperBound: " + upperBound
        + '}';
  }

  protected T getLowerBound()
  {
    return lowerBound;
  }

  protected T getUpperBound()
  {
    return upperBound;
  }

  /**
   * Variant for when the mutable and read-only types are the same, so instantiate can return the
   * simple param type.
   */
  public static class SimpleBSVPII<T extends Comparable<T>, P extends Enum<P>>
      extends BoundedStoredValueParamIdImpl<T, T, P>
      implements MutableParamId.SimpleMPI<T, P>
  {
    public SimpleBSVPII(P identifier, T defaultValue, T lowerBound, T upperBound)
    {
      super(identifier, defaultValue, lowerBound, upperBound);
    }

    @Override
    public ManageableMutableParam.SimpleMMP<T, P> instantiate()
    {
      return new BoundedStoredValueParamImpl.SimpleBSVPI<T, P>(this, getLowerBound(), getUpperBound());
    }
  }
}
