/*
 * Identifier for list params whose elements are sub-models; it differs from its base only in that
 * instantiate builds a param that watches each contained model.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;

public class IterableSubModelParamIdImpl<SP extends Enum<SP>, T extends ModelNG<SP>, TM extends T, P extends Enum<P>>
    extends IterableParamIdImpl<T, TM, P>
{
  public IterableSubModelParamIdImpl(P identifier)
  {
    super(identifier);
  }

  @Override
  public ManageableMutableIterableParam<T, TM, P> instantiate()
  {
    return new IterableSubModelParamImpl<>(this);
  }

  /**
   * Same-type variant that returns the simple sub-model param from instantiate.
   */
  public static class SimpleISMPII<SP extends Enum<SP>, T extends ModelNG<SP>, P extends Enum<P>>
      extends IterableSubModelParamIdImpl<SP, T, T, P>
      implements MutableIterableParamId.SimpleMIPI<T, P>
  {
    public SimpleISMPII(P identifier)
    {
      super(identifier);
    }

    @Override
    public ManageableMutableIterableParam.SimpleMMIP<T, P> instantiate()
    {
      return new IterableSubModelParamImpl.SimpleISMPI<SP, T, P>(this);
    }
  }
}
