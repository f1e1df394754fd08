/*
 * Action that executes without a parameter, given only a context string. It narrows the identifier
 * to the parameterless kind.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

import com.quatetix.mscope.common.observer.NoParameterObserver;

public interface ActionNGNoParam extends ActionNG {
    /**
     * Shared no-op action that is always ready yet never enabled in any context. Its execute does
     * nothing, and observer registration is ignored because its state never changes.
     */
    ActionNGNoParam NO_ACTION = new ActionNGNoParam() {
        @Override
        public void execute(final String context) {
        }

        @Override
        public ActionIdentifierNoParam getIdentifier() {
            // Pairs with the shared empty parameterless identifier.
            return ActionIdentifierNoParam.NO_ACTION_IDENTIFIER;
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
        public void addObserver(final NoParameterObserver<ActionNG> observer) { }

        @Override
        public void removeObserver(NoParameterObserver<ActionNG> observer) { }
    };

    void execute(final String context);
    @Override
    ActionIdentifierNoParam getIdentifier();
}
