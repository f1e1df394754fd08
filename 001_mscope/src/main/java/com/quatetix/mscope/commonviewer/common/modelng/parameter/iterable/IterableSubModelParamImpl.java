/*
 * A list param of sub-models that passes any change inside a contained model on to its own
 * observers. One shared inner observer is added to each model as it enters the list and removed as
 * it leaves. For that reason setValue, unsetValue, addElement, removeElement and destroy each
 * detach or attach around the base list operation. On a model update, observers of this param are
 * notified with the param itself.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ObservableParameter;

class IterableSubModelParamImpl<SP extends Enum<SP>, T extends ModelNG<SP>, TM extends T, P extends Enum<P>>
    extends IterableParamImpl<T, TM, P>
    implements ObservableParameter<Iterable<T>, P>
{
  private final NoParameterObservableSupportImpl<ObservableParameter<Iterable<T>, P>> observableSupport;

  public IterableSubModelParamImpl(IterableParamId<T, P> identifier)
  {
    super(identifier);
    this.observableSupport = new NoParameterObservableSupportImpl<>();
  }

  @Override
  public void destroy()
  {
    try
    {
      // Detaching runs first so models stop calling back into this param; the finally block clears
      // the list even if a model throws while detaching.
      detachModels();
      modelObserver = null;
    }
    finally
    {
      super.destroy();
    }
  }

  @Override
  public void setValue(Iterable<TM> value)
  {
    // Detach from the models being replaced before the list is overwritten.
    detachModels();

    super.setValue(value);

    // Attaches to whatever the list holds once the fill is done, reading it back through getValue.
    for (T model : getValue())
    {
      model.addObserver(modelObserver);
    }
  }

  @Override
  public void unsetValue()
  {
    detachModels();

    super.unsetValue();
  }

  private void detachModels()
  {
    for (T model : getValue())
    {
      model.removeObserver(modelObserver);
    }
  }

  @Override
  public void addElement(TM element)
  {
    super.addElement(element);

    element.addObserver(modelObserver);
  }

  @Override
  public void removeElement(T element)
  {
    // The observer is taken off the model before the model leaves the list.
    element.removeObserver(modelObserver);

    super.removeElement(element);
  }

  @Override
  public void addObserver(NoParameterObserver<ObservableParameter<Iterable<T>, P>> observer)
  {
    observableSupport.addObserver(observer);
  }

  @Override
  public void removeObserver(NoParameterObserver<ObservableParameter<Iterable<T>, P>> observer)
  {
    observableSupport.removeObserver(observer);
  }

  /**
   * One instance is shared by all contained models; field initializers run before the constructor
   * body, so it exists before any model is attached.
   */
  private SingleParameterObserver<ModelNG<SP>, ModelUpdate<SP>> modelObserver = new SingleMPObserver();

  public static class SimpleISMPI<SP extends Enum<SP>, T extends ModelNG<SP>, P extends Enum<P>>
      extends IterableSubModelParamImpl<SP, T, T, P>
      implements ManageableMutableIterableParam.SimpleMMIP<T, P>
  {
    public SimpleISMPI(IterableParamId<T, P> identifier)
    {
      super(identifier);
    }
  }

  // Forwards any update of a contained sub-model to this parameter's observers
  private class SingleMPObserver
      implements SingleParameterObserver<ModelNG<SP>, ModelUpdate<SP>>
  {
    @Override
    public void observableUpdate(ModelNG<SP> observable, ModelUpdate<SP> parameter)
    {
      observableSupport.notifyObservers(IterableSubModelParamImpl.this);
    }
  }
}
