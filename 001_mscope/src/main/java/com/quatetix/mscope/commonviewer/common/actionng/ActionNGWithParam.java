/*
 * Action that executes with a parameter of type T plus a context string. It narrows the identifier
 * to the parameterised kind.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

import com.quatetix.mscope.common.observer.NoParameterObserver;

public interface ActionNGWithParam<T> extends ActionNG {
    /**
     * Shared no-op action declared with a raw type so it can be assigned to an ActionNGWithParam
     * of any T. It is always ready and never enabled, ignores execution and keeps no observers.
     */
    ActionNGWithParam NO_ACTION = new ActionNGWithParam<Object>() {
        @Override
        public void execute(final Object parameter, final String context) {
        }

        @Override
        public ActionIdentifierWithParam<Object> getIdentifier() {
            return ActionIdentifierWithParam.NO_ACTION_IDENTIFIER;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isEnabled(final String context) {
            return false;
        }

        @Override
        public String getTitle() {
            return "[no action]";
        }

        @Override
        public String getDescription(final String context) {
            return "[no action]";
        }

        @Override
        public void addObserver(final NoParameterObserver<ActionNG> observer) {}

        @Override
        public void removeObserver(NoParameterObserver<ActionNG> observer) {}
    };

    /**
     * The parameter is handed to the action together with the context for each run.
     */
    void execute(final T parameter, final String context);
    @Override
    ActionIdentifierWithParam<T> getIdentifier();
}
