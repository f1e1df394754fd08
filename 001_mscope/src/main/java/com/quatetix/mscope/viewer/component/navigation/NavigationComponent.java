/*
 * Installs viewer navigation (panning, zooming, rotation, z-level changes, back and forward
 * history, thumbnail navigation and synchronization between viewports) at three nested levels:
 * application, viewport and image display. The application installation builds the objects shared
 * by every display: a repeat timer, an action-set registry, the planar navigation installer, the
 * synchronization component and the image-modification flag. Each viewport installation creates an
 * image-display installation per display. That installation builds its own history and action set,
 * then wires mouse, keys, selection and initial view policies to it. A navigation state model is
 * kept per media and viewer pair, seeded with the slide's initial rotation; opening a slide
 * re-targets its stored virtual layer to the new image.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ManageableObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEnabledProviderAdapter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.component.UninstallableResourceClient;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.common.selection.Selector;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.SecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.SimpleSecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.navigation.action.NavigationActionSet;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManager;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManagerImpl;
import com.quatetix.mscope.viewer.component.navigation.history.ReverseClearingNavigationHistoryProxy;
import com.quatetix.mscope.viewer.component.navigation.planar.MouseDragController;
import com.quatetix.mscope.viewer.component.navigation.planar.PlanarNavigationInstaller;
import com.quatetix.mscope.viewer.component.navigation.rotation.RotationInstaller;
import com.quatetix.mscope.viewer.component.navigation.synced.NavigationSynchronizationComponent;
import com.quatetix.mscope.viewer.component.navigation.thumbnail.ThumbnailNavigationComponent;
import com.quatetix.mscope.viewer.component.navigation.tool.NavigationToolInstaller;
import com.quatetix.mscope.viewer.component.navigation.zlevel.ZLevelInstaller;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomToolInstaller;

import java.awt.event.KeyEvent;
import java.util.Timer;

import javax.swing.KeyStroke;

/**
 * This component handles navigation within Viewers, including panning, zooming and rotating.
 */
public class NavigationComponent extends AbstractComponent {
	/**
	 * 400 MiB, or 419,430,400 bytes. The check in createImageModificationAllowedProvider is
	 * strictly greater-than, so a known memory limit of exactly this size reports false.
	 */
	public static final long MINIMUM_MEMORY_FOR_IMAGE_MODIFICATION = 400L * 1024L * 1024L;
	public static final String COMPONENT_IDENTIFIER = "navigation";
	public static final String NAVIGATION_TOOL_WINDOW = "navigationTool";

	/**
	 * Only the application-state and media-display-state slots carry parameters and serializers;
	 * the other three type slots are NoDataParameter. The same config is passed to the application
	 * installation and to each image display installation.
	 */
	static final ApplicationInstallationConfig<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> CONFIG =
			new ApplicationInstallationConfigBuilder<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter,
					NavigationParameter>()
					.setApplicationStateDataParamSet(GlobalNavigationParameter.GLOBAL_NAVIGATION_PARAMETER_SET)
					.setApplicationStateDataSerializer(new GlobalNavigationStateSerializer())
			.setMediaDisplayStateDataParamSet(NavigationParameter.NAVIGATION_PARAMETER_SET)
			.setMediaDisplayStateDataSerializer(new NavigationParameterSerializer())
			.build();

	/**
	 * Each call returns a new installation bound to the given context, so every application
	 * context gets its own timer, registry and shared installers.
	 */
	@Override
	public ApplicationInstallation installIntoApplicationContext(final ApplicationContext applicationContext) {
		return new NavigationApplicationInstallation(applicationContext, this);
	}

	/**
	 * Key under which the application installation adds the microscope-mode toggle button.
	 */
	public static final String MICROSCOPE_MODE_BUTTON = "microscopeMode";

