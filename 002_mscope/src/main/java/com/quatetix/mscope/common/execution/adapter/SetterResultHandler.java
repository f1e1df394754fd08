/*
 * Forwards each result to a Setter, turning a null result into an unset instead of a stored null.
 */
package com.quatetix.mscope.common.execution.adapter;

import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.provider.Setter;

public class SetterResultHandler<T> implements ResultHandler<T> {
  private final Setter<T> setter;

  public SetterResultHandler(final Setter<T> setter) {
    this.setter = setter;
  }

  public void handleResult(T result) {
    if (result != null) {
      this.setter.setValue(result);
    } else {
      this.setter.unsetValue();
    }
  }
}
