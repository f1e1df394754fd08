/*
 * Defines the only send-logs action as an enum constant and wraps it in a no-parameter action
 * identifier. It also builds a shared action set whose only action is a dummy bound to that
 * identifier.
 */
package com.quatetix.mscope.viewer.component.sendlogs;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

enum SendLogsAction
{
	SEND_LOGS;

	public static final EnumActionIdentifierNoParam<SendLogsAction> SEND_LOGS_ACTION = new EnumActionIdentifierNoParamImpl<>(SEND_LOGS);

	/**
	 * Pairs the dummy action with Destroyable.NO_DESTROYABLE, so destroying this static set
	 * releases nothing.
	 */
	public static final ProxyableActionSet<SendLogsAction> NO_ACTION_SET = new ActionSetImpl<>(
			Destroyable.NO_DESTROYABLE,
			new DummyActionNGNoParam<>(SEND_LOGS_ACTION));
}