	// View policies
	public static final String DEEPEST_FIT_VIEW_POLICY_IDENTIFIER = "deepest";
	public static final String BOTTOM_VIEW_POLICY_IDENTIFIER = "bottom";
	public static final String PREVIOUS_VIEW_POLICY_IDENTIFIER = "previous";
	/**
	 * Used as the identifiers of the two SizeFitInitialViewPolicy instances registered for each
	 * image display; the other policy identifiers are not referenced in this class.
	 */
	public static final String FIT_SLIDE_POLICY_IDENTIFIER = "slide";
	public static final String FIT_WIDTH_POLICY_IDENTIFIER = "width";
	public static final String DOCUMENT_POLICY_IDENTIFIER = "document";

	@Override
	public String getComponentIdentifier() {
		return COMPONENT_IDENTIFIER;
	}

	/**
	 * Factory hook for the per-display action set; the image display installation calls
	 * createNewActionSet once per display with that display's model, histories and providers.
	 */
	public interface BuilderSet {
		public NavigationActionSet createNewActionSet(
				final MutableModelNG<NavigationParameter> displayModel,
				final ModelNG<GlobalNavigationParameter> appModel,
				final Provider<Boolean> continuousZoomEnabledProvider,
				final ObservableProvider<Boolean> imageModificationAllowedProvider,
				final NavigationHistoryManager backwardsHistoryManager,
				final NavigationHistoryManager forwardsHistoryManager,
				final NavigationHistory history,
				final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
				final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider,
				ObservableProvider<PixelDimension> viewportSizeProvider);
	}

	/**
	 * Overridable. It is called once in the application installation constructor, so every image
	 * display of that application uses the same builder set.
	 */
	protected BuilderSet createBuilderSet() {
		return new DefaultBuilderSet();
	}

	private static class DefaultBuilderSet implements BuilderSet {
		@Override
		public NavigationActionSet createNewActionSet(MutableModelNG<NavigationParameter> displayModel, ModelNG<GlobalNavigationParameter> appModel, Provider<Boolean> continuousZoomEnabledProvider, ObservableProvider<Boolean> imageModificationAllowedProvider, NavigationHistoryManager backwardsHistoryManager, NavigationHistoryManager forwardsHistoryManager, NavigationHistory history, ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider, ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider, ObservableProvider<PixelDimension> viewportSizeProvider) {
			// Passes every argument through to NavigationActionSet.build in the same order, with
			// no wrapping.
			return NavigationActionSet.build(displayModel, appModel, continuousZoomEnabledProvider, imageModificationAllowedProvider, backwardsHistoryManager, forwardsHistoryManager, history, mediaDescriptionProvider, imageStateProvider, viewportSizeProvider);
		}

	}

	/**
	 * Overridable. The returned provider reads MemoryManager's known limit on each getValue call
	 * rather than caching it; a limit of 512 MiB yields true and 256 MiB yields false.
	 */
	protected ManageableObservableProvider<Boolean> createImageModificationAllowedProvider() {
		return new AbstractObservableProvider<Boolean>() {
			@Override
			public Boolean getValue() {
				final long availableMemory = MemoryManager.getInstance().getKnownMemoryLimitInBytes();
				return availableMemory > MINIMUM_MEMORY_FOR_IMAGE_MODIFICATION;
			}
		};
	}

