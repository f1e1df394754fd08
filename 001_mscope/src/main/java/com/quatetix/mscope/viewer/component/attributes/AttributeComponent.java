/*
 * Registers the attribute feature with the viewer at three levels: application, viewport and image
 * display. At application level it picks one of two set-ups from the basic configuration. The
 * active set-up builds the attributes API client and a model generator, adds the right and left
 * sidebar sections, and adds the overlay toggle button. Each image display then creates its own
 * action set and overlays over the shared data and display-state models. The display's action set
 * is stored in a registry keyed by viewer context. The disabled set-up only adds disabled sidebar
 * sections and a button whose state is always false.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApiImpl;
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
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeOverlay;
import com.quatetix.mscope.viewer.component.attributes.overlays.ManufacturerLogoOverlay;
import com.quatetix.mscope.viewer.component.attributes.overlays.OverlayAttributesProvider;
import com.quatetix.mscope.viewer.component.attributes.overlays.WatermarkOverlay;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.DisabledSidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Entry point of the feature. Both application installations and the image display installation
 * share the static CONFIG, so their parameter sets and state serializer always match.
 */
public class AttributeComponent extends AbstractComponent {
    private static final Logger LOGGER = Logger.getLogger(AttributeComponent.class);

    public static final String COMPONENT_IDENTIFIER = "attributes";

    public static final String ATTRIBUTE_OVERLAY_BUTTON = "attributeOverlay";

    public static final String ATTRIBUTES_SIDEBAR_LABEL_MSG_ID = "viewer.views.tools.attributes.label";
    public static final String ATTRIBUTES_SIDEBAR_TITLE_MSG_ID = "viewer.views.tools.attributes";

    /**
     * Data models are keyed by AttributeParameter and display-state models by
     * AttributeStateParameter. The display state is persisted through
     * AttributeStateSerializerDeserializer. The other three type slots use NoDataParameter.
     */
    private static final ApplicationInstallationConfig<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> CONFIG =
            new ApplicationInstallationConfigBuilder
                    <AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter>()
                    .setDataParamSet(AttributeParameter.ATTRIBUTES_PARAMETER_SET)
                    .setDisplayStateDataParamSet(AttributeStateParameter.ATTRIBUTE_STATE_PARAMETER_SET)
                    .setDisplayStateDataSerializer(new AttributeStateSerializerDeserializer())
                    .build();

