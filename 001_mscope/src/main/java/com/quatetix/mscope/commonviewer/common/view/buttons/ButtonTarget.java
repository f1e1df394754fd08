package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/**
 * A common interface for components with an action button bar such as a
 * tool bar.
 * 
 */
public interface ButtonTarget {

	/**
	 * Returns an Uninstaller that removes the button again.
	 */
	Uninstaller addButton(String identifier, ActionNGNoParam action);

	Uninstaller addButton(String identifier, ActionNGNoParam action, ObservableProvider<Boolean> toggleStateProvider);

	/**
	 * Variant for a button that repeats its action while held.
	 */
	Uninstaller addButton(String identifier, ActionNGNoParam action, int initialDelay, int interval);

	Uninstaller addButton(String identifier, ConditionalMultiActionButton.ActionProvider actionProvider);
}
