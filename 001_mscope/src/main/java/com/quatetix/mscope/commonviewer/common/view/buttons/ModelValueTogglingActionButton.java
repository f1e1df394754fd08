package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;

/**
 * Implementation of togglingActionButton based on a provided model and action.
 * Automatically refreshes when the value of the model changes.
 */
public final class ModelValueTogglingActionButton extends AbstractTogglingActionButton {

  /**
   * Creates a new togglingActionModelButton.
   * @param parameterIdentifier Parameter identifier for the boolean property
   * @param actionIdentifier Action identifier to be executed when button is pressed
   * @param model The model that contains the parameter
   * @param <P> Parameter identifier type
   * @param <A> Action identifier type
   */
  public <P extends Enum<P>, A extends Enum<A>> ModelValueTogglingActionButton(
      MutableParamId<Boolean, Boolean, P> parameterIdentifier, EnumActionIdentifierNoParam<A> actionIdentifier,
      MutableModelNG<P> model) {
    // The action and the toggle state provider are built on the same parameter and model, so the
    // state the button shows follows the value its action works on.
    super(new SimpleActionNGNoParam<>(actionIdentifier,
        new ToggleParameterModelActionExecution(parameterIdentifier, model)),
        new SimpleModelObservableProvider<>(parameterIdentifier, model));

    // Runs as the last constructor step, after the superclass constructor has returned.
    finishConstruction();
  }

  /**
   * This class creates the state provider, so it destroys it here too, after the superclass
   * teardown. The cast holds only while getToggleStateProvider returns the provider built in the
   * constructor.
   */
  @Override
  public void destroy() {
    super.destroy();
    ((SimpleModelObservableProvider<?, ?>) getToggleStateProvider()).destroy();
  }
}
