/*
 * Binds a button to an ActionNG. finishConstruction registers the button as the action's observer
 * and destroy removes it. Each notification from the action is moved onto the Swing thread and
 * calls actionUpdate, which runs updateUIState. updateUIState reads the enabled state, title and
 * description from the action, always in the "user" context. With no action, or after destroy, the
 * button is disabled, its identifier, caption and tooltip are empty.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

/**
 * Superclass for all buttons that are directly tied to an action.
 * 
 */
public abstract class AbstractActionButton extends AbstractButton implements NoParameterObserver<ActionNG>, Identifiable, Destroyable {

	private ActionNG buttonAction;

	protected AbstractActionButton(ActionNG buttonAction) {
		this.buttonAction = buttonAction;
	}

	@Override
	protected void finishConstruction() {
		super.finishConstruction();
		// The field is read once into a local, so the null check and the call use the same
		// reference even if destroy clears the field in between.
		ActionNG _buttonAction = buttonAction;
		if (_buttonAction != null) {
			_buttonAction.addObserver(this);
		}
		setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL_BORDERED);
	}

	@Override
	public void destroy() {
		try {
			ActionNG _buttonAction = buttonAction;
			// Cleared before the observer is removed, so any late update sees no action and shows
			// the button disabled.
			buttonAction = null;
			if (_buttonAction != null) {
				_buttonAction.removeObserver(this);
			}
		} finally {
			// In finally, so the superclass still removes its listeners if removeObserver throws.
			super.destroy();
		}
	}

	@Override
	public String getIdentifier() {
		ActionNG _buttonAction = buttonAction;
		return _buttonAction != null ? _buttonAction.getIdentifier().toString() : "";
	}

	@Override
	protected void updateUIState() {
		ActionNG _buttonAction = buttonAction;
		// setEnabled runs only when the state actually changes.
		boolean enabled = (_buttonAction != null) && _buttonAction.isEnabled("user");
		if (enabled != isEnabled()) {
			setEnabled(enabled);
		}
		// Runs after setEnabled because the look-and-feel update reads isEnabled to decide the
		// pressed and hover flags.
		super.updateUIState();
	}

	protected void actionUpdate() {
		updateUIState();
	}

	@Override
	protected String getCaption() {
		ActionNG _buttonAction = buttonAction;
		return _buttonAction != null ? _buttonAction.getTitle() : "";
	}

	@Override
	protected String getToolTip() {
		ActionNG _buttonAction = buttonAction;
		return _buttonAction != null ? _buttonAction.getDescription("user") : "";
	}

	@Override
	public final void observableUpdate(ActionNG observable) {
		// This method is final, so subclasses react by overriding actionUpdate, which always
		// reaches them through the Swing thread helper.
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				actionUpdate();
			}
		});
	}
}
