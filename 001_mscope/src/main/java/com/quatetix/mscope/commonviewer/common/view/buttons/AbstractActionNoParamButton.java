/*
 * Fires the bound no-parameter action in the "user" context when the button's action event
 * arrives. The class keeps its own typed reference to the action and clears it in destroy before
 * the superclass detaches the observer and listeners.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.ActionEvent;

/**
 * A {@link AbstractActionButton} that is tied to a {@link ActionNGNoParam}.
 * 
 */
public abstract class AbstractActionNoParamButton extends AbstractActionButton {

	private ActionNGNoParam buttonAction;

	protected AbstractActionNoParamButton(ActionNGNoParam buttonAction) {
		super(buttonAction);
		this.buttonAction = buttonAction;
	}

	@Override
	public void destroy() {
		try {
			buttonAction = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionNGNoParam _buttonAction = buttonAction;
		// After destroy the reference is null and clicks do nothing.
		if (_buttonAction != null) {
			_buttonAction.execute("user");
		}
	}
}
