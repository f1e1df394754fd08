/*
 * Identifier for list-valued params whose default is always empty. The read-only default given to
 * the base class and the mutable default from getMutableDefaultValue are both empty lists.
 * instantiate creates a fresh, empty list-backed param each time.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.AbstractParamIdImpl;

import java.util.Collections;

public class IterableParamIdImpl<T, TM extends T, P extends Enum<P>>
    extends AbstractParamIdImpl<Iterable<T>, P>
    implements MutableIterableParamId<T, TM, P>
{
  public IterableParamIdImpl(P identifier)
  {
    super(Collections.<T>emptyList(), identifier);
  }

  @Override
  public ManageableMutableIterableParam<T, TM, P> instantiate()
  {
    return new IterableParamImpl<>(this);
  }

  @Override
  public Iterable<TM> getMutableDefaultValue()
  {
    return Collections.<TM>emptyList();
  }

  @Override
  public String toString()
  {
    return "IterableParamIdImpl {"
        + "identifier: " + getIdentifier()
        + '}';
  }

  /**
   * Same-type variant; instantiate returns the simple list-backed param.
   */
  public static class SimpleIPII<T, P extends Enum<P>>
      extends IterableParamIdImpl<T, T, P>
      implements MutableIterableParamId.SimpleMIPI<T, P>
  {
    public SimpleIPII(P identifier)
    {
      super(identifier);
    }

    @Override
    public ManageableMutableIterableParam.SimpleMMIP<T, P> instantiate()
    {
      return new IterableParamImpl.SimpleIPI<T, P>(this);
    }
  }
}
