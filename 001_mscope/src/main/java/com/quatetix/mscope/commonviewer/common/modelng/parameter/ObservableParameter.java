/*
 * A param that can be watched; its observers get no update argument and are typed to receive the
 * param itself.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.modelng.Param;

public interface ObservableParameter<T, P extends Enum<P>>
    extends
      Param<T, P>,
      Observable<NoParameterObserver<ObservableParameter<T, P>>>
{
}