    /**
     * The choice is made once per application context from BasicConfiguration.isShowAttributes().
     * It is not re-evaluated later, so switching the flag needs a new installation.
     */
    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        BasicConfiguration basicConfiguration = applicationContext.getBasicConfiguration();
        if (basicConfiguration.isShowAttributes()) {
            return new AttributesApplicationInstallation(applicationContext, this);
        } else {
            return new NoAttributesApplicationInstallation(applicationContext, this);
        }
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    /**
     * Full installation, used when attributes are shown. The fields below are read by the nested
     * viewport and image display installations through the enclosing instance, so they are final
     * and set once in the constructor.
     */
    static class AttributesApplicationInstallation extends
            AbstractInternalApplicationInstallation<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {
        /**
         * Holds one action set per viewer context. Image displays store their own set here, and
         * the sidebar and button use the value looked up for the application context.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<AttributeAction>> actionRegistry;
        /**
         * Configured watermark pattern. An empty or null value means no watermark overlay is
         * added.
         */
        private final String watermarkFormat;
        private final Boolean manufacturerLogoVisible;
        /**
         * Configured keys that each image display writes into its state model as the initial
         * overlay attribute selection.
         */
        private final Iterable<String> attributeKeys;
        private final AttributesApi attributesApi;
        private final AttributeModelGenerator attributeModelGenerator;

        /**
         * The order matters: the API client must exist before the model generator, and the action
         * set must be fetched from the registry before the sidebar view and button are built from
         * it.
         */
        AttributesApplicationInstallation(ApplicationContext applicationContext, AttributeComponent component) {
            super(CONFIG, applicationContext, component);

            // The registry falls back to AttributeAction.NO_ACTION_SET through the proxy generator
            // when no concrete set has been stored for a context.
            actionRegistry = applicationContext.createRegistry(
                    new ActionSetProxyGenerator<>(AttributeAction.NO_ACTION_SET));
            watermarkFormat = applicationContext.getBasicConfiguration().getWatermarkPattern();
            attributeKeys = applicationContext.getBasicConfiguration().getAttributesToDisplay();
            manufacturerLogoVisible = applicationContext.getBasicConfiguration().isManufacturerLogoInViewerVisible();
            AttributesVisibility attributesVisibility = applicationContext.getBasicConfiguration().getAttributesVisibility();

            // Resolved through the overridable getAttributesApi. It yields
            // AttributesApi.NO_ATTRIBUTES_API when the configured URL is empty or malformed.
            attributesApi = component.getAttributesApi(applicationContext.getBasicConfiguration(),
                    applicationContext.getMediaCommClientManager());
            // Any exception from the asynchronous permission or attribute fetch is reported to the
            // application as "Failed to retrieve attributes" under the component identifier.
            // Fetches run on the application's default download executor.
            attributeModelGenerator = d(new AttributeModelGenerator(attributesApi, applicationContext.getMediaSetProvider(), new FailureHandler() {
                @Override
                public void handleFailure(ProcessExecutable executable, Exception e) {
                    applicationContext.handleError("Failed to retrieve attributes", COMPONENT_IDENTIFIER, e);
                }
            }, applicationContext.getDefaultDownloadExecutor(), attributesVisibility));

            // Looked up for the application context rather than for a particular image display.
            // The view and button below therefore use the registry's proxied set, not one
            // display's concrete set.
            ActionSet<AttributeAction> actionSet = actionRegistry.getValue(applicationContext);

            // The sidebar view model is fed from the data model registry's value for the
            // application context.
            AttributeSidebarViewModel viewModel = d(new AttributeSidebarViewModel(getDataModelRegistry().getValue(applicationContext)));

            // Goes through the overridable createRightSidebarContent, so subclasses can swap the
            // right-hand view.
            SidebarContent view = d(component.createRightSidebarContent(viewModel, actionSet, attributesVisibility));

            SidebarSectionModelImpl sectionModel = d(
                    new SidebarSectionModelImpl(COMPONENT_IDENTIFIER,
                            TranslationUtil.getMessage(ATTRIBUTES_SIDEBAR_LABEL_MSG_ID),
                            TranslationUtil.getMessage(ATTRIBUTES_SIDEBAR_TITLE_MSG_ID)));
            u(applicationContext.getRightSidebarManager().addSection(sectionModel, view));

            // The same local variable is reused for the left-hand section. This compiles only
            // because SlideDescriptionSidebarModel is assignable to SidebarSectionModelImpl. The
            // section follows the active slide description.
            sectionModel = d(new SlideDescriptionSidebarModel(applicationContext.getActiveSlideDescriptionProvider()));
            u(applicationContext.getLeftSidebarManager().addSection(sectionModel, d(component.createLeftSidebarContent(applicationContext))));

            // The button triggers the toggle action. Its state provider reads
            // SHOW_ATTRIBUTE_OVERLAY_PARAMETER from the application context's display-state model.
            u(applicationContext.addButton(ATTRIBUTE_OVERLAY_BUTTON, actionSet.getAction(AttributeAction.TOGGLE_ATTRIBUTE_OVERLAY_ACTION),
                    d(new SimpleModelObservableProvider<>(AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER, getDisplayStateDataModelRegistry().getValue(applicationContext)))));

        }

        /**
         * Called per media identifier. The returned model starts empty and is filled later by the
         * generator's asynchronous fetches. NO_DESTROYABLE is paired with it because no extra
         * resource is created per model here.
         */
        @Override
        protected Tuple2<ManageableModelNG<AttributeParameter>, Destroyable> generateDataModelInstance(GlobalMediaIdentifier mediaIdentifier) {
            return new Tuple2<ManageableModelNG<AttributeParameter>, Destroyable>(
                    attributeModelGenerator.createAttributeModel(mediaIdentifier), Destroyable.NO_DESTROYABLE);
        }

        /**
         * Each viewport gets its own installation, nested in this one so it can reach the shared
         * fields.
         */
        @Override
        protected AttributesViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return new AttributesViewportInstallation(viewportContext);
        }

