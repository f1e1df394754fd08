/*
 * Enumerates the two tools actions and exposes an identifier for each, plus a placeholder action
 * set built from dummy actions for both identifiers.
 */
package com.quatetix.mscope.viewer.component.tools;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

public enum ToolsAction {

	IMAGEJ_ALL_FILE, IMAGEJ_FILE;

	public static final EnumActionIdentifierNoParam<ToolsAction> IMAGEJ_ALL_FILE_ACTION =
		new EnumActionIdentifierNoParamImpl<ToolsAction>(IMAGEJ_ALL_FILE);

	public static final EnumActionIdentifierNoParam<ToolsAction> IMAGEJ_FILE_ACTION =
		new EnumActionIdentifierNoParamImpl<ToolsAction>(IMAGEJ_FILE);

	/**
	 * ToolsComponent passes this set to the ActionSetProxyGenerator behind its action registry. It
	 * must hold an action for every identifier that callers look up, such as IMAGEJ_FILE_ACTION
	 * for the button.
	 */
	static final ProxyableActionSet<ToolsAction> NO_ACTION_SET =
		new ActionSetImpl<ToolsAction>(Destroyable.NO_DESTROYABLE,
			new DummyActionNGNoParam<ToolsAction>(IMAGEJ_ALL_FILE_ACTION),
			new DummyActionNGNoParam<ToolsAction>(IMAGEJ_FILE_ACTION));
}
