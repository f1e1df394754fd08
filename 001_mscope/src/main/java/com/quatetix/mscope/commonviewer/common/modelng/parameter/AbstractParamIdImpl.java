package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Base of the parameter identifiers: holds the enum identifier and the default value. Identifiers
 * order by their enum constant.
 */
public abstract class AbstractParamIdImpl<T, P extends Enum<P>>
    implements ParamId<T, P>
{
  private final T defaultValue;
  private final P identifier;

  protected AbstractParamIdImpl(T defaultValue, P identifier)
  {
    this.defaultValue = defaultValue;
    this.identifier = identifier;
  }

  @Override
  public P getIdentifier()
  {
    return identifier;
  }

  @Override
  public T getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * A new parameter that holds newValue; a null value leaves it unset, so it falls back to the
   * default.
   */
  @Override
  @SuppressWarnings("unchecked")
  public ManageableParam<T, P> instantiate(T newValue)
  {
    ManageableParam<T, P> param = instantiate();
    if (newValue != null && param instanceof MutableParam)
    {
      ((MutableParam<T, T, P>) param).setValue(newValue);
    }
    return param;
  }

  @Override
  public int compareTo(ParamId<?, P> o)
  {
    return identifier.compareTo(o.getIdentifier());
  }
}
