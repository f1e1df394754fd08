package com.quatetix.mscope.viewer.context.viewport.impl;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

/**
 * The model for the viewport background.
 */
public class ViewportUIModel extends AbstractViewModel {

	/**
	 * The provider of the active context.
	 */
	private final ObservableProvider<ViewportContext> activeContextProvider;

	/**
	 * The provider of the viewports.
	 */
	private final ObservableProvider<ViewportContextGrid> viewportsProvider;

	/**
	 * The viewport context of this background.
	 */
	private ViewportContext viewportContext;

	/* Constructors */

	/**
	 * Parametrized constructor.
	 * 
	 * @param activeContextProvider The provider of the active context.
	 * @param viewportsProvider The provider of the viewports.
	 */
	public ViewportUIModel(
			final ObservableProvider<ViewportContext> activeContextProvider,
			final ObservableProvider<ViewportContextGrid> viewportsProvider) {

		this.activeContextProvider = activeContextProvider;
		this.viewportsProvider = viewportsProvider;

		// Both observer fields are assigned by their initializers before this constructor body
		// runs, so non-null instances are registered here even though they are declared further
		// down.
		activeContextProvider.addObserver(this.activeContextObserver);
		viewportsProvider.addObserver(this.viewportsObserver);
	}

	/* Public methods */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() {
		// The finally block makes the superclass teardown run even if removing an observer throws.
		try {

			// Observers are detached first, so no provider update can reach this model during or
			// after teardown.
			this.activeContextProvider.removeObserver(this.activeContextObserver);
			this.activeContextObserver = null;

			this.viewportsProvider.removeObserver(this.viewportsObserver);
			this.viewportsObserver = null;

			// After destroy the context is the NO_VIEWPORT_CONTEXT constant rather than null.
			this.viewportContext = ViewportContext.NO_VIEWPORT_CONTEXT;

		} finally {
			super.destroy();
		}
	}

	/**
	 * Set the viewport context.
	 * 
	 * @param viewportContext The viewport context to set.
	 */
	public void setViewportContext(final ViewportContext viewportContext) {
		this.viewportContext = viewportContext;
	}

	/**
	 * Getter method.
	 * 
	 * @return Returns whether this viewport should swallow the mouse input.
	 */
	boolean shouldSwallowMouse() {
		// Every viewport that is not the active one swallows mouse input, including one whose
		// context was never set.
		return !this.isActiveViewport();
	}

	/**
	 * Getter method.
	 * 
	 * @return Returns whether this viewport should draw a border.
	 */
	boolean shouldDrawBorder() {
		return this.hasMultipleViewports();
	}

	/**
	 * Getter method.
	 * 
	 * @return Returns whether this viewport should draw an active viewport border.
	 */
	boolean shouldDrawActiveBorder() {
		return this.isActiveViewport() && this.hasMultipleViewports();
	}

	/* Private methods */

	/**
	 * Getter method.
	 * 
	 * @return Returns whether this viewport is the active viewport.
	 */
	private boolean isActiveViewport() {
		// Identity comparison, not equals: only the very instance held by the provider counts as
		// active. A null context is never active, even when the provider's value is also null.
		return (this.viewportContext != null && this.viewportContext == this.activeContextProvider.getValue());
	}

	/**
	 * Getter method.
	 * 
	 * @return Returns whether there are multiple viewports.
	 */
	private boolean hasMultipleViewports() {
		// A single viewport or an empty grid draws no border; two or more are needed.
		return CollectionUtil.hasAtLeast2Elements(this.viewportsProvider.getValue());
	}

	/* Event Handlers */

	/**
	 * Updates the UI when the active context has changed.
	 */
	private ProviderObserver<ViewportContext> activeContextObserver = new ProviderObserver<ViewportContext>() {
		@Override
		public void observableUpdate(ObservableProvider<ViewportContext> observable, ViewportContext parameter) {
			// The parameter is ignored. A generic CHANGED notification makes listeners re-read the
			// getters, which query the providers again.
			ViewportUIModel.this.sendGenericNotification(NewModelChangeEventType.CHANGED);
		}
	};

	/**
	 * Updates the UI when the viewports have changed.
	 */
	private ProviderObserver<ViewportContextGrid> viewportsObserver = new ProviderObserver<ViewportContextGrid>() {
		@Override
		public void observableUpdate(ObservableProvider<ViewportContextGrid> observable, ViewportContextGrid parameter) {
			ViewportUIModel.this.sendGenericNotification(NewModelChangeEventType.CHANGED);
		}
	};
}
