package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Base of the parameter implementations: holds the identifier the parameter was made from.
 */
public abstract class AbstractParamImpl<T, P extends Enum<P>>
    implements ManageableParam<T, P>
{
  private final ParamId<T, P> identifier;

  protected AbstractParamImpl(ParamId<T, P> identifier)
  {
    this.identifier = identifier;
  }

  @Override
  public ParamId<T, P> getIdentifier()
  {
    return identifier;
  }
}
