/*
 * Defines the two window-level magnifier actions, toggle and hide, as enum constants with matching
 * no-parameter identifiers, and builds action sets that hold them. NO_ACTION_SET maps both
 * identifiers to dummy actions. createActionSet maps the same identifiers to actions that toggle
 * or hide a given window model. Callers therefore look an action up by identifier in the same way,
 * whichever set they hold.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.view.HideHideableAction;
import com.quatetix.mscope.commonviewer.common.view.ToggleHideableVisibilityAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

enum GlobalMagnifierAction {

	TOGGLE,
	HIDE,
	;
	
    public static final EnumActionIdentifierNoParam<GlobalMagnifierAction> TOGGLE_ACTION = new EnumActionIdentifierNoParamImpl<GlobalMagnifierAction>(TOGGLE);
    public static final EnumActionIdentifierNoParam<GlobalMagnifierAction> HIDE_ACTION = new EnumActionIdentifierNoParamImpl<GlobalMagnifierAction>(HIDE);
    
    /**
     * Placeholder set. Its entries carry the same two identifiers as the real set but are dummy
     * actions, so lookups by TOGGLE_ACTION or HIDE_ACTION still find an entry.
     */
    public static final ProxyableActionSet<GlobalMagnifierAction> NO_ACTION_SET =
            new ActionSetImpl<GlobalMagnifierAction>(
            		Destroyable.NO_DESTROYABLE,
                    new DummyActionNGNoParam<GlobalMagnifierAction>(TOGGLE_ACTION),
                    new DummyActionNGNoParam<GlobalMagnifierAction>(HIDE_ACTION)
                );
    
    /**
     * Each call builds a new set whose toggle and hide actions both act on the given window model.
     * Like NO_ACTION_SET, it is given Destroyable.NO_DESTROYABLE as its first argument.
     */
    static ActionSetImpl<GlobalMagnifierAction> createActionSet(WindowModel windowModel) {
    	return new ActionSetImpl<GlobalMagnifierAction>(
    			Destroyable.NO_DESTROYABLE,
    			new ToggleHideableVisibilityAction<GlobalMagnifierAction>(TOGGLE_ACTION, windowModel),
    			new HideHideableAction<GlobalMagnifierAction>(HIDE_ACTION, windowModel)
    			);
    }
}
