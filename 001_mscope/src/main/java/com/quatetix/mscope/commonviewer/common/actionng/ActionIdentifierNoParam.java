/*
 * Identifier type for actions that take no parameter, with a shared empty instance used by the
 * no-op action.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

public interface ActionIdentifierNoParam extends ActionIdentifier {
    public static final ActionIdentifierNoParam NO_ACTION_IDENTIFIER = new ActionIdentifierNoParam() {

    };
}
