/*
 * A button bound to a no-parameter action that is drawn as a toggle. Its down state comes from an
 * ObservableProvider<Boolean>. finishConstruction subscribes an observer to the provider, and
 * destroy unsubscribes it and drops both references. Each value change from the provider calls
 * updateLookAndFeel. That method draws the button down when the provider reports true or when the
 * mouse is pressed, and only while the button is enabled.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import javax.swing.SwingUtilities;

/**
 * Superclass for all toggling buttons that are directly tied to an action.
 * 
 */
public abstract class AbstractTogglingActionButton extends AbstractActionNoParamButton {

	/**
	 * The {@link ObservableProvider} controlling the toggle state of this
	 * button.
	 */
	private ObservableProvider<Boolean> toggleStateProvider;

	public AbstractTogglingActionButton(ActionNGNoParam buttonAction, ObservableProvider<Boolean> toggleStateProvider) {
		super(buttonAction);
		this.toggleStateProvider = toggleStateProvider;
	}

	@Override
	protected void finishConstruction() {
		super.finishConstruction();
		ObservableProvider<Boolean> _toggleStateProvider = toggleStateProvider;
		if (_toggleStateProvider != null) {
			_toggleStateProvider.addObserver(toggleStateObserver);
		}
	}

	@Override
	public void destroy() {
		try {
			ObservableProvider<Boolean> _toggleStateProvider = toggleStateProvider;
			if (_toggleStateProvider != null) {
				_toggleStateProvider.removeObserver(toggleStateObserver);
			}
			// After this, a late updateLookAndFeel sees no provider and draws the button up unless
			// it is pressed.
			toggleStateProvider = null;
			toggleStateObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	protected void updateLookAndFeel() {
		// Calls from other threads, such as provider notifications, are re-posted to the event
		// dispatch thread, and this call returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateLookAndFeel();
				}
			});
			return;
		}
		ObservableProvider<Boolean> _toggleStateProvider = toggleStateProvider;
		boolean enabled = isEnabled();
		// Example: enabled, provider true, not pressed gives down. Disabled gives not down,
		// whatever the provider says.
		boolean down = enabled && (((_toggleStateProvider != null) && _toggleStateProvider.getValue().booleanValue()) || isPressed());
		boolean mouseOver = enabled && isMouseOver();
		getUILookAndFeel().updateToggleButtonLAF(AbstractTogglingActionButton.this, down, mouseOver);
	}

	protected ObservableProvider<Boolean> getToggleStateProvider() {
		ObservableProvider<Boolean> _toggleStateProvider = toggleStateProvider;
		// Without a provider, for example after destroy, a fixed FALSE provider is returned, so
		// callers never get null.
		return _toggleStateProvider != null ? _toggleStateProvider : new SingleValueProvider<Boolean>(Boolean.FALSE);
	}

	private ProviderObserver<Boolean> toggleStateObserver = new ProviderObserver<Boolean>() {
		@Override
		public void observableUpdate(ObservableProvider<Boolean> observable, Boolean parameter) {
			updateLookAndFeel();
		}
	};
}
