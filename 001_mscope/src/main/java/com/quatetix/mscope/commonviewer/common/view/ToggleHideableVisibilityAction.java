/*
 * Builds an action that flips the visibility of a Hideable model each time it runs. The
 * constructor wraps the model in a private Execution and passes it, with the vetoers, to
 * SimpleActionNGNoParam.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

public class ToggleHideableVisibilityAction<A extends Enum<A>> extends SimpleActionNGNoParam<A> {
	public ToggleHideableVisibilityAction(EnumActionIdentifierNoParam<A> identifier, Hideable model,
			ActionNGVetoer... actionVetoers) {
		super(identifier, new Execution(model), actionVetoers);
	}

	private static class Execution implements ActionExecutionNoParam {
		private final Hideable hideable;

		private Execution(Hideable hideable) {
			this.hideable = hideable;
		}

		@Override
		public ActionExecutionInstance instantiate(String context) {
			return new ActionExecutionInstance() {
				@Override
				public void execute() {
					// Reads the state when the action executes, so each run inverts whatever the
					// model holds at that moment. The context string is ignored.
					hideable.setVisible(!hideable.isVisible());
				}
			};
		}
	}
}
