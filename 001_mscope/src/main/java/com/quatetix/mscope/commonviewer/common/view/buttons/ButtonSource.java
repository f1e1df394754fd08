package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Uninstaller;

/**
 * A common interface for components that may inject a set of buttons into a
 * {@link ButtonTarget} such as a tool bar.
 * 
 */
public interface ButtonSource {

	/**
	 * Adds his buttons to the given {@link ButtonTarget}.
	 * 
	 * @param target
	 *            the {@link ButtonTarget} to add the buttons to.
	 * @return an {@link Uninstaller} to remove all the buttons of this source
	 *         from the {@link ButtonTarget}.
	 */
	public Uninstaller addButtonsTo(ButtonTarget target);
}
