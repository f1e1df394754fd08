package com.quatetix.mscope.viewer.component.navigation.history;

/**
 Navigation history proxy that clears the reverse navigation history each time an item is added to the actual
 navigation history.
 */
public class ReverseClearingNavigationHistoryProxy implements NavigationHistory
{
	private final NavigationHistory delegate;
	private final NavigationHistoryManager reverse;

	public ReverseClearingNavigationHistoryProxy(NavigationHistory delegate, NavigationHistoryManager reverse)
	{
		this.delegate = delegate;
		this.reverse = reverse;
	}

	@Override
	public void add(HistoryElement element)
	{
		// The reverse history is cleared before delegating, even if the delegate then drops the
		// element as a duplicate.
		reverse.clear();
		delegate.add( element );
	}
}
