/*
 * Adds image analysis to the viewer at three nested levels: application, viewport and image
 * display. The application installation creates four ViewerContext-keyed registries, builds the
 * API client and model manager only when a usable analysis URL is configured, and hangs a download
 * controller and a right-sidebar section off the application-level registry values. Each image
 * display installation then sets its own proxies and action set into those registries under its
 * own context and adds a renderer and tooltip provider. On slide open the per-slide model and
 * viewport state are checked out by slide media reference and plugged into the proxies; on slide
 * close they are unplugged and checked back in.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.ManageableExecutor;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableObservableProviderProxy;
import com.quatetix.mscope.common.provider.SettableObservableProviderProxyImpl;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.ObservableProviderProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelConverter;
import com.quatetix.mscope.commonviewer.common.modelng.model.AutoModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.util.ClipboardUtil;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.idd.single.NoTagParserSingleImageDownloader;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.analysis.AnalysisApi;
import com.quatetix.mscope.media.comm.client.service.analysis.AnalysisApiImpl;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.analysis.action.AnalysisActionSet;
import com.quatetix.mscope.viewer.component.analysis.render.AnalysisRenderer;
import com.quatetix.mscope.viewer.component.analysis.render.AnalysisTooltipProvider;
import com.quatetix.mscope.viewer.component.analysis.request.FormContdAnalysisParameterSource;
import com.quatetix.mscope.viewer.component.analysis.sidebar.AnalysisSidebarContent;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.Frame;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * A component providing functions for performing Analyses on imaged slides and including the
 * generated result images in the image viewer.
 */
