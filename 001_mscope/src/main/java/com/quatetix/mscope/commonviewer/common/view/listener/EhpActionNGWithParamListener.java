/*
 * On each action event, reads the provider's current value and runs the action with it and "user".
 * The value is therefore taken when the event fires, not when the listener is built.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EhpActionNGWithParamListener<T> implements ActionListener {

  private final ActionNGWithParam<T> action;
  private final Provider<T> valueProvider;

  public EhpActionNGWithParamListener(ActionNGWithParam<T> action, Provider<T> valueProvider) {
    this.action = action;
    this.valueProvider = valueProvider;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    action.execute(valueProvider.getValue(), "user");
  }
}
