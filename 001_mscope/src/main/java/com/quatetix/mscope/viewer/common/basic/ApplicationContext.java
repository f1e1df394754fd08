package com.quatetix.mscope.viewer.common.basic;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableMapProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.commonviewer.common.ProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.view.KeyboardActionHandler;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.commonviewer.common.view.buttons.ConditionalMultiActionButton;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.quatetix.mscope.viewer.lifecycle.SidebarManager;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Extension of ViewerContext.
 * 
 * Adds APIs for installing/uninstalling GUI components, keyboard handlers, and
 * actions in the application, and for accessing some ViewerImageDisplayContext
 * stuff of the active viewport.
 */
public interface ApplicationContext extends ViewerContext, ButtonTarget, KeyboardActionHandler {
	/** No-op ApplicationContext. */
	public static final ApplicationContext NO_APPLICATION_CONTEXT = new ApplicationContext() {
		// This no-op context splits two ways. Calls that need a real registry, window, text
		// status, sidebar, configuration or media info throw UnsupportedOperationException.
		// Installers that can be skipped return NO_UNINSTALLER, so callers can uninstall without
		// checking.
		public <V, P extends ManageableProxy<V>> SingleValueRegistry<ViewerContext, V>
				createRegistry(ProxyGenerator<V, P> valueProxyGenerator) {
			throw new UnsupportedOperationException();
		}
		// The given provider is dropped; getMediaSetProvider below still reports
		// NO_VIEWER_MEDIA_SET.
		public Uninstaller setMediaSetProvider(ObservableProvider<ViewerMediaSet> mediaSetProvider) {
			return Uninstaller.NO_UNINSTALLER;
		}
		// Both installWindow overloads throw, so code that may run against this context must not
		// open windows.
		public Uninstaller installWindow(String identifier, JComponent component, WindowModel model,
				ActionNGNoParam windowCloseAction) {
			throw new UnsupportedOperationException();
		}
		public Uninstaller installWindow(String identifier, JComponent component, WindowModel model,
				ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> sizeSetAction) {
			throw new UnsupportedOperationException();
		}
		// Text status throws, while progress status just below is accepted and ignored.
		public Uninstaller addTextStatusProvider(String identifier,
				ObservableProvider<String> provider) {
			throw new UnsupportedOperationException();
		}

		public Uninstaller addProgressStatusProvider(String identifier,
				ObservableProvider<ProgressionStatus> provider) {
			return Uninstaller.NO_UNINSTALLER;
		}

		public Uninstaller addMainTab(String identifier, JComponent tabComponent) {
			return Uninstaller.NO_UNINSTALLER;
		}
		// Both sidebar getters throw rather than return a placeholder manager.
		public SidebarManager getLeftSidebarManager() {
			throw new UnsupportedOperationException();
		}
		public SidebarManager getRightSidebarManager() {
			throw new UnsupportedOperationException();
		}
		public Uninstaller setMediaInfoProvider(ObservableMapProvider<GlobalMediaIdentifier, Media> provider) {
			throw new UnsupportedOperationException();
		}
		// Each call builds a new provider holding NO_VIEWER_MEDIA_SET, so two calls never return
		// the same instance.
		public ObservableProvider<ViewerMediaSet> getMediaSetProvider() {
			return new SingleValueProvider<ViewerMediaSet>(ViewerMediaSet.NO_VIEWER_MEDIA_SET);
		}

		public SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>>
				getSlideDescriptionManager() {
			// Each call returns a new NoSimpleManager built around a provider of
			// NO_DISPLAYED_SLIDE_DESCRIPTION.
			return new SimpleManager.NoSimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>>(
					new SingleValueProvider<DisplayedSlideDescription>(
							DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION));
		}

		// Getters that do not throw return the NO_ placeholder objects, never null.
		public MediaCommClientManager getMediaCommClientManager() {
			return MediaCommClientManager.NO_MEDIA_COMM_CLIENT_MANAGER;
		}
		public BasicConfiguration getBasicConfiguration() {
			throw new UnsupportedOperationException();
		}
		public ImageProductionConfiguration getImageProductionConfiguration() {
			return ImageProductionConfiguration.NO_IMAGE_PRODUCTION_CONFIGURATION;
		}
		// The download and workhorse executors are both Executor.NO_EXECUTOR.
		public Executor getDefaultDownloadExecutor() {
			return Executor.NO_EXECUTOR;
		}
		public Executor getDefaultWorkhorseExecutor() {
			return Executor.NO_EXECUTOR;
		}
		// Continuous zoom always reads as off here.
		public Provider<Boolean> getContinuousZoomEnabledProvider() {
			return new SingleValueProvider<Boolean>(false);
		}
		// Each call builds a new provider holding NO_VIEWPORT_CONTEXT. The grid getter below does
		// the same with NO_VIEWPORT_CONTEXT_GRID.
		public ObservableProvider<ViewportContext> getActiveViewportProvider() {
			return new SingleValueProvider<ViewportContext>(ViewportContext.NO_VIEWPORT_CONTEXT);
		}

		public ObservableProvider<ViewportContextGrid> getViewportContextGridProvider() {
			return
				new SingleValueProvider<ViewportContextGrid>(
						ViewportContextGrid.NO_VIEWPORT_CONTEXT_GRID);
		}

		public ImageProducerFactory getImageProducerFactory() {
			return ImageProducerFactory.NO_IMAGE_PRODUCER_FACTORY;
		}
		// NumberFormat.getNumberInstance returns a new format for the default locale on each call,
		// so a caller that changes it does not affect other callers. The area format is built the
		// same way as the length format.
		public NumberFormat getLengthFormat() {
			return NumberFormat.getNumberInstance();
		}
		public NumberFormat getAreaFormat() {
			return NumberFormat.getNumberInstance();
		}
		// All addButton overloads and addKeyboardShortcut ignore their arguments and return
		// NO_UNINSTALLER.
		public Uninstaller addButton(String identifier, ActionNGNoParam action) {
			return Uninstaller.NO_UNINSTALLER;
		}
		public Uninstaller addButton(String identifier, ActionNGNoParam action,
					ObservableProvider<Boolean> toggleStateProvider) {
			return Uninstaller.NO_UNINSTALLER;
		}
		public Uninstaller addButton(String identifier, ActionNGNoParam action,
				int delay, int interval) {
			return Uninstaller.NO_UNINSTALLER;
		}
		public Uninstaller addButton(
				String identifier, ConditionalMultiActionButton.ActionProvider actionProvider) {
			return Uninstaller.NO_UNINSTALLER;
		}
		public Uninstaller addKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action) {
			return Uninstaller.NO_UNINSTALLER;
		}
		// Errors reported here are dropped: nothing is logged, shown or rethrown.
		public void handleError(String message, String componentName, Exception e) {
		}
		// The active-viewport getters delegate to the no-op ViewerImageDisplayContext, so both
		// empty contexts report the same state.
		public ObservableProvider<Media> getActiveMediaProvider() {
			return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT
					.getActiveMediaProvider();
		}
		
