package com.quatetix.mscope.viewer.component.navigation.history;

/**
 Interface to add an element to the navigation history. The implementation may decide if the history shall have an upper
 capacity for the elements, if duplicates shall be stored, or if the oldest elements may be removed from the history.
 */
public interface NavigationHistory
{
	/**
	 * Implementations may silently drop the element, so callers cannot rely on storing it.
	 */
	void add(HistoryElement element);
}
