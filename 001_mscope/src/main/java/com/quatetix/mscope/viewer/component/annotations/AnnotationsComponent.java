/*
 * Adds annotation support to the viewer at three nested levels: application, viewport and image
 * display. The application installation holds the annotation API client, a queued executor for API
 * calls, the model manager, and registries keyed by viewer context; it also adds a right-sidebar
 * section and the CSV export shortcuts. Each image display registers its own list-model proxy,
 * state-model proxy, visibility function, action set and active-annotation provider in those
 * registries, and adds a renderer, mouse listener and tooltip provider. Opening media checks a
 * list model out of the manager and points the proxies at it; closing media checks it back in.
 * Shutdown is blocked while any managed list model holds a changed annotation.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Predicate;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.VolatileSettableObservableProviderImpl;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.ObservableProviderProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiImpl;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.annotations.controller.action.AnnotationActionSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.AnnotationEditingMouseListener;
import com.quatetix.mscope.viewer.component.annotations.model.ActiveAnnotationProvider;
import com.quatetix.mscope.viewer.component.annotations.model.ActiveAnnotationTemplateAnnotationProvider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModelProxy;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModelProxyGenerator;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelManager;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelManagerImpl;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationVisibilityFunction;
import com.quatetix.mscope.viewer.component.annotations.model.NewAnnotationStackImageConnector;
import com.quatetix.mscope.viewer.component.annotations.model.TemplateAnnotationProvider;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationAddOnRenderer;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationSidebarContent;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Installing into an application context creates an AnnotationsApplicationInstallation, which
 * creates the viewport and image-display installations below it. The protected factory methods for
 * the API, the model manager and the sidebar content can be overridden by subclasses to replace
 * those parts.
 */
public class AnnotationsComponent extends AbstractComponent {
	private static final Logger LOGGER = Logger.getLogger(AnnotationsComponent.class);

	public static final String COMPONENT_IDENTIFIER = "annotations";

