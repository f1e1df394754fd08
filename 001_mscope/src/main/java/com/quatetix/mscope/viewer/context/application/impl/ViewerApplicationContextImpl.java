/*
 * Acts as the root viewer context for the whole application. It keeps the services handed to the
 * constructor and returns them through getters. It forwards window, button, shortcut, status-bar
 * and tab installation to ViewerUI or Viewer, and each of these calls returns an Uninstaller. It
 * also keeps a list of context-hierarchy registries and sends every child-context register,
 * unregister and activate call to all of them, using itself as the root. An observer on the viewer
 * model's active-viewport parameter makes the current viewport the root's active child. destroy
 * detaches that observer, empties the list and then calls ds.destroy().
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ManageableObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.ObservableProviderProxyGenerator;
import com.quatetix.mscope.commonviewer.common.ProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.registry.ActionRegistryImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.AbstractRegistry;
import com.quatetix.mscope.commonviewer.common.registry.ActivePathContextHierarchy;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistryImpl;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.ConditionalMultiActionButton;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.imaging.SlideDescriptionManager;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.AbstractInternalViewerContext;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.application.impl.status.ProgressStatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusElementPosition;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.status.TextStatusViewSegment;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;
import com.quatetix.mscope.viewer.lifecycle.SidebarManager;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ViewerApplicationContextImpl extends AbstractInternalViewerContext implements InternalApplicationContext,
		Destroyable {
	
	/**
	 * Keyed on ApplicationContext.class, so entries are logged under that category. It is used
	 * only when an error handler itself throws.
	 */
	private static final Logger LOGGER = Logger.getLogger(ApplicationContext.class);

	private final DestroyableSupport ds = new DestroyableSupport();

	/**
	 * Always this. It is the root passed to every registry created here and the parent used by the
	 * one-argument register and unregister methods.
	 */
	private final ViewerContext registryRootContext;

	/**
	 * Every registry in this list receives the child-context calls, in insertion order. Registries
	 * added through the public createRegistry are taken out again by their uninstaller.
	 */
	private final List<AbstractRegistry<ViewerContext,?>> registries = new LinkedList<AbstractRegistry<ViewerContext,?>>();

	private final BasicConfiguration basicConfiguration;
	
	private final ViewerUI viewerUI;
	private final Viewer viewer;
	private final SidebarManager leftSidebarManager;
	private final SidebarManager rightSidebarManager;
	private final ImageProductionConfiguration imageProductionConfiguration;
	private final MediaCommClientManager mediaCommClientManager;
	private final Executor defaultDownloadExecutor;
	private final Executor defaultWorkhorseExecutor;
	private final MemoryManager memoryManager;

	private final MessagePool messagePool;

	private final NumberFormat lengthFormat;

	private final NumberFormat areaFormat;

	private final ActionRegistryImpl<ViewerContext> actionRegistry;

	private final SingleValueRegistryImpl<ViewerContext,ObservableProvider<PaintedImagePosition>,ManageableObservableProviderProxy<PaintedImagePosition>> imagePositionProviderRegistry;
	private final SingleValueRegistryImpl<ViewerContext,ObservableProvider<Media>,ManageableObservableProviderProxy<Media>> mediaProviderRegistry;
	private final SingleValueRegistryImpl<ViewerContext,ObservableProvider<DisplayedSlideDescription>,ManageableObservableProviderProxy<DisplayedSlideDescription>> slideDescriptionProviderRegistry;
	private final SingleValueRegistryImpl<ViewerContext,ObservableProvider<MousePosition>,ManageableObservableProviderProxy<MousePosition>> mousePositionProviderRegistry;
	private final ImageProducerFactory imageProducerFactory;

	private final SingleValueRegistryImpl<ViewerContext,ObservableProvider<ProgressionStatus>,ManageableObservableProviderProxy<ProgressionStatus>> dataAcquisitionProgressProviderRegistry;

	private final ObservableProvider<ViewportContext> activeViewportProvider;
	private final ObservableProvider<ViewportContextGrid> viewportContextGridProvider;

	private final ObservableProviderProxy<ViewerMediaSet> mediaSetProviderProxy;

	private final SlideDescriptionManager slideDescriptionManager;

	/**
	 * Null until setDefaultErrorHandler is called. While it is null, handleError does nothing.
	 */
	private ErrorHandler errorHandler;
	
	/**
	 * Instantiates a new viewer internal context
	 */
	public ViewerApplicationContextImpl(
		BasicConfiguration basicConfiguration,
		ViewerUI viewerUI,
		ModelNG<ViewerParameter> viewerModel,
		SidebarManager leftSidebarManager,
		SidebarManager rightSidebarManager,
		ImageProductionConfiguration imageProductionConfiguration,
		MediaCommClientManager mediaCommClientManager,
		ObservableProviderProxy<ViewerMediaSet> mediaSetProviderProxy,
		SlideDescriptionManager slideDescriptionManager,
		ImageProducerFactory imageProducerFactory,
		Executor defaultDownloadExecutor,
		Executor defaultWorkhorseExecutor,
		MemoryManager memoryManager,
		MessagePool messagePool,
		Viewer viewer
	) {
		this.basicConfiguration = basicConfiguration;
		this.viewerUI = viewerUI;
		this.leftSidebarManager = leftSidebarManager;
		this.rightSidebarManager = rightSidebarManager;
		this.imageProductionConfiguration = imageProductionConfiguration;
		this.mediaCommClientManager = mediaCommClientManager;
		
		this.mediaSetProviderProxy = mediaSetProviderProxy;
		this.slideDescriptionManager = slideDescriptionManager;
		
		this.imageProducerFactory = imageProducerFactory;
		
		this.defaultDownloadExecutor = defaultDownloadExecutor;
		this.defaultWorkhorseExecutor = defaultWorkhorseExecutor;
		
		this.memoryManager = memoryManager;
		this.messagePool = messagePool;
		this.viewer = viewer;

		// Must be assigned before the createRegistry calls below, because they pass
		// registryRootContext as the root. If this line ran later, every registry would receive
		// null as its root.
		registryRootContext = this;

		// Each single-value registry starts from its type's empty constant as the default value.
		// It is appended to registries so that it takes part in the context hierarchy.
		imagePositionProviderRegistry = ds.d(createRegistry(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION));
		registries.add(imagePositionProviderRegistry);
		mediaProviderRegistry = ds.d(createRegistry(Media.NO_MEDIA));
		registries.add(mediaProviderRegistry);
		slideDescriptionProviderRegistry = ds.d(createRegistry(DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION));
		registries.add(slideDescriptionProviderRegistry);
		mousePositionProviderRegistry = ds.d(createRegistry(MousePosition.NO_MOUSE_POSITION));
		registries.add(mousePositionProviderRegistry);
		dataAcquisitionProgressProviderRegistry = ds.d(createRegistry(ProgressionStatus.NO_PROGRESSION_STATUS));
		registries.add(dataAcquisitionProgressProviderRegistry);

		actionRegistry = ds.d(createActionRegistry());
		registries.add(actionRegistry);

		// Reads the ACTIVE_VIEWPORT_PARAMETER value from the viewer model.
		activeViewportProvider = ds.d(new SimpleModelObservableProvider<ViewportContext, ViewerParameter>(
			ViewerParameter.ACTIVE_VIEWPORT_PARAMETER,
			viewerModel
		));
		// The observer is already non-null here, because Java runs field initializers before the
		// constructor body.
		activeViewportProvider.addObserver(activeContextObserver);

		// Puts all registries in line with the model's current viewport at start-up. This needs
		// the registries list to be filled, otherwise the loops in setActiveChildContext would
		// visit nothing.
		setActiveChildContext(activeViewportProvider.getValue(),registryRootContext);

		viewportContextGridProvider = ds.d(new SimpleModelObservableProvider<ViewportContextGrid, ViewerParameter>(
			ViewerParameter.VIEWPORT_GRID_PARAMETER,
			viewerModel
		));

		// Both formats are built only once, from the configured number formatting and the active
		// slide description provider. The getters return these same instances.
		lengthFormat = ImageDisplayMeasurementNumberFormat.getLengthNumberFormat(
			basicConfiguration.getNumberFormatting(), getActiveSlideDescriptionProvider());
		areaFormat = ImageDisplayMeasurementNumberFormat.getAreaNumberFormat(
			basicConfiguration.getNumberFormatting(), getActiveSlideDescriptionProvider());
	}

	/**
	 * The observer is removed first, so that later viewport changes no longer reach
	 * setActiveChildContext. Clearing the list then makes any later register, unregister or
	 * activate call a no-op before ds.destroy() runs.
	 */
	@Override
	public void destroy() {
		activeViewportProvider.removeObserver(activeContextObserver);
		activeContextObserver = null;

		registries.clear();

		ds.destroy();
	}

	/**
	 * Builds the registry with _createRegistry, adds it to the list and returns it. A registry
	 * added here only sees child contexts registered or activated after this call, because nothing
	 * replays earlier ones.
	 */
	@Override
	public <V,P extends ManageableProxy<V>> SingleValueRegistry<ViewerContext,V> createRegistry(
		ProxyGenerator<V,P> valueProxyGenerator
	) {
		SingleValueRegistryImpl<ViewerContext,V,P> registry =
			ds.d(_createRegistry(valueProxyGenerator));

		registries.add(registry);

		// This Uninstaller takes the registry out of the list, so it stops receiving child-context
		// calls.
		ds._u(new Uninstaller() {
			public void uninstall() {
				registries.remove(registry);
			}
		});

		return registry;
	}

	/**
	 * Passes the call to viewerUI unchanged and returns the Uninstaller it gives back.
	 */
	public Uninstaller installWindow(
		String identifier,
		JComponent component,
		WindowModel model,
		ActionNGNoParam windowCloseAction
	) {
		return viewerUI.addWindow(
			identifier,
			component,
			model,
			windowCloseAction
		);
	}

	/**
	 * Same as the overload above, but also passes an action that takes the window's pixel size.
	 */
	public Uninstaller installWindow(
		String identifier,
		JComponent component,
		WindowModel model,
		ActionNGNoParam windowCloseAction,
		ActionNGWithParam<PixelDimension> sizeSetAction
	) {
		return viewerUI.addWindow(
			identifier,
			component,
			model,
			windowCloseAction,
			sizeSetAction
		);
	}

	/**
	 * Each addButton overload hands its arguments straight to the matching viewerUI.addButton.
	 */
	public Uninstaller addButton(
		String identifier,
		ActionNGNoParam action
	) {
		return viewerUI.addButton(
			identifier,
			action
		);
	}

	public Uninstaller addButton(
		String identifier,
		ActionNGNoParam action,
		ObservableProvider<Boolean> toggleStateProvider
	) {
		return viewerUI.addButton(
			identifier,
			action,
			toggleStateProvider
		);
	}

	/**
	 * Passes delay and interval unchanged to viewerUI; they are not checked here.
	 */
	public Uninstaller addButton(
		String identifier,
		ActionNGNoParam action,
		int delay,
		int interval
	) {
		return viewerUI.addButton(
			identifier,
			action,
			delay,
			interval
		);
	}

	public Uninstaller addButton(
		String identifier,
		ConditionalMultiActionButton.ActionProvider actionProvider
	) {
		return viewerUI.addButton(
			identifier,
			actionProvider
		);
	}

	/**
	 * The shortcut is attached through viewerUI as a global shortcut, not to a single window.
	 */
	public Uninstaller addKeyboardShortcut(
		KeyStroke keyStroke,
		ActionNGNoParam action
	) {
		return SwingUtils.addGlobalKeyboardShortcut(
			keyStroke,
			action,
			viewerUI
		);
	}

	/**
	 * The identifier only picks the position. "messages" goes to CENTER, and any other value goes
	 * to EAST, including null because "messages".equals(null) is false.
	 */
	public Uninstaller addTextStatusProvider(
		String identifier,
		ObservableProvider<String> provider
	) {
		return addStatusSegment(
			new TextStatusViewSegment(provider),
			"messages".equals(identifier) ?
				StatusElementPosition.CENTER : StatusElementPosition.EAST
		);
	}

	/**
	 * The identifier is ignored, and progress segments always go to EAST.
	 */
	public Uninstaller addProgressStatusProvider(
		String identifier,
		ObservableProvider<ProgressionStatus> provider
	) {
		return addStatusSegment(
			new ProgressStatusViewSegment(provider),
			StatusElementPosition.EAST
		);
	}

	/**
	 * Wraps the UI's uninstaller so that postUninstall destroys the segment once its slot is
	 * removed. The segment made by the caller therefore lives exactly as long as this Uninstaller.
	 */
	private Uninstaller addStatusSegment(
		final StatusViewSegment statusViewSegment,
		StatusElementPosition position
	) {
		return new Uninstaller.Delegator(viewerUI.add(
				statusViewSegment,
				position
		)) {
			@Override
			protected void postUninstall() {
				statusViewSegment.destroy();
			}
		};
	}

	/**
	 * Tabs are added to viewer, not to viewerUI.
	 */
	public Uninstaller addMainTab(
		String identifier,
		JComponent tabComponent
	) {
		return viewer.addTab(
			identifier,
			tabComponent
		);
	}

	public SidebarManager getRightSidebarManager() {
		return rightSidebarManager;
	}

	public SidebarManager getLeftSidebarManager() {
		return leftSidebarManager;
	}
	
	public MediaCommClientManager getMediaCommClientManager() {
		return mediaCommClientManager;
	}

	public BasicConfiguration getBasicConfiguration() {
		return basicConfiguration;
	}

	public ImageProductionConfiguration getImageProductionConfiguration() {
		return imageProductionConfiguration;
	}

	/**
	 * Computed when called and wrapped in a fixed-value provider, so later changes to the memory
	 * limit do not update it. The product 500*1000*1000 is 500,000,000 and fits in an int. A known
	 * limit of 536,870,912 gives true when the configuration allows it, while 480,000,000 gives
	 * false.
	 */
	public Provider<Boolean> getContinuousZoomEnabledProvider() {
		// Continuous zoom also requires a known memory limit above 500 MB
		return new SingleValueProvider<Boolean>(getBasicConfiguration().isContinuousZoomEnabled() &&
			memoryManager.getKnownMemoryLimitInBytes() > 500 * 1000 * 1000);
	}

	public ObservableProvider<ViewportContext> getActiveViewportProvider() {
		return activeViewportProvider;
	}

	public ObservableProvider<ViewportContextGrid> getViewportContextGridProvider() {
		return viewportContextGridProvider;
	}

	public ImageProducerFactory getImageProducerFactory() {
		return imageProducerFactory;
	}

	public Executor getDefaultDownloadExecutor() {
		return defaultDownloadExecutor;
	}

	public Executor getDefaultWorkhorseExecutor() {
		return defaultWorkhorseExecutor;
	}

	/**
	 * Replaces any earlier handler. The returned Uninstaller clears the field only if this handler
	 * is still installed. For example, if A is set and then B, uninstalling A leaves B in place.
	 */
	public Uninstaller setDefaultErrorHandler(
		final ErrorHandler errorHandler
	) {
		this.errorHandler = errorHandler;

		return new Uninstaller() {
			public void uninstall() {
				if (ViewerApplicationContextImpl.this.errorHandler == errorHandler) {
					ViewerApplicationContextImpl.this.errorHandler = null;
				}
			}
		};
	}

	/**
	 * If no handler is set, the error is dropped. If the handler throws, the message is logged
	 * with the exception the handler threw, not with e.
	 */
	public void handleError(
		String message,
		String componentName,
		Exception e
	) {
		// The field is read once into a local variable, so an uninstall between the null check and
		// the call cannot cause a NullPointerException.
		ErrorHandler _handler = errorHandler;

		if (_handler != null) {
			try {
				_handler.handleError(message, componentName, e);
			} catch (Exception loggedException) {
				LOGGER.error(message, loggedException);
			}
		}
	}

	/**
	 * The same messagePool instance is returned both as the message target and as the message
	 * source.
	 */
	public MessageTarget getMessageTarget() {
		return messagePool;
	}

	public MessageSource getMessageSource() {
		return messagePool;
	}

	public NumberFormat getLengthFormat() {
		return lengthFormat;
	}

	public NumberFormat getAreaFormat() {
		return areaFormat;
	}

	/**
	 * Registers the child directly under the root context.
	 */
	public void registerChildContext(
		ViewerContext child
	) {
		registerChildContext(child,registryRootContext);
	}

	public void unregisterChildContext(
		ViewerContext child
	) {
		unregisterChildContext(child,registryRootContext);
	}

	/**
	 * Adds the child under the given parent in every registry in the list, in list order.
	 */
	public void registerChildContext(
		ViewerContext child,
		ViewerContext parent
	) {
		for (ActivePathContextHierarchy<ViewerContext> registry : registries) {
			registry.addChildContext(child,parent);
		}
	}

	/**
	 * Removes the child from every registry in the same order used for registration.
	 */
	public void unregisterChildContext(
		ViewerContext child,
		ViewerContext parent
	) {
		for (ActivePathContextHierarchy<ViewerContext> registry : registries) {
			registry.removeChildContext(child,parent);
		}
	}

	/**
	 * Runs in two passes. Every registry first drops the parent's current active child, and only
	 * then does any registry receive the new one.
	 */
	public void setActiveChildContext(
		ViewerContext child,
		ViewerContext parent
	) {
		for (ActivePathContextHierarchy<ViewerContext> registry : registries) {
			registry.unsetActiveChildContext(parent);
		}

		for (ActivePathContextHierarchy<ViewerContext> registry : registries) {
			registry.setActiveChildContext(child,parent);
		}
	}

	@Override
	public ActionRegistryImpl<ViewerContext> getActionRegistry() {
		return actionRegistry;
	}

	@Override
	public SingleValueRegistry<ViewerContext, ObservableProvider<PaintedImagePosition>> getImagePositionProviderRegistry() {
		return imagePositionProviderRegistry;
	}

	/**
	 * The proxy serves one provider at a time, so a later call replaces this one. This call's
	 * uninstaller then leaves the later provider in place.
	 */
	@Override
	public Uninstaller setMediaSetProvider(final ObservableProvider<ViewerMediaSet> mediaSetProvider) {
		mediaSetProviderProxy.setProxiedValue(mediaSetProvider);
		
		return new Uninstaller() {
			@Override
			public void uninstall() {
				// Compared by identity, so a later provider that is equal but a different object
				// still counts as a replacement.
				if (mediaSetProviderProxy.getProxiedValue() == mediaSetProvider) {
					mediaSetProviderProxy.unsetProxiedValue();
				}
			}
		};
	}
	
	public SingleValueRegistry<ViewerContext, ObservableProvider<Media>> getMediaProviderRegistry() {
		return mediaProviderRegistry;
	}

	public SingleValueRegistry<ViewerContext, ObservableProvider<DisplayedSlideDescription>> getSlideDescriptionProviderRegistry() {
		return slideDescriptionProviderRegistry;
	}

	public SingleValueRegistry<ViewerContext, ObservableProvider<MousePosition>> getMousePositionProviderRegistry() {
		return mousePositionProviderRegistry;
	}

	public SingleValueRegistry<ViewerContext, ObservableProvider<ProgressionStatus>> getDataAcquisitionProgressProviderRegistry() {
		return dataAcquisitionProgressProviderRegistry;
	}

	public ObservableProvider<ViewerMediaSet> getMediaSetProvider() {
		return mediaSetProviderProxy;
	}

	public SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> getSlideDescriptionManager() {
		return slideDescriptionManager;
	}

	/**
	 * Each change of the active viewport makes the new viewport the root's active child in all
	 * registries.
	 */
	private ProviderObserver<ViewportContext> activeContextObserver = new ProviderObserver<ViewportContext>() {
		@Override
		public void observableUpdate(ObservableProvider<ViewportContext> observable, ViewportContext parameter) {
			setActiveChildContext(parameter,registryRootContext);
		}
	};

	/**
	 * Shared by the five typed registries. Each one is rooted at registryRootContext and proxies
	 * providers through a generator seeded with the given default value.
	 */
	protected <T> SingleValueRegistryImpl<ViewerContext, ObservableProvider<T>,ManageableObservableProviderProxy<T>> createRegistry(
		T defaultValue
	) {
		return new SingleValueRegistryImpl<ViewerContext,ObservableProvider<T>,ManageableObservableProviderProxy<T>>(
			registryRootContext,
			new ObservableProviderProxyGenerator<T>(defaultValue)
		);
	}

	/**
	 * Like createRegistry(T), but with a caller-supplied proxy generator. It is used only by the
	 * public createRegistry.
	 */
	protected <V,P extends ManageableProxy<V>> SingleValueRegistryImpl<ViewerContext,V,P> _createRegistry(
		ProxyGenerator<V,P> valueProxyGenerator
	) {
		return new SingleValueRegistryImpl<ViewerContext,V,P>(
			registryRootContext,
			valueProxyGenerator
		);
	}

	/**
	 * The action registry is also rooted at registryRootContext, so it follows the same context
	 * hierarchy.
	 */
	protected ActionRegistryImpl<ViewerContext> createActionRegistry() {
		return new ActionRegistryImpl<ViewerContext>(registryRootContext);
	}
}
