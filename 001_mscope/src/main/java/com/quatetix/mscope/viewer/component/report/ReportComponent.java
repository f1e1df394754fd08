/*
 * Wires the report feature into the viewer at three nested levels: application, viewport and image
 * display. The application installation builds one report API client, derives whether reports and
 * report image creation are enabled, adds a toolbar button and a sidebar section, and starts
 * downloading the case's report images into the application state model. Viewport installations
 * exist only when a real client was created. Each image display then gets its own action set,
 * registered under its context, plus an initial view policy and an overlay renderer. The first
 * viewport also adds a controller that shows a configured report image once the initial download
 * has completed.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.ManageableExecutor;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.media.comm.client.service.report.ReportApiMediaCommImpl;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ViewerSnapshotContextAdapter;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.report.action.ReportActionSet;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Component entry point; the two protected factory methods at the end can be overridden to supply
 * a different API client or API executor.
 */
public class ReportComponent extends AbstractComponent {

	private static final Logger LOGGER = Logger.getLogger(ReportComponent.class);

	/**
	 * Unique ID of the report component.
	 */
	public static final String COMPONENT_IDENTIFIER = "report";

	/**
	 * Action ID of the Report action.
	 */
	public static final String REPORT_BUTTON = "report";

	/**
	 * Maximum size of individual report thumbnails in pixels.
	 */
	public static final int THUMBNAIL_SIZE = 128;

	/**
	 * App installation config for {@link ReportComponent}.
	 */
	static final ApplicationInstallationConfig<NoDataParameter, ReportImagesParameter, NoDataParameter, NoDataParameter, ReportImagesMediaDisplayStateParameter> CONFIG =
			new ApplicationInstallationConfigBuilder<NoDataParameter, ReportImagesParameter, NoDataParameter, NoDataParameter, ReportImagesMediaDisplayStateParameter>()
					.setApplicationStateDataParamSet(ReportImagesParameter.REPORT_IMAGES_PARAMETER_SET)
					.setMediaDisplayStateDataParamSet(ReportImagesMediaDisplayStateParameter.REPORT_IMAGES_MEDIA_DISPLAY_STATE_PARAMETERSET)
					.build();

	@Override
	public String getComponentIdentifier() {
		return COMPONENT_IDENTIFIER;
	}

