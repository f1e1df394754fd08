/*
 * Plugs image selection state into the viewer at three nested levels: an application installation,
 * one installation per viewport, and one per image display inside that viewport. The application
 * level creates two registries keyed by ViewerContext, one for ImageSelection providers and one
 * for action sets. It also adds a sidebar section whose view uses the action set registered for
 * the application context. Each image display installation builds a provider and an action set
 * over its active media display state model and stores them in those registries. Per-slide models
 * are checked against the slide's image count when they are created.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.ObservableProviderProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.imaging.util.ImageSelection;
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
import com.quatetix.mscope.viewer.component.imageselection.action.ImageSelectionActionSet;

public class ImageSelectionComponent extends AbstractComponent {

    public static final String COMPONENT_IDENTIFIER = "imageSelection";

    /**
     * Declares only the media display state data: its parameters come from
     * IMAGE_SELECTION_PARAMETER_SET and its serializer is ImageSelectionSerializer, while the
     * other four data slots stay NoDataParameter. The same CONFIG is passed to both the
     * application and the image display installations.
     */
    static final ApplicationInstallationConfig<NoDataParameter, NoDataParameter,
        NoDataParameter, NoDataParameter, ImageSelectionParameter> CONFIG
        = new ApplicationInstallationConfigBuilder<NoDataParameter, NoDataParameter,
        NoDataParameter, NoDataParameter, ImageSelectionParameter>()
        .setMediaDisplayStateDataParamSet(ImageSelectionParameter.IMAGE_SELECTION_PARAMETER_SET)
        .setMediaDisplayStateDataSerializer(new ImageSelectionSerializer())
        .build();

    public ImageSelectionComponent() {

    }

    /**
     * Only COMPONENT_IDENTIFIER is returned, so every instance reports the same identifier.
     */
    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    /**
     * Each call builds a fresh installation for the given context and passes this component, so
     * that the installation can call createImageSelectionSidebarView.
     */
    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new ImageSelectionApplicationInstallation(applicationContext, this);
    }

    static class ImageSelectionApplicationInstallation extends AbstractInternalApplicationInstallation<NoDataParameter,
        NoDataParameter, NoDataParameter, NoDataParameter, ImageSelectionParameter> {

        /**
         * Image display installations store their provider here under their own context; the proxy
         * generator is built around ImageSelection.DEFAULT_IMAGE_SELECTION.
         */
        private final SingleValueRegistry<ViewerContext, ObservableProvider<ImageSelection>> imageSelectionProviderRegistry;
        /**
         * Filled per image display, and read once for the application context when the sidebar
         * view is built.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ImageSelectionAction>> actionRegistry;

        ImageSelectionApplicationInstallation(ApplicationContext applicationContext, ImageSelectionComponent component) {
            super(CONFIG, applicationContext, component);

            // Both registries must be assigned before the sidebar step below, because that step
            // reads actionRegistry for the application context.
            this.imageSelectionProviderRegistry = applicationContext.createRegistry(
                new ObservableProviderProxyGenerator<>(ImageSelection.DEFAULT_IMAGE_SELECTION));
            this.actionRegistry = applicationContext.createRegistry(
                new ActionSetProxyGenerator<>(ImageSelectionAction.NO_ACTION_SET));

            // The sidebar model and view are each passed through addDestroyable, and the section
            // itself is removed through the uninstaller returned by addSection.
            this.addUninstaller(applicationContext.getRightSidebarManager().addSection(addDestroyable(
                new ImageSelectionSidebarModel(applicationContext.getActiveSlideDescriptionProvider())),
                this.addDestroyable(component.createImageSelectionSidebarView(
                    applicationContext.getActiveSlideDescriptionProvider(),
                    getMediaDisplayStateDataModelRegistry().getValue(applicationContext),
                    this.actionRegistry.getValue(applicationContext)))));
        }

        /**
         * Lets the base class create the per-slide model, then, through doWithSlideDescription,
         * compares the size of the stored display order with the slide's image count and resets
         * the model when they differ. For example, a stored order of 3 indices on a slide with 4
         * images gives 3 != 4, so the model is reset. A fresh model holds the empty default order
         * of size 0, so it is reset unless the slide has no images.
         */
        @Override
        protected Tuple2<ManageableModelNG<ImageSelectionParameter>, Destroyable> generateMediaDisplayStateModelInstance(
            Tuple2<GlobalMediaIdentifier, ViewerContext> identifier) {

            final Tuple2<ManageableModelNG<ImageSelectionParameter>, Destroyable> result
                = super.generateMediaDisplayStateModelInstance(identifier);

            this.doWithSlideDescription(identifier._1, new Client<DisplayedSlideDescription>() {
                @Override
                public void doWith(DisplayedSlideDescription param) {
                    result._1.giveWriteAccessTo(new ModelNGWriteClient<ImageSelectionParameter>() {
                        @Override
                        public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess) {
                            // reset the selection if the stored order does not match the slide's image count
                            if (CollectionUtil.getSize(modelAccess.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER))
                                != param.getVirtualImage().getPhysicalSlide().getImageCount()) {
                                // The same physical slide that supplied the image count is passed
                                // to the reset, together with write access to this model.
                                ImageSelectionUtils.resetImageSelectionModel(param.getVirtualImage().getPhysicalSlide(),
                                    modelAccess);
                            }
                        }
                    });
                }
            });

            return result;
        }

        /**
         * Each viewport gets its own installation; it is an inner class so that it can reach this
         * application installation's registries.
         */
        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return new ImageSelectionViewportInstallation(viewportContext);
        }

        private class ImageSelectionViewportInstallation extends AbstractInternalViewportInstallation<NoDataParameter,
            NoDataParameter, NoDataParameter, NoDataParameter, ImageSelectionParameter> {

            private ImageSelectionViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, ImageSelectionApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                return new ImageSelectionImageDisplayInstallation(imageDisplayContext);
            }

            private class ImageSelectionImageDisplayInstallation extends AbstractInternalImageDisplayInstallation<NoDataParameter,
                NoDataParameter, NoDataParameter, NoDataParameter, ImageSelectionParameter> {

                private final ObservableProvider<ImageSelection> imageSelectionProvider;
                private final ImageSelectionActionSet actionSet;

                private ImageSelectionImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(CONFIG, imageDisplayContext, ImageSelectionViewportInstallation.this);

                    // The provider must be assigned before the two registrations that follow,
                    // because both of them hand out this same instance.
                    this.imageSelectionProvider = addDestroyable(new ImageSelectionProvider(getActiveMediaDisplayStateModel(),
                        imageDisplayContext.getActiveSlideDescriptionProvider()));
                    this.addUninstaller(imageDisplayContext.setImageSelectionProvider(imageSelectionProvider));
                    this.addUninstaller(imageSelectionProviderRegistry.setValue(imageDisplayContext,
                        imageSelectionProvider));
                    // Built from the same active model and slide description provider, plus the
                    // display's image state provider, and then stored under this display's context
                    // in actionRegistry.
                    this.actionSet = this.addDestroyable(
                        ImageSelectionActionSet.build(getActiveMediaDisplayStateModel(),
                            imageDisplayContext.getActiveSlideDescriptionProvider(),
                            imageDisplayContext.getImageStateProvider()));
                    this.addUninstaller(actionRegistry.setValue(imageDisplayContext,
                        this.actionSet));
                }

                /**
                 * Every vetoer goes to this display's action set regardless of its identifier,
                 * since the identifier argument is not used.
                 */
                @Override
                protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
                    return this.actionSet.addVetoer(vetoer);
                }

                /**
                 * The serialization client receives both the active state model and this display's
                 * action set. It is also kept through addDestroyable, and the returned uninstaller
                 * comes from the context's addClient.
                 */
                @Override
                protected Uninstaller doInstallSeDesContext(SeDesContext context) {
                    return context.addClient(this.addDestroyable(new ImageSelectionSeDesContextClient(
                        getActiveMediaDisplayStateModel(),
                        this.actionSet)));
                }

            }
        }

    }

    /**
     * Hook called from ImageSelectionApplicationInstallation's constructor with the application's
     * slide description provider, media display state model and action set. Overriding it lets a
     * subclass supply another view.
     */
    protected ImageSelectionSidebarView createImageSelectionSidebarView(
        ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
        ModelNG<ImageSelectionParameter> imageSelectionModel,
        ActionSet<ImageSelectionAction> actionSet) {
        return new ImageSelectionSidebarView(mediaDescriptionProvider, imageSelectionModel, actionSet);
    }

}
