/*
 * Keeps a param's elements in a CopyOnWriteArrayList and answers the Iterable-param queries from
 * it. An empty list counts as no value, so unsetValue and destroy both clear it. getValue and
 * getMutableValue return the list object itself, typed as Iterable, and iterating it works on a
 * snapshot that later adds and removes do not disturb.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.AbstractParamImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class IterableParamImpl<T, TM extends T, P extends Enum<P>>
    extends AbstractParamImpl<Iterable<T>, P>
    implements ManageableMutableIterableParam<T, TM, P>
{
  private final List<TM> values;

  public IterableParamImpl(IterableParamId<T, P> identifier)
  {
    super(identifier);

    // Copy-on-write makes each add or remove copy the backing array, while reads and iteration
    // need no locking.
    this.values = new CopyOnWriteArrayList<>();
  }

  @Override
  public void destroy()
  {
    values.clear();
  }

  @Override
  public void setValue(Iterable<TM> value)
  {
    // How the items are copied in is left to CollectionUtil.fillListWithItems; this class only
    // supplies the target list.
    CollectionUtil.fillListWithItems(value, values);
  }

  @Override
  public boolean hasValue()
  {
    return !values.isEmpty();
  }

  @Override
  public void unsetValue()
  {
    values.clear();
  }

  @Override
  public int getElementCount()
  {
    return values.size();
  }

  @Override
  public Iterable<T> getValue()
  {
    // The helper widens List<TM> to Iterable<? extends T>, so the unchecked cast to Iterable<T>
    // only drops the wildcard.
    return (Iterable<T>) _getValue();
  }

  private Iterable<? extends T> _getValue()
  {
    return values;
  }

  @Override
  public T getElementAt(int position)
  {
    return values.get(position);
  }

  @Override
  public T getElementAt(int position, T defaultValue)
  {
    // Any exception from get leads to the fallback: with two elements, positions 2, 5 or -1 all
    // return defaultValue.
    try
    {
      return values.get(position);
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }

  @Override
  public Iterable<TM> getMutableValue()
  {
    return values;
  }

  @Override
  public boolean containsElement(T element)
  {
    return values.contains(element);
  }

  @Override
  public void addElement(TM element)
  {
    values.add(element);
  }

  @Override
  public void removeElement(T element)
  {
    values.remove(element);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder()
        .append("IterableParamImpl {")
        .append("id: ").append(getIdentifier().getIdentifier())
        .append(", values: [");

    CollectionUtil.appendElements(values, sb);

    sb.append("]")
        .append("}");

    return sb.toString();
  }

  public static class SimpleIPI<T, P extends Enum<P>>
      extends IterableParamImpl<T, T, P>
      implements ManageableMutableIterableParam.SimpleMMIP<T, P>
  {
    public SimpleIPI(IterableParamId<T, P> identifier)
    {
      super(identifier);
    }
  }
}