	/**
	 * Each call builds a fresh installation, so each application context gets its own API client,
	 * executor and download.
	 */
	@Override
	public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
		return new ReportApplicationInstallation(this, applicationContext);
	}

	/**
	 * Holds the state shared by all viewports and image displays of one application context: the
	 * API client, the enable flags, the action set registry and the download-complete flag.
	 */
	private static class ReportApplicationInstallation extends AbstractInternalApplicationInstallation<NoDataParameter, ReportImagesParameter, NoDataParameter, NoDataParameter, ReportImagesMediaDisplayStateParameter> {

		/**
		 * Either a real client or the ReportApiClient.NO_REPORT_API_CLIENT sentinel; the code
		 * tests it by identity, not with equals.
		 */
		private final ReportApiClient apiClient;
		/**
		 * Keyed by viewer context. Image display installations put their own action set in it,
		 * while the application-level action set is read from it for the toolbar and sidebar.
		 */
		private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ReportAction>> actionSetRegistry;
		private final boolean isReportEnabled;
		private final boolean isReportImageCreationEnabled;

		/**
		 * getAndSet(true) returns false only on its first call, so only the first viewport
		 * installed with a real client installs the initial report image policy; the second and
		 * later viewports get false.
		 */
		private final AtomicBoolean initialPolicyInstalled = new AtomicBoolean(false);
		/**
		 * Starts false and becomes true from the download callback below; the initial visible
		 * image controller reads it.
		 */
		private final SettableObservableProvider<Boolean> initialDownloadCompleteHolder = d(new SettableObservableProviderImpl<Boolean>(false));

		private ReportApplicationInstallation(ReportComponent component, ApplicationContext applicationContext) {
			super(CONFIG, applicationContext, component);
			actionSetRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<ReportAction>(ReportAction.NO_ACTION_SET));
			final ActionSet<ReportAction> actionSet = actionSetRegistry.getValue(applicationContext);
			final MutableModelNG<ReportImagesParameter> model = getApplicationStateDataModel();
			final BasicConfiguration cnf = applicationContext.getBasicConfiguration();
			final MediaReference caseMediaReference = cnf.getMediaReference();

			// Create API client
			Tuple2<ReportApiClient, Destroyable> apiClientT = component.createReportApiClient(
					cnf.getReportApiURL(), applicationContext.getMessageTarget(), applicationContext.getMediaSetProvider(), d(component.createApiExecutor()),
					applicationContext.getDefaultDownloadExecutor(), applicationContext.getDefaultWorkhorseExecutor(), applicationContext.getMediaCommClientManager());
			// With no report URL, _1 is the sentinel client and _2 is Destroyable.NO_DESTROYABLE,
			// so the destroy registration on the next line is harmless in that case.
			this.apiClient = apiClientT._1;
			d(apiClientT._2);

			//Check if a valid API client with Report API available.
			//If not, the rest of the features should be disabled.
			this.isReportEnabled = apiClient != ReportApiClient.NO_REPORT_API_CLIENT;

			//Report image creation disabled if either exports or media generation are disabled
			this.isReportImageCreationEnabled = isReportEnabled && cnf.isExportsEnabled() && cnf.isMediaGenerationEnabled();

			// Add report button to main tool bar
			u(applicationContext.addButton(REPORT_BUTTON, actionSet.getAction(ReportAction.CREATE_REPORT_IMAGE_ACTION)));

			// Fills the application state model with the case's report images; only the callback
			// touches the download-complete holder.
			apiClient.downloadReportImages(caseMediaReference, model, new Runnable() {
				@Override
				public void run() {
					initialDownloadCompleteHolder.setValue(true);
				}
			});


			// The raw ModelNG cast bridges the registry's value type to the generic provider
			// constructor. This provider tracks the active report image of the application-level
			// display state and is shared by the sidebar model and content.
			ObservableProvider<ReportImage> activeReportImageProvider = d(new SimpleModelObservableProvider<>(ReportImagesMediaDisplayStateParameter.ACTIVE_REPORT_IMAGE_PARAMETER, (ModelNG) getMediaDisplayStateDataModelRegistry().getValue(applicationContext)));
			applicationContext.getRightSidebarManager().addSection(
					new ReportSidebarSectionModel(isReportEnabled, activeReportImageProvider, applicationContext.getMediaSetProvider()),
					new ReportSidebarContent(model, activeReportImageProvider, actionSet, d(ReportActionSet.createLoadThumbnailAction(apiClient, model, caseMediaReference))));
		}

		/**
		 * The sentinel check comes first, so initialPolicyInstalled is consumed only by viewports
		 * that really get a report installation.
		 */
		@Override
		protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
			if (apiClient != ReportApiClient.NO_REPORT_API_CLIENT) {
				return new ReportViewportInstallation(viewportContext, !initialPolicyInstalled.getAndSet(true));
			} else {
				return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
			}
		}

		private class ReportViewportInstallation
				extends AbstractInternalViewportInstallation<NoDataParameter, ReportImagesParameter, NoDataParameter, NoDataParameter, ReportImagesMediaDisplayStateParameter> {

			/**
			 * True only for the first report viewport; it decides whether image displays in this
			 * viewport add the initial visible image controller.
			 */
			private final boolean installInitialReportImagePolicy;

			private ReportViewportInstallation(ViewportContext viewportContext, boolean installInitialReportImagePolicy) {
				super(viewportContext, ReportApplicationInstallation.this);
				this.installInitialReportImagePolicy = installInitialReportImagePolicy;
			}

			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
				return new ReportImageDisplayInstallation(imageDisplayContext);
			}

			/**
			 * Per image display: builds the report actions for this display, registers them, and
			 * attaches the view policy, renderer and optional initial image controller.
			 */
			private class ReportImageDisplayInstallation
					extends AbstractInternalImageDisplayInstallation<NoDataParameter, ReportImagesParameter, NoDataParameter, NoDataParameter, ReportImagesMediaDisplayStateParameter> {

				private final ObservableProvider<ReportImage> activeReportImageProvider;
				private final ReportActionSet actionSet;

				private ReportImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
					super(CONFIG, imageDisplayContext, ReportViewportInstallation.this);

					BasicConfiguration basicConfiguration = imageDisplayContext.getViewportContext().getApplicationContext().getBasicConfiguration();
					ReportImageInitialViewPolicy viewPolicy = d(new ReportImageInitialViewPolicy(imageDisplayContext.getAction(NavigationAction.NAVIGATE_TO_RAW_STATE_ACTION), isReportEnabled));
					activeReportImageProvider = d(new SimpleModelObservableProvider<>(ReportImagesMediaDisplayStateParameter.ACTIVE_REPORT_IMAGE_PARAMETER, getActiveMediaDisplayStateModel()));
					// The modelDataHolder passed here is a field declared further down; Java runs
					// field initializers before the constructor body, so it is already set at this
					// point.
					actionSet = d(ReportActionSet.createActionSet(
							apiClient,
							getApplicationStateDataModel(),
							imageDisplayContext.getUnifiedSelector(),
							modelDataHolder,
							activeReportImageProvider,
							imageDisplayContext.getActiveSlideDescriptionProvider(),
							imageDisplayContext.getViewportContext().getApplicationContext().getMediaSetProvider(),
							imageDisplayContext.getImageStateProvider(),
							imageDisplayContext.getAction(NavigationAction.NAVIGATE_TO_RAW_STATE_ACTION),
							viewPolicy,
							imageDisplayContext.getAction(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION),
							new ViewerSnapshotContextAdapter(
									imageDisplayContext,
									ExportProgressFeedbackFactory.DEFAULT_EXPORT_PROGRESS_FEEDBACK_FACTORY),
							basicConfiguration.getReportImageSize(),
							isReportImageCreationEnabled,
							imageDisplayContext.getMessageTarget()));
					// Replaces the registry value for this display context, so lookups by this
					// context resolve to this display's action set; the returned uninstaller is
					// registered for removal.
					u(actionSetRegistry.setValue(imageDisplayContext, actionSet));

					u(imageDisplayContext.addInitialViewPolicy(viewPolicy));
					u(imageDisplayContext.addImageAddOnRenderer(d(new ReportImageAddonRenderer(activeReportImageProvider, getApplicationStateDataModel()))));

					//Install initial visible report image policy, if defined
					if (installInitialReportImagePolicy) {
						// Only positive values count; null, 0 or -2 skip the controller, while 3
						// creates one that targets the third report image setting.
						Integer initialReportImage = basicConfiguration.getInitialReportImage();
						if (initialReportImage != null && initialReportImage > 0) {
							// Receives the set-active action and the download-complete holder, so
							// it depends on the application-level download started in the
							// constructor.
							InitialVisibleReportImageController initiallyVisibleImageController = d(new InitialVisibleReportImageController(
									getApplicationStateDataModel(),
									actionSet.getAction(ReportAction.SET_ACTIVE_REPORT_IMAGE_ACTION),
									initialReportImage,
									initialDownloadCompleteHolder));

							u(imageDisplayContext.addInitialViewPolicy(initiallyVisibleImageController));
						}
					}
				}

				/**
				 * The identifier is ignored; every vetoer goes onto this display's action set.
				 */
				@Override
				protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
					return actionSet.addVetoer(vetoer);
				}

				/**
				 * Lets serialization restore the active report image through the same set-active
				 * action the user triggers.
				 */
				@Override
				protected Uninstaller doInstallSeDesContext(SeDesContext context) {
					return context.addClient(d(new ReportSeDesContextClient(activeReportImageProvider, actionSet.getAction(ReportAction.SET_ACTIVE_REPORT_IMAGE_ACTION), getApplicationStateDataModel())));
				}

				@Override
				protected void postUninstall() {
					// Drops the holder after uninstall; its checkOut and checkIn calls reach into
					// this installation's display state models.
					modelDataHolder = null;
				}

				/**
				 * checkOut delegates with this display's viewer context, and checkIn returns a
				 * model through checkInMediaDisplayStateDataModel, so every checked-out model
				 * should be checked back in.
				 */
				private ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> modelDataHolder = new ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter>() {

					@Override
					public MutableModelNG<ReportImagesMediaDisplayStateParameter> checkOut(GlobalMediaIdentifier requestedEntityIdentifier) {
						return checkOutMediaDisplayStateDataModel(requestedEntityIdentifier, getViewerContext());
					}

					@Override
					public void checkIn(ModelNG<ReportImagesMediaDisplayStateParameter> entityInstance) {
						checkInMediaDisplayStateDataModel(entityInstance);
					}
				};
			}
		}
	}

	/**
	 * Creates and returns {@link ReportApiClient} instance and {@code Destroyable} instance
	 * that can be used for destroy API client and used resources. If no report API URL
	 * is configured then it will return {@link ReportApiClient#NO_REPORT_API_CLIENT}.
	 * @param reportApiUrl endpoint URL of the report API
	 * @param messageTarget message target for {@link ReportApiClient}
	 * @param mediaSetProvider provider of media set for {@link ReportApiClient}
	 * @param apiExecutor which performs the API calls
	 * @param downloadExecutor which performs the download operations
	 * @param decodingExecutor which performs the decoding operations
	 * @param mediaCommClientManager provides the media communication client for the endpoint URL
	 * @return created API client and {@code Destroyable}
	 */
	protected Tuple2<ReportApiClient, Destroyable> createReportApiClient(URL reportApiUrl, MessageTarget messageTarget, Provider<ViewerMediaSet> mediaSetProvider, Executor apiExecutor, Executor downloadExecutor, Executor decodingExecutor, MediaCommClientManager mediaCommClientManager) {
		// A null URL disables the whole report feature by returning the sentinel pair instead of a
		// client.
		if (reportApiUrl != null) {
			// The implementation is both the client and its own Destroyable, which is why it fills
			// both tuple slots.
			ReportApiClientImpl client = new ReportApiClientImpl(new ReportApiMediaCommImpl(mediaCommClientManager.getMediaCommClient(reportApiUrl)), mediaSetProvider, apiExecutor, downloadExecutor, decodingExecutor, messageTarget);
			return new Tuple2<ReportApiClient, Destroyable>(client, client);
		} else {
			LOGGER.info("Report API is disabled");
			return new Tuple2<ReportApiClient, Destroyable>(ReportApiClient.NO_REPORT_API_CLIENT, Destroyable.NO_DESTROYABLE);
		}
	}

	/**
	 * Creates and returns {@code ManageableExecutor} which perform the
	 * API calls.
	 * @return manageable executor
	 */
	protected ManageableExecutor createApiExecutor() {
		// The constructor passes the result into createReportApiClient as the API executor,
		// separate from the shared download and decoding executors.
		return new FifoThreadedQueuedExecutor(1, "report-api");
	}
}
