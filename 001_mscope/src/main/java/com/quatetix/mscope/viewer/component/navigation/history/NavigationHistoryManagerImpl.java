package com.quatetix.mscope.viewer.component.navigation.history;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 Default navigation history implementation. It has a maximum size of 100 elements, it clears the history on change of
 the displayed slide and it filters consecutive duplicate elements.
 */
public class NavigationHistoryManagerImpl extends AbstractNoParameterObservable<NavigationHistoryManager> implements NavigationHistoryManager, ProviderObserver<DisplayedSlideDescription>
{
	private static final int MAX_HISTORY_SIZE = 100;

	/**
	 * Newest element is at the head: add and pop work on the first element, and overflow trimming
	 * removes the last.
	 */
	private final LinkedList<HistoryElement> history = new LinkedList<>();
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

	public NavigationHistoryManagerImpl(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
	{
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		// Registered here so every change of the displayed slide clears the history; destroy must
		// unregister it.
		mediaDescriptionProvider.addObserver( this );
	}

	@Override
	public void destroy()
	{
		// The finally block runs the parent's cleanup even if unregistering throws.
		try
		{
			mediaDescriptionProvider.removeObserver( this );
		}
		finally
		{
			super.destroy();
		}
	}

	/**
	 * The element must not be null, since equals is called on it. Only a repeat of the newest
	 * entry is skipped; older equal entries may recur.
	 */
	@Override
	public void add(HistoryElement element)
	{
		// do not allow to insert the same element twice in a row
		if ( element.equals( history.peek() ) )
			return;

		history.addFirst( element );

		// limit the maximum size of the history
		while ( history.size() > MAX_HISTORY_SIZE )
			history.removeLast();

		// the modification shall be forwarded to the external observers of this navigation history manager
		notifyObservers( this );
	}

	@Override
	public boolean hasHistory()
	{
		return !history.isEmpty();
	}

	@Override
	public HistoryElement pop()
	{
		try
		{
			// Observers are notified only when an element was actually removed.
			if ( !history.isEmpty() )
			{
				final HistoryElement he = history.removeFirst();
				notifyObservers( this );
				return he;
			}
		}
		catch ( NoSuchElementException ignored )
		{
			// is thrown if the history is empty
		}
		return HistoryElement.NO_HISTORY_ELEMENT;
	}

	@Override
	public void clear()
	{
		// Clearing an empty history sends no notification, so repeated slide updates do not
		// refresh observers needlessly.
		if ( !history.isEmpty() )
		{
			history.clear();
			notifyObservers( this );
		}
	}

	@Override
	public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter)
	{
		// Every update from the displayed slide provider discards the whole history; the parameter
		// is not inspected.
		clear();
	}

}
