/*
 * Holds one optional value for a param, using null to mean unset. Reads fall back to the
 * identifier's defaults while unset. setValue refuses null, so unsetValue is the only way back to
 * the default, and destroy clears the value the same way.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

class StoredValueParamImpl<T, TM extends T, P extends Enum<P>>
    extends AbstractParamImpl<T, P>
    implements ManageableMutableParam<T, TM, P>
{
  private final MutableParamId<T, TM, P> identifier;
  /**
   * Null means no value has been set; hasValue, getValue and getMutableValue all test for it.
   */
  private TM value = null;

  StoredValueParamImpl(MutableParamId<T, TM, P> identifier)
  {
    super(identifier);
    this.identifier = identifier;
  }

  @Override
  public void destroy()
  {
    // Leaves the param unset, so later reads return the identifier's default.
    value = null;
  }

  @Override
  public boolean hasValue()
  {
    return isValue(value);
  }

  @Override
  public T getValue()
  {
    // The field is read once into a local so the null check and the return use the same reference.
    T _value = value;

    return isValue(_value) ? _value : identifier.getDefaultValue();
  }

  @Override
  public TM getMutableValue()
  {
    TM _value = value;

    return isValue(_value) ? _value : identifier.getMutableDefaultValue();
  }

  @Override
  public void setValue(TM value)
  {
    if (value == null)
    {
      throw new IllegalArgumentException(
          "Setting a parameter to null explicitly is not permitted. Use unsetValue() to unset the parameter."
      );
    }

    this.value = value;
  }

  @Override
  public void unsetValue()
  {
    this.value = null;
  }

  private boolean isValue(T value)
  {
    return value != null;
  }

  @Override
  public String toString()
  {
    return "StoredValueModelParameterImpl {"
        + "id: " + getIdentifier().getIdentifier()
        + ", value: " + value
        + '}';
  }

  public static class SimpleStoredValueParamImpl<T, P extends Enum<P>>
      extends StoredValueParamImpl<T, T, P>
      implements ManageableMutableParam.SimpleMMP<T, P>
  {
    public SimpleStoredValueParamImpl(MutableParamId<T, T, P> identifier)
    {
      super(identifier);
    }
  }
}
