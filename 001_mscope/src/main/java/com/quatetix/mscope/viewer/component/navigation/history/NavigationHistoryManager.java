package com.quatetix.mscope.viewer.component.navigation.history;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

/**
 Interface for the main navigation history manager for the viewer. It is able to pop an element from the history or
 clear the navigation history. All changes inside the history shall be propagated to the observers, e.g. the gui
 component, which displays the history.
 */
public interface NavigationHistoryManager extends NavigationHistory, Observable<NoParameterObserver<NavigationHistoryManager>>
{
	/**
	 * Lets callers check before pop instead of testing for a placeholder.
	 */
	boolean hasHistory();

	/**
	 * Removes and returns the most recent element; the default implementation returns
	 * HistoryElement.NO_HISTORY_ELEMENT when empty instead of throwing.
	 */
	HistoryElement pop();

	void clear();
}
