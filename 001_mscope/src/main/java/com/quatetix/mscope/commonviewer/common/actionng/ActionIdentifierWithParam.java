/*
 * Identifier type for actions that take a parameter of type T, with a shared raw-typed empty
 * instance used by the no-op action.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

public interface ActionIdentifierWithParam<T> extends ActionIdentifier {
    public static final ActionIdentifierWithParam NO_ACTION_IDENTIFIER = new ActionIdentifierWithParam() {

    };
}