	/**
	 * Owns the objects shared by every viewport and image display of one application context; the
	 * inner installation classes reach these fields through the enclosing instance.
	 */
	static class NavigationApplicationInstallation
			extends AbstractInternalApplicationInstallation<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {
		/**
		 * The second constructor argument makes this a daemon timer, so it does not keep the JVM
		 * alive. Each image display hands it to the planar installer for repeated actions, and
		 * postUninstall cancels it.
		 */
		private final Timer repeatedNavigationActionTimer = new Timer("Repeated Navigation Actions", true);
		private final BuilderSet builderSet;
		/**
		 * Created with a proxy generator seeded with NavigationAction.NO_ACTION_SET; each image
		 * display installation stores its own navigation action set here under its image display
		 * context.
		 */
		private final SingleValueRegistry<ViewerContext, ProxyableActionSet<NavigationAction>> actionRegistry;
		private final NavigationSynchronizationComponent synchronizationComponent;
		private final PlanarNavigationInstaller planarNavigationInstaller;
		private final ObservableProvider<Boolean> imageModificationAllowedProvider;

		/**
		 * builderSet and the image-modification provider are assigned here, before any viewport or
		 * image display installation is created, because those installations read both fields.
		 */
		NavigationApplicationInstallation(final ApplicationContext applicationContext, final NavigationComponent component) {
			super(CONFIG, applicationContext, component);
			builderSet = component.createBuilderSet();
			// The provider is built once for the whole application, so every display's action set
			// shares the same memory check.
			imageModificationAllowedProvider = d(component.createImageModificationAllowedProvider());
			actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<NavigationAction>(
					NavigationAction.NO_ACTION_SET));
			final ActionSet<GlobalNavigationAction> globalActionSet =
					d(GlobalNavigationAction.createActionSet(getApplicationStateDataModel()));
			final ModelNG<NavigationParameter> navigationModel =
					getMediaDisplayStateDataModelRegistry().getValue(applicationContext);
			// The action set that the registry yields for the application context itself is what
			// the tool installers below are bound to.
			final ActionSet<NavigationAction> actionSet = actionRegistry.getValue(applicationContext);
			final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider =
					applicationContext.getActiveSlideDescriptionProvider();
			// The button's selected state follows the MICROSCOPE_MODE parameter of the application
			// state model, and pressing it runs the global toggle action.
			u(applicationContext.addButton(MICROSCOPE_MODE_BUTTON,
					globalActionSet.getAction(GlobalNavigationAction.TOGGLE_MICROSCOPE_MODE),
					d(new SimpleModelObservableProvider<>(GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER,
							getApplicationStateDataModel()))));
			// Kept as a field as well as passed to the tool installer, because each image display
			// later installs planar navigation into itself through this same instance.
			planarNavigationInstaller = new PlanarNavigationInstaller(actionSet);
			final ZoomToolInstaller zoomInstaller = d(new ZoomToolInstaller(
					navigationModel,
					mediaDescriptionProvider,
					actionSet,
					applicationContext.getContinuousZoomEnabledProvider()));
			final ZLevelInstaller zLevelInstaller = d(new ZLevelInstaller(navigationModel, mediaDescriptionProvider,
					actionSet));
			final RotationInstaller rotationInstaller = d(new RotationInstaller(navigationModel, actionSet));
			// Combines the zoom, z-level, rotation and planar installers into one navigation tool
			// installed in the application context.
			final NavigationToolInstaller navigationToolInstaller = d(new NavigationToolInstaller(zoomInstaller, zLevelInstaller, rotationInstaller, planarNavigationInstaller));
			u(navigationToolInstaller.installTool(applicationContext, actionSet));

			// Built from the active-viewport and viewport-grid providers; each image display
			// registers its own model with it at the end of its constructor.
			synchronizationComponent = d(new NavigationSynchronizationComponent(
					applicationContext.getContinuousZoomEnabledProvider(),
					applicationContext.getActiveViewportProvider(),
					applicationContext.getViewportContextGridProvider()));
			synchronizationComponent.installButtons(applicationContext);
		}