	/**
	 * Alt+E, Alt+Shift+E and Alt+Ctrl+E are each bound to the same export-to-CSV action, so any of
	 * the three modifier combinations triggers the same export.
	 */
	public static final Iterable<KeyStroke> EXPORT_TO_CSV_KEYSTROKES =
			Arrays.asList(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK),
					KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
					KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));


	@Override
	public AnnotationsApplicationInstallation installIntoApplicationContext
			(final ApplicationContext applicationContext) {
		return new AnnotationsApplicationInstallation(applicationContext, this);
	}

	@Override
	public String getComponentIdentifier() {
		return COMPONENT_IDENTIFIER;
	}

	/**
	 * Each registry is created with a proxy generator that supplies its default: an empty list
	 * model, the annotation state parameter set, a visibility function that shows nothing, an
	 * empty action set, or a null active annotation. The sidebar is built from the values read for
	 * the application context, while each image display stores its own values under its own
	 * context.
	 */
	public static class AnnotationsApplicationInstallation extends AbstractInternalApplicationInstallation {
		private final SingleValueRegistry<ViewerContext, AnnotationListModel> modelRegistry;
		private final SingleValueRegistry<ViewerContext, ModelNG<AnnotationStateParameter>> stateModelRegistry;
		private final SingleValueRegistry<ViewerContext, Function<AnnotationModel, Boolean>> visibilityFunctionRegistry;
		private final SingleValueRegistry<ViewerContext, ProxyableActionSet<AnnotationAction>> actionRegistry;
		private final SingleValueRegistry<ViewerContext, ObservableProvider<AnnotationModel>> activeAnnotationProviderRegistry;
		private final AnnotationApi annotationApi;
		private final Executor annotationApiExecutor;
		private final AnnotationModelManager modelManager;
		/**
		 * Flipped to true by the first viewport installation, so only that viewport's image
		 * displays install the initial visible-annotations policy.
		 */
		private final AtomicBoolean initialPolicyInstalled = new AtomicBoolean(false);
		/**
		 * One instance per application installation, passed to the action set of every image
		 * display, so all displays share the same manual template.
		 */
		private final TemplateAnnotationProvider manualTemplateAnnotationProvider = new TemplateAnnotationProvider();

		AnnotationsApplicationInstallation(
				final ApplicationContext applicationContext,
				final AnnotationsComponent component
		) {
			super(applicationContext, component);
			modelRegistry = applicationContext.createRegistry(new AnnotationListModelProxyGenerator());
			stateModelRegistry = applicationContext.createRegistry(new ModelNGProxyGenerator<AnnotationStateParameter>(AnnotationStateParameter.ANNOTATION_STATE_PARAMETER_SET));
			visibilityFunctionRegistry = applicationContext.createRegistry(new Function.FunctionProxyGenerator<AnnotationModel, Boolean>(AnnotationVisibilityFunction.NO_ANNOTATION_VISIBILITY_FUNCTION));
			actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<AnnotationAction>(AnnotationAction.NO_ACTION_SET));
			activeAnnotationProviderRegistry = applicationContext.createRegistry(new ObservableProviderProxyGenerator<AnnotationModel>(null));

			// The API is created before the model manager because the manager is built on top of
			// it.
			annotationApi = component.getAnnotationApi(
					applicationContext.getBasicConfiguration(),
					applicationContext.getMediaCommClientManager());
			// Registered as destroyable so its worker is torn down with the installation; every
			// image display's action set queues its API calls here.
			annotationApiExecutor = addDestroyable(new FifoThreadedQueuedExecutor(COMPONENT_IDENTIFIER, 10));
			// The manager owns the per-media list models that image displays check out and in; it
			// also takes the media set, slide descriptions and the default download executor.
			modelManager = addDestroyable(component.createModelManager(
					annotationApi,
					applicationContext.getMediaSetProvider(),
					applicationContext.getSlideDescriptionManager(),
					applicationContext.getDefaultDownloadExecutor()));

			// These values are looked up for the application context itself, so the sidebar is
			// wired to whatever the registries provide at that level rather than to one image
			// display.
			AnnotationListModel annotationListModel = modelRegistry.getValue(applicationContext);
			ActionSet<AnnotationAction> actionSet = actionRegistry.getValue(applicationContext);
			SidebarContent sideBarContent = addDestroyable(component.createAnnotationSidebarContent(
					annotationListModel,
					activeAnnotationProviderRegistry.getValue(applicationContext),
					actionSet,
					addDestroyable(new SimpleModelObservableProvider<>(AnnotationStateParameter.IS_REORDERING_PARAMETER, stateModelRegistry.getValue(applicationContext))),
					visibilityFunctionRegistry.getValue(applicationContext),
                    applicationContext.getActiveMediaProvider(),
					applicationContext.getBasicConfiguration().isShowAnnotationMetaData()));
			SidebarSectionModelImpl sModel = addDestroyable(new AnnotationSidebarSectionModel(
					annotationListModel));
			// The returned uninstaller removes the sidebar section again when this installation is
			// uninstalled.
			addUninstaller(applicationContext.getRightSidebarManager().addSection(sModel, sideBarContent));

			// Fetched once and shared by all keystrokes; each binding gets its own uninstaller.
			ActionNGNoParam csvExportAction = actionSet.getAction(AnnotationAction.EXPORT_TO_CSV_FILE_USER_ACTION);
			for(KeyStroke keyStroke : EXPORT_TO_CSV_KEYSTROKES) {
				addUninstaller(applicationContext.addKeyboardShortcut(keyStroke, csvExportAction));
			}
		}

		/**
		 * Returns the translated reason as soon as the manager reports any list model with a
		 * changed annotation; otherwise returns NO_SHUTDOWN_BLOCK_REASON.
		 */
		@Override
		public String getShutdownBlockReasonIfAny() {
			return modelManager.isAny(AnnotationsComponent.HAS_UNSAVED_ANNOTATIONS_PREDICATE)
					? TranslationUtil.getMessage("viewer.annotation.shutdownblock.reason")
					: NO_SHUTDOWN_BLOCK_REASON;
		}

		@Override
		protected AnnotationsViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
			// getAndSet returns the previous value, so the first viewport gets true and every
			// later one gets false; for viewports A then B, A installs the initial policy and B
			// does not.
			return new AnnotationsViewportInstallation(viewportContext, !initialPolicyInstalled.getAndSet(true));
		}

		public class AnnotationsViewportInstallation extends AbstractInternalViewportInstallation {
			/**
			 * Fixed at construction and read by every image display installed into this viewport.
			 */
			private final boolean installInitialAnnotationsPolicy;

			AnnotationsViewportInstallation(
					final ViewportContext viewportContext,
					final boolean installInitialAnnotationsPolicy
			) {
				super(viewportContext, AnnotationsApplicationInstallation.this);
				this.installInitialAnnotationsPolicy = installInitialAnnotationsPolicy;
			}

			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
				return new ImageDisplayInstallation(imageDisplayContext);
			}

			/**
			 * Wires one image display: the constructor builds proxies that start out empty and
			 * registers them, and doOpenMedia/doCloseMedia later swap the real models in and out.
			 */
			public class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {
				private final ViewerImageDisplayContext imageDisplayContext;
				private final AnnotationListModelProxy modelProxy;
				private final MutableModelNGProxy<AnnotationStateParameter> stateModelProxy;
				private final AnnotationActionSet actionSet;

				private ImageDisplayInstallation(
						final ViewerImageDisplayContext imageDisplayContext
				) {
					super(imageDisplayContext, AnnotationsViewportInstallation.this);
					this.imageDisplayContext = imageDisplayContext;
					// Starts pointing at the empty list model so the renderer, listeners and
					// actions built below have a model before any media is opened.
					modelProxy = addDestroyable(new AnnotationListModelProxy(AnnotationListModelProxyGenerator.NO_ANNOTATION_LIST_MODEL));
					// Registered under this display's context; the uninstaller removes the entry
					// when the display goes away.
					addUninstaller(modelRegistry.setValue(imageDisplayContext, modelProxy));
					stateModelProxy = addDestroyable(new MutableModelNGProxyImpl<AnnotationStateParameter>(AnnotationStateParameter.ANNOTATION_STATE_PARAMETER_SET));
					addUninstaller(stateModelRegistry.setValue(imageDisplayContext, stateModelProxy));

					ApplicationContext appCtx = imageDisplayContext.getViewportContext().getApplicationContext();
					BasicConfiguration configuration = appCtx.getBasicConfiguration();
					// Built from the display's active media, the active slide description and the
					// application's media set; shared by the renderer, the action set and the
					// registry.
					Function<AnnotationModel, Boolean> visibilityFunction = new AnnotationVisibilityFunction(
							imageDisplayContext,
							imageDisplayContext.getActiveMediaProvider(),
							imageDisplayContext.getActiveSlideDescriptionProvider(),
							appCtx.getMediaSetProvider());
					addUninstaller(visibilityFunctionRegistry.setValue(imageDisplayContext, visibilityFunction));

					// The active annotation is tracked from the list proxy; the creation template
					// follows it and includes titles unless the configuration hides them by
					// default.
					ObservableProvider<AnnotationModel> activeAnnotationProvider =
							addDestroyable(new ActiveAnnotationProvider(modelProxy, imageDisplayContext));
					Provider<Annotation> creationTemplateAnnotationProvider =
							addDestroyable(new ActiveAnnotationTemplateAnnotationProvider(
									activeAnnotationProvider, !configuration.isHideAnnotationTitleByDefault()));
					// Derives the current frame from the active slide description and the media
					// set; used by the action set and by the stack-image connector at the end of
					// the constructor.
					ObservableProvider<Integer> currentFrameProvider = addDestroyable(new CurrentFrameProvider(
							imageDisplayContext.getActiveSlideDescriptionProvider(),
							appCtx.getMediaSetProvider()));
					// The two configuration booleans are passed as insert-at-top and as the
					// inverse of leave-visible. A fresh settable boolean provider starting at
					// false is created for each display. API calls are queued on the shared
					// application executor.
					actionSet = addDestroyable(AnnotationActionSet.build(
							modelProxy,
							activeAnnotationProvider,
							creationTemplateAnnotationProvider,
							manualTemplateAnnotationProvider,
							stateModelProxy,
							imageDisplayContext.getAction(NavigationAction.NAVIGATE_TO_IMAGE_ROI_ACTION),
							imageDisplayContext.getAction(NavigationAction.MOVE_IMAGE_CENTER_TO_ACTION),
							imageDisplayContext.getAction(NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX_ACTION),
							imageDisplayContext.getActiveSlideDescriptionProvider(),
							imageDisplayContext.getActiveImagePositionProvider(),
							imageDisplayContext.getImageStateProvider(),
							imageDisplayContext.getActiveMediaProvider(),
							currentFrameProvider,
							annotationApi,
							configuration.isInsertAnnotationsAtTop(),
							!configuration.isLeaveAnnotationsVisible(),
							configuration.getCsvSeparator(),
							configuration.getCsvListSeparator(),
							annotationApiExecutor,
							addDestroyable(new VolatileSettableObservableProviderImpl<Boolean>(false)),
							imageDisplayContext.getMessageTarget(),
							imageDisplayContext,
							visibilityFunction,
							imageDisplayContext.getViewportContext().asComponent()));
					// The action set and the active annotation provider are registered after the
					// action set exists, so that registry lookups for this context find the full
					// action set.
					addUninstaller(actionRegistry.setValue(imageDisplayContext, actionSet));
					addUninstaller(activeAnnotationProviderRegistry.setValue(
							imageDisplayContext, activeAnnotationProvider));

					// Applies only in the first viewport and only when the configuration lists at
					// least one initial annotation; a null or empty array installs nothing.
					if(installInitialAnnotationsPolicy) {
						Integer[] initialAnnotations =
								appCtx.getBasicConfiguration().getInitialAnnotations();
						if(initialAnnotations != null && initialAnnotations.length > 0) {
							// The controller gets the visibility toggle and the go-to-slide action
							// so it can show the configured annotations when the display first
							// opens its view.
							addUninstaller(imageDisplayContext.addInitialViewPolicy(addDestroyable(new InitialVisibleAnnotationsController(
									modelProxy,
									actionSet.getAction(AnnotationAction.TOGGLE_ANNOTATION_VISIBILITY_ACTION),
									imageDisplayContext.getAction(MediaStackAction.GOTO_SLIDE_BY_NUMBER_ACTION),
									Arrays.asList(initialAnnotations),
									imageDisplayContext.getActiveSlideDescriptionProvider(),
									imageDisplayContext))));
						}
					}

					// Re-evaluated on each call, so the renderer and the mouse listener follow
					// changes to the allowed actions without being rebuilt.
					Provider<Boolean> enabledProvider = new AnnotationEditableProvider(stateModelProxy);
					AnnotationAddOnRenderer annotationRenderer = addDestroyable(addDestroyable(new AnnotationAddOnRenderer(
							modelProxy,
							enabledProvider,
							imageDisplayContext.getLengthFormat(),
							imageDisplayContext.getAreaFormat(),
							visibilityFunction)));
					// Renderer and mouse listener share the list proxy and the editable flag, so
					// drawing and editing follow the same model and permission.
					addUninstaller(imageDisplayContext.addImageAddOnRenderer(annotationRenderer));

					addUninstaller(imageDisplayContext.addMouseListener(addDestroyable(addDestroyable(new AnnotationEditingMouseListener(
							imageDisplayContext.getImageStateProvider(),
							imageDisplayContext.getActiveImagePositionProvider(),
							modelProxy,
							enabledProvider,
							actionSet.getAction(AnnotationAction.SELECT_ACTION),
							actionSet.getAction(AnnotationAction.SELECT_AND_EDIT_ACTION),
							imageDisplayContext)))));

					// The tooltip provider is only uninstalled, not registered as destroyable.
					addUninstaller(imageDisplayContext.addTooltipProvider(new AnnotationTooltipProvider(
							modelProxy, imageDisplayContext)));

					// Kept alive only as a destroyable; it links frame changes to the active
					// annotation and has no uninstaller.
					addDestroyable(new NewAnnotationStackImageConnector(
							currentFrameProvider, activeAnnotationProvider));
				}

				/**
				 * The manager hands out the list model for this media reference. The list proxy is
				 * set before the state proxy, which takes that model's own state model.
				 */
				@Override
				protected void doOpenMedia(Media media) {
					AnnotationListModel model = modelManager.checkOut(media.getMediaReference());
					modelProxy.setProxiedValue(model);
					stateModelProxy.setProxiedValue(model.getStateModel());
				}

				/**
				 * Reverses doOpenMedia: the state proxy is cleared first, then unsetting the list
				 * proxy yields the model, which is checked back into the manager. Each check-out
				 * is paired with exactly one check-in.
				 */
				@Override
				protected void doCloseMedia() {
					stateModelProxy.unsetProxiedValue();
					modelManager.checkIn(modelProxy.unsetProxiedValue());
				}

				/**
				 * Only a vetoer with the "collaboration" identifier is forwarded to the action
				 * set; any other identifier gets NO_UNINSTALLER and has no effect.
				 */
				@Override
				protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
					if("collaboration".equals(identifier)) {
						return actionSet.installVetoer(vetoer);
					} else {
						return NO_UNINSTALLER;
					}
				}

				/**
				 * The client reads and writes the annotations through the list proxy, so it works
				 * on whichever media is currently open. It is destroyed with the display, and its
				 * registration is undone through the returned uninstaller.
				 */
				@Override
				protected Uninstaller doInstallSeDesContext(SeDesContext context) {
					return context.addClient(addDestroyable(new AnnotationsSeDesContextClient(
							modelProxy,
							imageDisplayContext,
							imageDisplayContext.getActiveMediaProvider(),
							imageDisplayContext.getActiveSlideDescriptionProvider())));
				}
			}
		}
	}

	/**
	 * Builds a live API client only from a non-empty URL that parses. An empty URL, or a malformed
	 * one such as "not a url", which is logged as a warning, falls through to a
	 * DummyAnnotationApi, so annotation actions still have an API to call.
	 */
	protected AnnotationApi getAnnotationApi(
			final BasicConfiguration configuration,
			final MediaCommClientManager mediaCommClientManager
	) {
		String annotationApiUrl = configuration.getAnnotationApiUrl();
		if(!StringUtils.isEmpty(annotationApiUrl)) {
			try {
				URL url = new URL(annotationApiUrl);
				return new AnnotationApiImpl(
						new AnnotationValidator(),
						mediaCommClientManager.getMediaCommClient(url));
			} catch (MalformedURLException e) {
				LOGGER.warn("Invalid annotation API URL: " + annotationApiUrl);
			}
		}
		return new DummyAnnotationApi();
	}

	/**
	 * Factory hook for the model manager; the result is registered as destroyable by the
	 * application installation.
	 */
	protected AnnotationModelManager createModelManager(
			final AnnotationApi annotationApi,
			final Provider<ViewerMediaSet> viewerMediaSetProvider,
			final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager,
			final Executor downloadExecutor
	) {
		return new AnnotationModelManagerImpl(
				annotationApi,
				viewerMediaSetProvider,
				mediaDescriptionManager,
				downloadExecutor);
	}

	/**
	 * Factory hook for the sidebar view; the showMetaData flag comes from the configuration's
	 * annotation metadata setting.
	 */
	protected SidebarContent createAnnotationSidebarContent(
			AnnotationListModel annotationListModel,
			ObservableProvider<AnnotationModel> activeAnnotationProvider,
			ActionSet<AnnotationAction> actionSet,
			ObservableProvider<Boolean> isReorderingStateProvider,
			Function<AnnotationModel, Boolean> visibilityFunction,
			ObservableProvider<Media> mediaProvider,
			boolean showMetaData) {
		return new AnnotationSidebarContent(
				annotationListModel,
				activeAnnotationProvider,
				actionSet,
				isReorderingStateProvider,
				visibilityFunction,
				mediaProvider,
				showMetaData);
	}

	/**
	 * Reports whether annotations may be edited: true only while the state model's allowed actions
	 * contain CREATE_UPDATE_DELETE_ALLOWED, checked afresh on every getValue call.
	 */
	private static class AnnotationEditableProvider implements Provider<Boolean> {
		private final ModelNG<AnnotationStateParameter> model;

		private AnnotationEditableProvider(ModelNG<AnnotationStateParameter> model) {
			this.model = model;
		}

		@Override
		public Boolean getValue() {
			return CollectionUtil.isItemInIterable(
					model.getValue(AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER),
					AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED);
		}
	}

	/**
	 * True as soon as one annotation in the list reports a change; an empty list yields false.
	 * Used by getShutdownBlockReasonIfAny.
	 */
	static Predicate<AnnotationListModel> HAS_UNSAVED_ANNOTATIONS_PREDICATE = new Predicate<AnnotationListModel>() {

		@Override
		public boolean isTrue(AnnotationListModel t) {
			for(AnnotationModel annotation : t) {
				if(annotation.hasBeenChanged()) {
					return true;
				}
			}
			return false;
		}
	};
}