public class AnalysisComponent extends AbstractComponent {
    private static final Logger LOGGER = Logger.getLogger(AnalysisComponent.class);
    /**
     * Used as the component identifier, as the sidebar section identifier and as the source passed
     * to handleError on API failures.
     */
    public static final String COMPONENT_IDENTIFIER = "analysis";

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    /**
     * All application-wide setup happens in the installation's constructor; the viewport and image
     * display levels are created later through its overrides.
     */
    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new AnalysisApplicationInstallation(this, applicationContext);
    }

    /**
     * Non-static inner installations reach these registries, the client and the model manager, so
     * every image display shares them.
     */
    public static class  AnalysisApplicationInstallation extends AbstractInternalApplicationInstallation {
        private final AnalysisComponent component;

        /**
         * Each registry is built from a proxy generator given a default: the analyses parameter
         * set, no analysis, an empty result image name and no actions.
         */
        private final SingleValueRegistry<ViewerContext, ModelNG<ImageAnalysisParameter>>               analysesModelRegistry;
        private final SingleValueRegistry<ViewerContext, ObservableProvider<ModelNG<AnalysisParameter>>> activeAnalysisProviderRegistry;
        private final SingleValueRegistry<ViewerContext, ObservableProvider<String>>                    activeResultImageRegistry;

        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<AnalysisAction>>            actionRegistry;

        /**
         * Null exactly when analysisApiClient is null; doOpenSlide and doCloseSlide call it
         * unguarded, which relies on no image display installation existing in that case.
         */
        private final AnalysisModelManager modelManager;
        /**
         * Null means the feature is off: the sidebar section is disabled and
         * doInstallIntoViewportContext returns no installation.
         */
        private final AnalysisApiClient analysisApiClient;

        public AnalysisApplicationInstallation(final AnalysisComponent component, ApplicationContext applicationContext) {
            super(applicationContext, component);
            this.component = component;

            // The registries must exist before the download controller and sidebar content below,
            // which read their application-level values.
            activeAnalysisProviderRegistry =
                applicationContext.createRegistry(new ObservableProviderProxyGenerator<>(AnalysisParameter.NO_ANALYSIS));
            activeResultImageRegistry =
                applicationContext.createRegistry(new ObservableProviderProxyGenerator<>(""));
            analysesModelRegistry =
                applicationContext.createRegistry(new ModelNGProxyGenerator<>(ImageAnalysisParameter.IMAGES_ANALYSES_PARAMETER_SET));

            actionRegistry = 
                applicationContext.createRegistry(new ActionSetProxyGenerator<>(AnalysisAction.NO_ACTION_SET));

            // Null when the configured URL is empty or malformed, see getAnalysisApiURL.
            final URL url = getAnalysisApiURL(applicationContext.getBasicConfiguration());
            if (url != null) {
                final MediaCommClient mediaCommClient = applicationContext.getMediaCommClientManager().getMediaCommClient(url);
                // API calls run through the executor from createApiExecutor, and any failure
                // reaches the application's error handler with the exception's own message and
                // this component's identifier.
                analysisApiClient = component.createAnalysisApiClient(
                    d(new AnalysisApiImpl(mediaCommClient)),
                    d(component.createApiExecutor()),
                    new FailureHandler() {
                        @Override
                        public void handleFailure(ProcessExecutable executable, Exception e) {
                            applicationContext.handleError(
                                    e.getMessage(), COMPONENT_IDENTIFIER, e);
                        }
                    });
                // The model manager issues its requests through the same client and uses the
                // shared MemoryManager instance.
                modelManager = d(new AnalysisModelManager(analysisApiClient, MemoryManager.getInstance()));
            } else {
                // Both finals must be assigned on this path too; later code tests
                // analysisApiClient to tell the two cases apart.
                analysisApiClient = null;
                modelManager = null;
            }

            // The action set is read for the application context so its actions can be handed to
            // the sidebar content, which is built once for the whole application.
            final ActionSet<AnalysisAction> actionSet = actionRegistry.getValue(applicationContext);

            // Built even when no URL is configured. It watches the application-level active
            // analysis and result image providers and asks the downloader for the image; download
            // failures are reported through AnalysisApiFailureHandler with a fixed message, using
            // the application's default download and workhorse executors.
            d(new AnalysisImageDownloadController(
                new AnalysisImageDownloader(new NoTagParserSingleImageDownloader(new AnalysisApiFailureHandler(applicationContext), applicationContext.getDefaultDownloadExecutor(), applicationContext.getDefaultWorkhorseExecutor()), new MutableModelConverter<>(), applicationContext),
                activeAnalysisProviderRegistry.getValue(applicationContext),
                activeResultImageRegistry.getValue(applicationContext)
            ));

            // The sidebar gets the analyses model, both active-value providers and five actions:
            // select analysis, select result image, prepare and request, delete selected and copy
            // result image.
            final SidebarContent sideBarContent =
                d(component.createAnalysisSidebarContent(
                    analysesModelRegistry.getValue(applicationContext),
                    activeAnalysisProviderRegistry.getValue(applicationContext),
                    actionSet.getAction(AnalysisAction.SELECT_ANALYSIS_ACTION),
                    activeResultImageRegistry.getValue(applicationContext),
                    actionSet.getAction(AnalysisAction.SELECT_RESULT_IMAGE_ACTION),
                    actionSet.getAction(AnalysisAction.PREPARE_AND_REQUEST_ANALYSIS_ACTION),
                    actionSet.getAction(AnalysisAction.DELETE_SELECTED_ANALYSIS_ACTION),
                    actionSet.getAction(AnalysisAction.COPY_RESULT_IMAGE_ACTION)
                ));

            final SidebarSectionModelImpl sModel = d(new SidebarSectionModelImpl(COMPONENT_IDENTIFIER, TranslationUtil.getMessage("view.analysis.label.analysis")));
            // The section is still added without a client, but shown disabled.
            sModel.setEnabled(analysisApiClient != null);
            u(applicationContext.getRightSidebarManager().addSection(sModel, sideBarContent));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(final ViewportContext viewportContext) {
            if (analysisApiClient != null) {
                return new AnalysisViewportInstallation(viewportContext);
            }
            return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
        }

        public class AnalysisViewportInstallation extends AbstractInternalViewportInstallation {
            public AnalysisViewportInstallation(final ViewportContext viewportContext) {
                super(viewportContext, AnalysisApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(final ViewerImageDisplayContext imageDisplayContext) {
                return new AnalysisImageDisplayInstallation(imageDisplayContext);
            }

            /**
             * Holds the per-display state. The proxies stay fixed for the installation's lifetime
             * while the values they proxy change on each slide open and close.
             */
            public class AnalysisImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {
                private final AnalysisViewportStateManager viewportStateManager;

                private final MutableModelNGProxyImpl<ImageAnalysisParameter>
                    modelProxy;
                private final SettableObservableProviderProxy<ModelNG<AnalysisParameter>>
                    activeAnalysisProviderProxy;
                private final SettableObservableProviderProxy<String>
                    activeResultImageProviderProxy;
                private final AnalysisActionSet
                    actionSet;

                /**
                 * Set in doOpenSlide and handed back in doCloseSlide; null until the first slide
                 * is opened.
                 */
                private AnalysisViewportState viewportState;

                public AnalysisImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext) {
                    super(imageDisplayContext, AnalysisViewportInstallation.this);

                    viewportStateManager = d(new AnalysisViewportStateManager());

                    // Until a slide opens, the proxies give the same defaults as the registry
                    // generators: no analysis, an empty result image name and the analyses
                    // parameter set.
                    activeAnalysisProviderProxy = d(
                            new SettableObservableProviderProxyImpl<>(AnalysisParameter.NO_ANALYSIS));
                    activeResultImageProviderProxy = d(
                            new SettableObservableProviderProxyImpl<>(""));
                    modelProxy = d(new MutableModelNGProxyImpl<>(ImageAnalysisParameter.IMAGES_ANALYSES_PARAMETER_SET));

                    // Registering the proxies under this display's context is what makes registry
                    // lookups for this display see its own values rather than the defaults.
                    u(analysesModelRegistry.setValue(imageDisplayContext, modelProxy));
                    u(activeAnalysisProviderRegistry.setValue(imageDisplayContext, activeAnalysisProviderProxy));
                    u(activeResultImageRegistry.setValue(imageDisplayContext, activeResultImageProviderProxy));

                    // Exposes the model currently provided by activeAnalysisProviderProxy as a
                    // ModelNG, so the action set and renderer follow changes to the active
                    // analysis.
                    final ModelNG<AnalysisParameter> activeModelProxy =
                        d(new AutoModelNGProxy<>(AnalysisParameter.ANALYSIS_PARAMETER_SET, activeAnalysisProviderProxy));

                    // The result image proxy is passed twice, once as provider and once as
                    // settable target. Analysis parameters come from a form whose parent frame is
                    // looked up through ParentProvider, and the copy action sends images to the
                    // clipboard target.
                    actionSet =
                        d(AnalysisActionSet.createActionSet(
                            modelProxy,
                            activeModelProxy,
                            activeAnalysisProviderProxy,
                            activeResultImageProviderProxy,
                            activeResultImageProviderProxy,
                            analysisApiClient,
                            new FormContdAnalysisParameterSource(
                                imageDisplayContext,
                                new ParentProvider(imageDisplayContext),
                                imageDisplayContext.getUnifiedSelector()
                            ),
                            imageDisplayContext.getActiveSlideDescriptionProvider(),
                            imageDisplayContext.getImageStateProvider(),
                            component.createClipboardTarget(),
                            imageDisplayContext.getMessageTarget()
                        ));

                    // Registering the action set here gives the application-level sidebar actions
                    // their per-display implementation for this context.
                    u(actionRegistry.setValue(imageDisplayContext, actionSet));

                    // The renderer draws from the active analysis model and the active result
                    // image name; the tooltip provider reads only the active analysis.
                    u(imageDisplayContext.addImageAddOnRenderer(
                        d(new AnalysisRenderer(activeModelProxy, activeResultImageProviderProxy))));
                    u(imageDisplayContext.addTooltipProvider(
                            new AnalysisTooltipProvider(activeAnalysisProviderProxy)));
                }

                @Override
                protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
                    // Vetoers are forwarded to the action set, whatever identifier they are
                    // installed under.
                    return actionSet.addVetoer(vetoer);
                }

                @Override
                protected Uninstaller doInstallSeDesContext(final SeDesContext context) {
                    // The client is given the active analysis and result image proxies, the select
                    // actions for both and the analyses model proxy of this display.
                    return context.addClient(d(new AnalysisSeDesContextClient(
                        activeAnalysisProviderProxy,
                        activeResultImageProviderProxy,
                        actionSet.getAction(AnalysisAction.SELECT_ANALYSIS_ACTION),
                        actionSet.getAction(AnalysisAction.SELECT_RESULT_IMAGE_ACTION),
                        modelProxy
                    )));
                }

                /**
                 * Both the model and the viewport state are keyed by the slide's media reference,
                 * so reopening a slide gets the entry for that reference from the managers.
                 * viewportState must be assigned before the active proxies are pointed at its
                 * analysis and result image states.
                 */
                @Override
                protected void doOpenSlide(DisplayedSlideDescription slideDescription, Media media) {
                    modelProxy.setProxiedValue(
                        modelManager.checkOut(slideDescription.getSlideMediaReference()));
                    viewportState =
                        viewportStateManager.checkOut(slideDescription.getSlideMediaReference());
                    activeAnalysisProviderProxy.setProxiedValue(viewportState.getActiveAnalysisState());
                    activeResultImageProviderProxy.setProxiedValue(viewportState.getActiveResultImageState());
                }

                @Override
                protected void doCloseSlide() {
                    modelManager.checkIn(modelProxy.unsetProxiedValue());
                    activeResultImageProviderProxy.unsetProxiedValue();
                    activeAnalysisProviderProxy.unsetProxiedValue();
                    viewportStateManager.checkIn(viewportState);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty setting and for any string java.net.URL rejects; a value
     * with no protocol prefix throws MalformedURLException, logs a warning and yields null.
     */
    private static URL getAnalysisApiURL(final BasicConfiguration configuration) {
        final String url = configuration.getAnalysisApiUrl();
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            LOGGER.warn("Invalid analysis API URL: " + url);
            return null;
        }
    }

    /**
     * Used only for image downloads; unlike the API client's handler it reports a fixed message
     * instead of the exception's message.
     */
    private static class AnalysisApiFailureHandler implements FailureHandler {
        private final ViewerContext context;

        private AnalysisApiFailureHandler(final ViewerContext context) {
            this.context = context;
        }

        @Override
        public void handleFailure(ProcessExecutable executable, Exception e) {
            context.handleError("Error while retrieving analysis information.",
                    COMPONENT_IDENTIFIER, e);
        }
    }

    /**
     * Creates the sidebar content of the analysis section.
     */
    protected AnalysisSidebarContent createAnalysisSidebarContent(
            final ModelNG<ImageAnalysisParameter>                 imageAnalysisModel,
            final ObservableProvider<ModelNG<AnalysisParameter>>  activeAnalysisProvider,
            final ActionNGWithParam<ModelNG<AnalysisParameter>>   setActiveAnalysisAction,
            final ObservableProvider<String>                      activeResultImageProvider,
            final ActionNGWithParam<String>                       setActiveResultImageAction,
            final ActionNGWithParam<AnalysisAlgorithm>            createAnalysisAction,
            final ActionNGNoParam                                 deleteSelectedAnalysisAction,
            final ActionNGNoParam                                 copyResultImageAction
    ) {
        // Protected so a subclass can supply different sidebar content with the same inputs.
        return new AnalysisSidebarContent(imageAnalysisModel, activeAnalysisProvider, setActiveAnalysisAction,
                activeResultImageProvider, setActiveResultImageAction, createAnalysisAction, deleteSelectedAnalysisAction,
                copyResultImageAction);
    }

    /**
     * Creates a ManageableExecutor which runs the analysis API calls one after another in FIFO order.
     */
    protected ManageableExecutor createApiExecutor() {
        // One named FIFO queue, so analysis API calls are executed in submission order.
        return new FifoThreadedQueuedExecutor("analysisMediaComm");
    }

    protected AnalysisApiClient createAnalysisApiClient(
            AnalysisApi analysisApi, Executor apiCallExecutor, FailureHandler failureHandler) {
        // Protected factory, so a subclass can replace the client; the caller passes in the API,
        // executor and failure handler.
        return new AnalysisApiClient(analysisApi, apiCallExecutor, failureHandler);
    }

    protected Handler<Image> createClipboardTarget() {
        // Passed to the action set, where copied result images end up on the system clipboard.
        return new Handler<Image>() {
            @Override
            public void handle(Image image) {
                ClipboardUtil.copyToClipboard(image);
            }
        };
    }

    /**
     * Looks up the frame on every call, so the form always gets the viewport's current parent
     * frame rather than one captured at construction.
     */
    private static class ParentProvider implements Provider<Frame> {
        private final ViewerImageDisplayContext context;

        private ParentProvider(final ViewerImageDisplayContext context) {
            this.context = context;
        }

        @Override
        public Frame getValue() {
            return context.getViewportContext().getParentFrame();
        }
    }
}
