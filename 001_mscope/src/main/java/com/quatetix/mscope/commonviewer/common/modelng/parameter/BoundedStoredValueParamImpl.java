/*
 * Stored-value param that checks each new value against an inclusive range before storing it.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

class BoundedStoredValueParamImpl<T extends Comparable<T>, TM extends T, P extends Enum<P>>
    extends StoredValueParamImpl<T, TM, P>
{
  private final T lowerBound;
  private final T upperBound;

  public BoundedStoredValueParamImpl(MutableParamId<T, TM, P> identifier, T lowerBound, T upperBound)
  {
    super(identifier);

    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  @Override
  public void setValue(TM value)
  {
    // Both ends are inclusive: with bounds 0 and 10, values 0 and 10 pass, while -1 and 11 throw
    // and leave the stored value unchanged. A null value reaches compareTo here, before the base
    // class's null check.
    if (value.compareTo(lowerBound) < 0 ||
        value.compareTo(upperBound) > 0)
    {
      throw new IllegalArgumentException(String.format(
          "Input value does not meet the parameter's bound requirements of %s <= %s <= %s",
          lowerBound, value, upperBound
      ));
    }

    // The base class still rejects null and does the assignment.
    super.setValue(value);
  }

  public static class SimpleBSVPI<T extends Comparable<T>, P extends Enum<P>>
      extends BoundedStoredValueParamImpl<T, T, P>
      implements ManageableMutableParam.SimpleMMP<T, P>
  {
    public SimpleBSVPI(MutableParamId<T, T, P> identifier, T lowerBound, T upperBound)
    {
      super(identifier, lowerBound, upperBound);
    }
  }
}