		public ObservableProvider<DisplayedSlideDescription>
				getActiveSlideDescriptionProvider() {
			return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT
					.getActiveSlideDescriptionProvider();
		}

		public ObservableProvider<PaintedImagePosition>
				getActiveImagePositionProvider() {
			return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT
					.getActiveImagePositionProvider();
		}
		public ObservableProvider<MousePosition> getActiveMousePositionProvider() {
			return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT
					.getActiveMousePositionProvider();
		}
		public ObservableProvider<ProgressionStatus>
				getActiveDataAcquisitionProgressProvider() {
			return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT
					.getActiveDataAcquisitionProgressProvider();
		}
		// The action is not stored. getAction below returns NO_ACTION for every identifier,
		// whatever was registered.
		public Uninstaller registerAction(ActionNG action) {
			return Uninstaller.NO_UNINSTALLER;
		}
		public ActionNGNoParam getAction(ActionIdentifierNoParam identifier) {
			return ActionNGNoParam.NO_ACTION;
		}
		// One NO_ACTION instance serves every parameter type T.
		public <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> identifier) {
			return ActionNGWithParam.NO_ACTION;
		}
		// Message target and source are the NO_ variants, never null.
		public MessageTarget getMessageTarget() {
			return MessageTarget.NO_MESSAGE_TARGET;
		}
		public MessageSource getMessageSource() {
			return MessageSource.NO_MESSAGE_SOURCE;
		}
	};
	
	/**
	 * Creates SingleValueRegistry instance for given ManageableProxy generator.
	 * The instance binds ViewerContext to (ManagableProxy, V) value tuples,
	 * where the proxy is set as a provider to a ManagedProviderFacet<V> in the
	 * context, and the proxy presence indicates that the facet in the context
	 * is manage for that value.  The registry is initially empty; use put method
	 * to register a value with a ViewerContext.
	 * @param valueProxyGenerator generator for proxies for the value type
	 * @return instance of SingleValueRegistry binding ViewerContext to value type
	 */
	public <V, P extends ManageableProxy<V>>
			SingleValueRegistry<ViewerContext, V> createRegistry(
					ProxyGenerator<V, P> valueProxyGenerator);
	
	/**
	 * Sets the MediaSet provider for the application context.
	 * @param mediaSetProvider provider of a MediaSet for the application
	 * @return an uninstaller to revoke the action
	 */
	public Uninstaller setMediaSetProvider(ObservableProvider<ViewerMediaSet> mediaSetProvider);
	
	/**
	 * Move the given component in the GUI, into a (new) window of the given type.
	 * @param identifier String that makes the window unique
	 * @param windowComponent the window's contents
	 * @param windowModel geometry information for the window
	 * @param windowCloseAction operation to be performed on GUI window close
	 * @return an uninstaller for this GUI change
	 */
	public Uninstaller installWindow(
			String identifier,
			JComponent windowComponent,
			WindowModel windowModel,
			ActionNGNoParam windowCloseAction);
	
	/**
	 * Move the given component in the GUI, into a (new) window of the given type.
	 * @param identifier String that makes the window unique
	 * @param windowComponent the window's contents
	 * @param windowModel geometry information for the window
	 * @param windowCloseAction operation to be performed on GUI window close
	 * @param sizeSetAction action to be performed to set initial window size in pixels.
	 * @return an uninstaller for this GUI change
	 */
	public Uninstaller installWindow(
			String identifier,
			JComponent windowComponent,
			WindowModel windowModel,
			ActionNGNoParam windowCloseAction,
			ActionNGWithParam<PixelDimension> sizeSetAction);
	
	/**
	 * Adds a status provider for any text string.
	 * May be several status displays installed.
	 * @param identifier a unique name for this status
	 * @param provider a provider for the status string
	 * @return an uninstaller to remove this component from the status bar
	 */
	public Uninstaller addTextStatusProvider(String identifier,
			ObservableProvider<String> provider);
	
	/**
	 * Adds a status provider for a ProgressionStatus.
	 * @param identifier a unique name for this status
	 * @param provider a provider for the progression status
	 * @return an uninstaller to remove this component from the status bar
	 */
	public Uninstaller addProgressStatusProvider(String identifier,
			ObservableProvider<ProgressionStatus> provider);
	
	/**
	 * Adds a Swing JComponent to the GUI as a main tab.
	 * @param identifier a unique name for this tab
	 * @param tabComponent panel to be displayed in this tab
	 * @return an uninstaller to remove this tab from the main GUI
	 */
	public Uninstaller addMainTab(String identifier, JComponent tabComponent);
	
	/**
	 * @return the left sidebar manager for the application context
	 */
	public SidebarManager getLeftSidebarManager();
	
	/**
	 * @return the right sidebar manager for the application context
	 */
	public SidebarManager getRightSidebarManager();
	
	/**
	 * @return a provider of the MediaSet for the application
	 */
	public ObservableProvider<ViewerMediaSet> getMediaSetProvider();
	
	/**
	 * @return a manager of DisplayedSlideDescription providers for individual Media containers.
	 */
	public SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>>
			getSlideDescriptionManager();
	
	/**
	 * @return the manager for Media Communication instances
	 */
	public MediaCommClientManager getMediaCommClientManager();
	
	/** @return basic software configuration */
	public BasicConfiguration getBasicConfiguration();
	
	/** @return image production configuration */
	public ImageProductionConfiguration getImageProductionConfiguration();
	
	/** @return default download executor */
	public Executor getDefaultDownloadExecutor();
	
	/** @return workhorse executor */
	public Executor getDefaultWorkhorseExecutor();
	
	/** @return continuous zoom enabled provider */
	public Provider<Boolean> getContinuousZoomEnabledProvider();
	
	/** @return active viewport provider */
	public ObservableProvider<ViewportContext> getActiveViewportProvider();
	
	/** @return viewport context grid provider */
	public ObservableProvider<ViewportContextGrid> getViewportContextGridProvider();
	
	/** @return image production factory */
	public ImageProducerFactory getImageProducerFactory();
	
	/** @return length unit format */
	public NumberFormat getLengthFormat();
	
	/** @return area unit format */
	public NumberFormat getAreaFormat();
}
