package com.quatetix.mscope.commonviewer.common.view.buttons;

import javax.swing.SwingUtilities;

/**
 * A simple button that does not have any additional state but pressed/not
 * pressed.
 * 
 */
public abstract class AbstractSimpleButton extends AbstractButton {

	@Override
	protected void updateLookAndFeel() {
		// Off the event thread the call re-posts itself and returns, so the look is always updated
		// on the event thread, only later.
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
		getUILookAndFeel().updateButtonLAF(AbstractSimpleButton.this, isPressed() && enabled, isMouseOver() && enabled);
	}
}