        /**
         * Viewport-level installation. Its only job is to create one image display installation
         * per image display context.
         */
        public class AttributesViewportInstallation
                extends AbstractInternalViewportInstallation<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {
            AttributesViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, AttributesApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            /**
             * Per-display wiring of state, actions and overlays. The context is kept so
             * doOpenSlide can reach the application configuration.
             */
            public class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {
                private ViewerImageDisplayContext imageDisplayContext;

                /**
                 * The active data model is shared with the sidebar for the same media. The
                 * display-state model holds the overlay selection and visibility for this display.
                 */
                ImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext) {
                    super(CONFIG, imageDisplayContext, AttributesViewportInstallation.this);
                    this.imageDisplayContext = imageDisplayContext;

                    ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider = imageDisplayContext.getActiveSlideDescriptionProvider();
                    MutableModelNG<AttributeParameter> model = getActiveDataModel();
                    MutableModelNG<AttributeStateParameter> stateModel = getActiveDisplayStateDataModel();
                    // The configured attribute keys overwrite the overlay selection on every new
                    // image display. This happens before the provider and overlays are built, so
                    // they see the configured selection from the start.
                    stateModel.giveWriteAccessTo(new ModelNGWriteClient<AttributeStateParameter>() {
                        @Override
                        public void accessMutableModel(ModelNGWriteAccess<AttributeStateParameter> modelAccess) {
                            modelAccess.setValue(AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER, attributeKeys);
                        }
                    });
                    // Combines the data model and state model to supply the attributes drawn by
                    // the overlay. The same instance is passed to the action set so actions and
                    // overlay agree.
                    OverlayAttributesProvider attributesProvider = d(new OverlayAttributesProvider(model, stateModel));
                    // Actions get this display's models, the API client, the download executor and
                    // the viewport context. They can then run remote updates and act on the
                    // viewport.
                    ProxyableActionSet<AttributeAction> actionSet = d(AttributeAction.createActionSet(
                            model, stateModel, attributesProvider, slideDescriptionProvider, attributesApi,
                            imageDisplayContext, imageDisplayContext.getViewportContext().getApplicationContext().getDefaultDownloadExecutor(),
                            imageDisplayContext.getViewportContext()));
                    // Storing the set under this display's context lets the registry hand it out
                    // for this context instead of NO_ACTION_SET.
                    u(actionRegistry.setValue(imageDisplayContext, actionSet));

                    // The watermark overlay is added only when a pattern is configured. It renders
                    // from the data model, so it reflects attributes as they arrive.
                    if (!StringUtils.isEmpty(watermarkFormat)) {
                        u(imageDisplayContext.addOverlayRenderer(
                                d(new WatermarkOverlay(watermarkFormat, model))));
                    }

                    // The attribute overlay is always added. Whether it is visible is governed by
                    // the state model.
                    u(imageDisplayContext.addOverlayRenderer(d(new AttributeOverlay(stateModel, attributesProvider))));

                    // The logo component sits at position S and is hidden while the mouse is over
                    // the display.
                    if (manufacturerLogoVisible) {
                        u(imageDisplayContext.addOverlayComponent("attributes",
                                d(new ManufacturerLogoOverlay(slideDescriptionProvider)), OverlayComponentPosition.S,
                                InteractiveImageDisplayContext.VisibilityOption.HIDE_ON_MOUSE_OVER));
                    }
                }

                /**
                 * Copies the slide's own attributes into the data model when a slide is opened.
                 */
                @Override
                protected void doOpenSlide(DisplayedSlideDescription dsd, Media media) {

                    MutableModelNG<AttributeParameter> model = getActiveDataModel();
                    // Stacks are refreshed on every open, since the shown image can change within
                    // the same media. Otherwise copying happens only once, when no image
                    // attributes are stored yet and the slide has some.
                    if (media.isStack() || (!model.hasValue(AttributeParameter.IMAGE_ATTRIBUTES_PARAMETER) &&
                            dsd.getSlideModel().hasAttributes())) {
                        model.giveWriteAccessTo(new ModelNGWriteClient<AttributeParameter>() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void accessMutableModel(ModelNGWriteAccess<AttributeParameter> modelAccess) {
                                // The old values are cleared first so a stack refresh does not
                                // keep attributes of the previous image.
                                modelAccess.unsetValue(AttributeParameter._IMAGE_ATTRIBUTES_PARAMETER);
                                AttributesVisibility attributesVisibility = imageDisplayContext.getViewportContext().getApplicationContext().getBasicConfiguration().getAttributesVisibility();
                                // When image attributes are configured off, the value stays unset.
                                // The hasValue check above then stays false, so later opens repeat
                                // this step with the same result.
                                if (attributesVisibility.isShowImageAttributes()) {
                                        for (NameValuePair nvp : dsd.getSlideModel().getSlideAttributes()) {
                                            List<String> attributesToHide = attributesVisibility.getAttributesToHide();
                                            String attributeName = nvp.getName();
                                            // Hidden names are dropped by exact match. For
                                            // example, slide attributes A=1 and B=2 with hide list
                                            // [B] store only A=1.
                                            if (!attributesToHide.contains(attributeName)) {
                                                modelAccess.putElement(AttributeParameter._IMAGE_ATTRIBUTES_PARAMETER, attributeName, nvp.getValue());
                                            }
                                        }
                                    }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Disabled installation, used when attributes are off. It keeps the same sidebar slots and
     * button identifier so the layout stays the same, but installs nothing per viewport.
     */
    static class NoAttributesApplicationInstallation extends
            AbstractInternalApplicationInstallation<AttributeParameter, NoDataParameter, NoDataParameter, AttributeStateParameter, NoDataParameter> {
        NoAttributesApplicationInstallation(ApplicationContext applicationContext, AttributeComponent component) {
            super(CONFIG, applicationContext, component);

            // Both sidebar sections are added as disabled models with no content.
            u(applicationContext.getRightSidebarManager().addSection(
                    new DisabledSidebarSectionModelImpl(COMPONENT_IDENTIFIER,
                            TranslationUtil.getMessage(ATTRIBUTES_SIDEBAR_LABEL_MSG_ID),
                            TranslationUtil.getMessage(ATTRIBUTES_SIDEBAR_TITLE_MSG_ID)),
                    SidebarContent.NO_SIDEBAR_CONTENT));
            u(applicationContext.getLeftSidebarManager().addSection(SlideDescriptionSidebarModel.DISABLED_SLIDE_DESCRIPTION_SIDEBAR_SECTION_MODEL, SidebarContent.NO_SIDEBAR_CONTENT));
            // The button gets the no-op toggle action, and its state is a constant false.
            u(applicationContext.addButton(ATTRIBUTE_OVERLAY_BUTTON, AttributeAction.NO_ACTION_SET.getAction(AttributeAction.TOGGLE_ATTRIBUTE_OVERLAY_ACTION),
                    new SingleValueProvider<>(false)));
        }

        /**
         * No viewport installation, so no overlays, actions or slide attribute copying happen per
         * display.
         */
        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
        }
    }

    /**
     * Returns a live client only for a non-empty, well-formed URL. The client is obtained from the
     * media communication client manager for that URL. Both failure paths fall through to
     * NO_ATTRIBUTES_API.
     */
    protected AttributesApi getAttributesApi(BasicConfiguration configuration,
                                             MediaCommClientManager mediaCommClientManager) {
        String attributesApiUrl = configuration.getAttributesApiUrl();
        if (!StringUtils.isEmpty(attributesApiUrl)) {
            try {
                URL url = new URL(attributesApiUrl);
                return new AttributesApiImpl(mediaCommClientManager.getMediaCommClient(url));
            } catch (MalformedURLException e) {
                // A malformed URL is only logged at warn level and does not abort installation.
                LOGGER.warn("Invalid annotation API URL: " + attributesApiUrl);
            }
        }
        return AttributesApi.NO_ATTRIBUTES_API;
    }

    /**
     * Overridable factory. The view gets the update and overlay-selection actions from the given
     * set, plus the visibility rules.
     */
    protected SidebarContent createRightSidebarContent(AttributeSidebarViewModel viewModel, ActionSet<AttributeAction> actionSet,
                                                       AttributesVisibility attributesVisibility) {
        return new AttributeSidebarView(viewModel,
                actionSet.getAction(AttributeAction.UPDATE_ATTRIBUTE_ACTION),
                actionSet.getAction(AttributeAction.SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION), attributesVisibility);
    }

    /**
     * Overridable factory for the left-hand content, driven by the active slide description.
     */
    protected SidebarContent createLeftSidebarContent(ApplicationContext applicationContext) {
        return new SlideDescriptionSidebarContent(applicationContext.getActiveSlideDescriptionProvider());
    }
}
