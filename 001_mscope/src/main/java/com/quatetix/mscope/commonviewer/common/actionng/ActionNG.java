/*
 * Observable action contract in which observers receive the action itself on change. Enabled state
 * and description take a context string, and three standard context values are defined here.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public interface ActionNG extends Observable<NoParameterObserver<ActionNG>> {
    static final String USER_EXECUTION_CONTEXT = "user";
    static final String SYSTEM_EXECUTION_CONTEXT = "system";
    static final String UNKNOWN_EXECUTION_CONTEXT = "unknown";

    ActionIdentifier getIdentifier();
    boolean isReady();
    boolean isEnabled(final String context);

    String getTitle();
    String getDescription(final String context);
}