		/**
		 * Creates a fresh NavigationModel for each media and viewer pair. Only when the slide's
		 * initial rotation differs, by identity, from the rotation parameter's default is that
		 * rotation written; otherwise the model keeps its default. The model is returned as both
		 * the model and its Destroyable.
		 */
		@Override
		protected Tuple2<ManageableModelNG<NavigationParameter>, Destroyable> generateMediaDisplayStateModelInstance(final Tuple2<GlobalMediaIdentifier, ViewerContext> identifier) {
			final NavigationModel model = new NavigationModel();
			// identifier._1 is the media identifier; the rotation is written only inside the
			// callback that receives that media's slide description.
			doWithSlideDescription(identifier._1, new Client<DisplayedSlideDescription>() {
				@Override
				public void doWith(DisplayedSlideDescription param) {
					final Rotation rotation = param.getSlideModel().getInitialRotation();
					if (rotation != NavigationParameter.NAVIGATION_ROTATION_PARAMETER.getDefaultValue()) {
						// Values are changed only through a write client handed a
						// ModelNGWriteAccess, never by setting the model directly.
						model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
							@Override
							public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
								modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, rotation);
							}
						});
					}
				}
			});
			return new Tuple2<ManageableModelNG<NavigationParameter>, Destroyable>(model,
					model);
		}

		@Override
		protected ViewportInstallation doInstallIntoViewportContext(final ViewportContext viewportContext) {
			return new NavigationViewportInstallation(viewportContext);
		}

		@Override
		protected void postUninstall() {
			// Runs after uninstall so that no repeated navigation action fires once the displays
			// are gone.
			repeatedNavigationActionTimer.cancel();
		}

		class NavigationViewportInstallation extends
				AbstractInternalViewportInstallation<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {
			/**
			 * Each viewport gets its own installation tied back to the enclosing application
			 * installation.
			 */
			NavigationViewportInstallation(final ViewportContext viewportContext) {
				super(viewportContext, NavigationApplicationInstallation.this);
			}

			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(final ViewerImageDisplayContext imageDisplayContext) {
				return new NavigationImageDisplayInstallation(imageDisplayContext);
			}

			class NavigationImageDisplayInstallation extends
					AbstractInternalImageDisplayInstallation<NoDataParameter, GlobalNavigationParameter, NoDataParameter, NoDataParameter, NavigationParameter> {
				private final NavigationActionSet navigationActionSet;

				/**
				 * Builds this display's history and action set first, because every later
				 * registration (actions, mouse, keys, policies, synchronization) draws its actions
				 * from navigationActionSet.
				 */
				NavigationImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext) {
					super(CONFIG, imageDisplayContext, NavigationViewportInstallation.this);
					final ViewportContext viewportContext = imageDisplayContext.getViewportContext();
					final ApplicationContext applicationContext = viewportContext.getApplicationContext();
					final ObservableProvider<DisplayedSlideDescription> currentImageModel =
							imageDisplayContext.getActiveSlideDescriptionProvider();
					final MutableModelNG<NavigationParameter> model = getActiveMediaDisplayStateModel();
					// Backward and forward history use two separate managers, each following this
					// display's active slide description.
					final NavigationHistoryManager backwardsHistoryManager =
							d(new NavigationHistoryManagerImpl(currentImageModel));
					final NavigationHistoryManager forwardsHistoryManager =
							d(new NavigationHistoryManagerImpl(currentImageModel));
					// The combined history wraps both managers and goes to the action set together
					// with them.
					final NavigationHistory history = new ReverseClearingNavigationHistoryProxy(backwardsHistoryManager, forwardsHistoryManager);
					// The viewport size given to the action set is read from the
					// NAVIGATION_VIEWPORT_PARAMETER of this display's model, not straight from the
					// viewport context.
					navigationActionSet = d(builderSet.createNewActionSet(model,
									getApplicationStateDataModel(), applicationContext.getContinuousZoomEnabledProvider(), imageModificationAllowedProvider, backwardsHistoryManager, forwardsHistoryManager, history,
									imageDisplayContext.getActiveSlideDescriptionProvider(),
							imageDisplayContext.getImageStateProvider(), new SimpleModelObservableProvider<PixelDimension, NavigationParameter>(NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER,
							model)
					));
					// Publishes this display's action set in the application-wide registry under
					// its image display context.
					u(actionRegistry.setValue(imageDisplayContext, navigationActionSet));

					// register the available actions with the image controller
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_CANVAS_ROI_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_IMAGE_ROI_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.Z_LEVEL_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.MOVE_CANVAS_CENTER_TO_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.MOVE_IMAGE_CENTER_TO_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.ROTATE_ACTION)));
					u(imageDisplayContext.registerAction(navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_RAW_STATE_ACTION)));

					// add the policies
					final InitialViewPolicy deepestFitPolicy =
							d(new DeepestFittingLayerInitialViewPolicy(currentImageModel,
									viewportContext.getViewportSizeProvider(), navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_LAYER_ACTION)));

					// Drags are turned into relative canvas-centre moves through
					// MOVE_CANVAS_CENTER_BY; the controller goes to the mouse listener built
					// below.
					final MouseDragController mouseDragController = new MouseDragController(navigationActionSet.getAction(NavigationAction.MOVE_CANVAS_CENTER_BY_ACTION));
					// A completed selection runs NAVIGATE_TO_EXACT_CANVAS_ROI, and the selector's
					// enabled state follows the zoom-in-at-location action through the adapter.
					// The mouse listener is created inside the resource client once the selection
					// action set exists, and its uninstaller is what the client returns.
					u(Selector.installPersistentSelector(navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION),
							d(new ActionEnabledProviderAdapter(navigationActionSet.getAction(NavigationAction.ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION), "user")),
							new UninstallableResourceClient<ActionSet<SelectionAction>>() {
								@Override
								public Uninstaller doWithResource(final ActionSet<SelectionAction> resource) {
									return imageDisplayContext.addMouseListener(
											new NavigationImageDisplayMouseListener(navigationActionSet,
													resource,
													mouseDragController,
													applicationContext.getBasicConfiguration().isMouseLocationOnAlt()));
								}
							}, imageDisplayContext));

					// Plain keys with no modifiers: B steps back in history, F steps forward and
					// Space toggles zoom-to-fit-slide.
					u(imageDisplayContext.addKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0),
							navigationActionSet.getAction(NavigationAction.HISTORY_BACKWARDS_ACTION)));
					u(imageDisplayContext.addKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0),
							navigationActionSet.getAction(NavigationAction.HISTORY_FORWARDS_ACTION)));
					u(imageDisplayContext.addKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
							navigationActionSet.getAction(NavigationAction.TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION)));

					// The requested image position is derived from this display's navigation
					// model.
					u(imageDisplayContext.setRequestedImagePositionProvider(d(new RipProvider(model))));

					// Planar navigation uses the action set's user-action vetoer and the shared
					// repeat timer.
					u(planarNavigationInstaller.installIntoImageDisplayContext(imageDisplayContext,
							navigationActionSet.getUserActionVetoer(), repeatedNavigationActionTimer));
					// Feeds the viewport size, the available pixels and the active slide into the
					// SET_VIEWPORT action.
					d(new ViewportSizeController(viewportContext.getViewportSizeProvider(), viewportContext.getAvailablePixelsProvider(), imageDisplayContext.getActiveSlideDescriptionProvider(), navigationActionSet.getAction(NavigationAction.SET_VIEWPORT_ACTION)));

					// Policies are added in this order: fit slide, fit width, document, previous
					// position, bottom layer, then deepest fitting layer.
					u(imageDisplayContext.addInitialViewPolicy(d(new SizeFitInitialViewPolicy(FIT_SLIDE_POLICY_IDENTIFIER, navigationActionSet.getAction(NavigationAction.ZOOM_TO_FIT_SLIDE_ACTION)))));
					u(imageDisplayContext.addInitialViewPolicy(d(new SizeFitInitialViewPolicy(FIT_WIDTH_POLICY_IDENTIFIER, navigationActionSet.getAction(NavigationAction.ZOOM_TO_FIT_WIDTH_ACTION)))));
					// The document policy combines fit-width zoom with a canvas-centre move.
					u(imageDisplayContext.addInitialViewPolicy(d(new DocumentInitialViewPolicy(navigationActionSet.getAction(NavigationAction.ZOOM_TO_FIT_WIDTH_ACTION), imageDisplayContext.getAction(NavigationAction.MOVE_CANVAS_CENTER_TO_ACTION)))));
					u(imageDisplayContext.addInitialViewPolicy(d(new PreviousPositionInitialViewPolicy(model))));
					u(imageDisplayContext.addInitialViewPolicy(d(new BottomLayerInitialViewPolicy(navigationActionSet.getAction(NavigationAction.ZOOM_TO_BOTTOM_ACTION)))));
					// The deepest-fit policy, created earlier from the viewport size and
					// NAVIGATE_TO_LAYER, is registered last.
					u(imageDisplayContext.addInitialViewPolicy(deepestFitPolicy));

					// Registers this display's model with its viewport so the synchronization
					// component can link navigation between viewports.
					u(synchronizationComponent.registerModel(model, viewportContext));
				}

				@Override
				protected SecondaryImageDisplayInstallation doInstallIntoSecondaryImageDisplayContext(final SecondaryImageDisplayContext mapContext) {
					// Only a secondary display whose identifier is "thumbnailmap" gets thumbnail
					// navigation; any other identifier falls back to the superclass.
					if ("thumbnailmap".equals(mapContext.getIdentifier())) {
						return new MapInstallation(navigationActionSet, mapContext);
					}
					return super.doInstallIntoSecondaryImageDisplayContext(mapContext);
				}

				@Override
				protected Uninstaller doInstallVetoer(final String identifier, final ActionNGVetoer vetoer) {
					// The vetoer identifier is not used; every vetoer goes straight onto this
					// display's action set.
					return navigationActionSet.installVetoer(vetoer);
				}

				@Override
				protected Uninstaller doInstallSeDesContext(final SeDesContext context) {
					// State restoration goes through NAVIGATE_TO_RAW_STATE, and the client also
					// reads the active model.
					return context.addClient(d(new NavigationSeDesContextClient(getActiveMediaDisplayStateModel(), navigationActionSet.getAction(NavigationAction.NAVIGATE_TO_RAW_STATE_ACTION))));
				}
				public class MapInstallation extends SimpleSecondaryImageDisplayInstallation {
					/**
					 * A thumbnail navigation component bound to MOVE_CANVAS_CENTER_TO is installed
					 * into the map context, so thumbnail interaction recentres the main canvas.
					 */
					public MapInstallation(final ActionSet<NavigationAction> actionSet, final SecondaryImageDisplayContext
							mapContext) {

						final ThumbnailNavigationComponent thumbnailNavigationComponent =
								d(new ThumbnailNavigationComponent(actionSet.getAction(NavigationAction.MOVE_CANVAS_CENTER_TO_ACTION)));

						u(thumbnailNavigationComponent.installThumbnailNavigation(mapContext));
					}

				}
				@Override
				protected void doOpenSlide(final DisplayedSlideDescription mediaDescription, final Media media) {
					final MutableModelNG<NavigationParameter> model = getActiveMediaDisplayStateModel();
					// The layer is compared by identity with EMPTY_DEFAULT_LAYER. That case takes
					// the top magnification level's default layer; otherwise the previous layer is
					// mapped onto the new image.
					if (model.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER) == VirtualImageBuilder.EMPTY_DEFAULT_LAYER) {
						model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
							@Override
							public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
								modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
										mediaDescription.getVirtualImage().getTopMagnificationLevel().getDefaultLayer());
							}
						});
					} else {
						model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
							@Override
							public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
								// The previous layer is read through the write access, so the
								// mapping starts from the value current inside this write.
								final ClientVirtualImage cvi = mediaDescription.getVirtualImage();
								final VirtualLayer prevLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
								// Keeps the previous z-level and picks the new image's
								// magnification level closest to the previous magnification. A
								// layer at 20x and z-level 2, opened on an image with 10x and 20x
								// levels, becomes that image's 20x layer at z-level 2.
								modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
										cvi.getLayer(VirtualImageUtils.getMagnificationLevelForMagnification(prevLayer.getMagnificationLevel().getMagnification(), SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, cvi), prevLayer.getZLevel()));
							}
						});
					}
				}
			}


		}

	}

}
