/*
 * Identifier for a param holding one value, with a default used while no value is set. The default
 * is handed to the base class as the read-only default and kept here as TM, so
 * getMutableDefaultValue can return it without a cast. Each instantiate call returns a new, unset
 * StoredValueParamImpl bound to this identifier.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class StoredValueParamIdImpl<T, TM extends T, P extends Enum<P>>
    extends AbstractParamIdImpl<T, P>
    implements MutableParamId<T, TM, P>
{
  private final TM defaultValue;

  public StoredValueParamIdImpl(P identifier, TM defaultValue)
  {
    super(defaultValue, identifier);

    this.defaultValue = defaultValue;
  }

  @Override
  public TM getMutableDefaultValue()
  {
    return defaultValue;
  }

  @Override
  public ManageableMutableParam<T, TM, P> instantiate()
  {
    return new StoredValueParamImpl<>(this);
  }

  @Override
  public String toString()
  {
    return "StoredValueModelParameterIdentifierImpl {"
        + "identifier: " + getIdentifier()
        + ", "
        + "defaultValue: " + getDefaultValue()
        + '}';
  }

  /**
   * Same-type variant whose instantiate returns the simple param type.
   */
  public static class SimpleSVPII<T, P extends Enum<P>>
      extends StoredValueParamIdImpl<T, T, P>
      implements MutableParamId.SimpleMPI<T, P>
  {
    public SimpleSVPII(P identifier, T defaultValue)
    {
      super(identifier, defaultValue);
    }

    @Override
    public ManageableMutableParam.SimpleMMP<T, P> instantiate()
    {
      return new StoredValueParamImpl.SimpleStoredValueParamImpl<T, P>(this);
    }
  }
}
