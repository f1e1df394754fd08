package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/** Simple toggling no param button implementation. */
public final class TogglingActionButton extends AbstractTogglingActionButton {

  /**
   * Creates a new TogglingActionButton containing the given buttonAction and provide optional
   * toggle state.
   * @param buttonAction The action to be executed for this button.
   * @param toggleStateProvider The toggle state provider.
   */
  public TogglingActionButton(ActionNGNoParam buttonAction,
      ObservableProvider<Boolean> toggleStateProvider) {
    // The toggle state provider goes to the superclass unchanged, with no null check here.
    super(buttonAction, toggleStateProvider);
    // Runs last, after the superclass constructor, as in the other final buttons.
    finishConstruction();
  }
}
