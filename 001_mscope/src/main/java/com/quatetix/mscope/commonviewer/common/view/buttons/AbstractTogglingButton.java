package com.quatetix.mscope.commonviewer.common.view.buttons;

import javax.swing.SwingUtilities;

/**
 * A simple button that behaves like a traditional toggle button.
 * 
 */
public abstract class AbstractTogglingButton extends AbstractButton {

	@Override
	protected void updateLookAndFeel() {
		// Re-posted to the event thread, like AbstractSimpleButton.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateLookAndFeel();
				}
			});
			return;
		}
		boolean enabled = isEnabled();
		// Toggled or pressed both show as down, but only while enabled.
		boolean down = enabled && (isToggled() || isPressed());
		boolean mouseOver = enabled && isMouseOver();
		getUILookAndFeel().updateToggleButtonLAF(AbstractTogglingButton.this, down, mouseOver);
	}

	/**
	 * Determines, if this button is now toggled and thus displayed in a toggled
	 * look and feel, taking this state into account in addition to the
	 * mouse-related states such as pressed/hover.
	 * 
	 * @return {@code true} if this button is now toggled and not just pressed
	 *         by a simple mouse down event.
	 */
	protected abstract boolean isToggled();
}
