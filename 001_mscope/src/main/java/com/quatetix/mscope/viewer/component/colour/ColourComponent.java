/*
 * Plugs colour adjustment into the viewer at application, viewport and image display level. The
 * application installation creates an action registry keyed by ViewerContext, over
 * ActionSetProxyGenerator with NO_ACTION_SET. It also creates a sidebar control view and section
 * on the model for the application context, and gives the view the registry's value for that
 * context. Each image display installation builds its own ColourActionSet plus gamma and rescale
 * filters over the active media display state model. It then stores that set in the registry under
 * its display context. New media models get a fluorescence gamma default when the slide has
 * fluorescence images.
 */
package com.quatetix.mscope.viewer.component.colour;

import static com.quatetix.mscope.viewer.component.colour.ColourAction.NO_ACTION_SET;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.COLOUR_PARAMETER_SET;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.GAMMA_FLUORESCENCE_DEFAULT;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.GAMMA_PARAMETER;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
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
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

public class ColourComponent extends AbstractComponent {

    public static final String COMPONENT_IDENTIFIER = "colour";

    /**
     * Only the media display state data slot uses ColourParameter; the other four slots are
     * NoDataParameter. This same CONFIG object is passed to both the application and the image
     * display installations, so they agree on parameter set and serializer.
     */
    private static final ApplicationInstallationConfig<
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            ColourParameter> CONFIG = new ApplicationInstallationConfigBuilder<
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            ColourParameter>()
                    .setMediaDisplayStateDataParamSet(COLOUR_PARAMETER_SET)
                    .setMediaDisplayStateDataSerializer(new ColourModelSerializer())
                    .build();

    @Override
    public ColourApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new ColourApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    // --------------------------------
    // ApplicationInstallation
    // --------------------------------
    private static class ColourApplicationInstallation extends AbstractInternalApplicationInstallation<
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            NoDataParameter,
            ColourParameter> {

        /**
         * The registry is read at the application context by the sidebar view. It is written at
         * each image display context by ImageDisplayInstallation, which needs a non-static nesting
         * to reach this field.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ColourAction>> actionRegistry;

        private ColourApplicationInstallation(ApplicationContext applicationContext, ColourComponent component) {
            super(CONFIG, applicationContext, component);

            actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<ColourAction>(NO_ACTION_SET));

            // The value taken here is the media display state model registered for the application
            // context itself. Both the sidebar view and the sidebar section are bound to it.
            ModelNG<ColourParameter> model = (ModelNG) getMediaDisplayStateDataModelRegistry().getValue(applicationContext);

            // create the view
            ColourControlToolView view = d(component.createColourControlToolView(model,
                    actionRegistry.getValue(applicationContext)));

            // The view's constructor only stores its arguments, so the widgets exist only after
            // initScene. initScene requeues itself onto the event dispatch thread when called from
            // elsewhere.
            view.initScene();

            // Register the viewer extension.
            SidebarSectionModel ssm = d(new ColourSidebarSectionModel(model));

            // The view is shown in the right sidebar together with its section model. Removing it
            // is left to the uninstaller passed to u().
            u(applicationContext.getRightSidebarManager().addSection(ssm, view));
        }

        /**
         * This starts from the superclass model and only adjusts gamma when the slide has at least
         * one fluorescence image. For example, a count of 0 leaves the model untouched, while a
         * count of 2 overwrites gamma with GAMMA_FLUORESCENCE_DEFAULT. The tuple is final because
         * the anonymous client captures it.
         */
        @Override
        protected Tuple2<ManageableModelNG<ColourParameter>, Destroyable> generateMediaDisplayStateModelInstance(
                Tuple2<GlobalMediaIdentifier, ViewerContext> identifier) {
            final Tuple2<
                    ManageableModelNG<ColourParameter>,
                    Destroyable> model = super.generateMediaDisplayStateModelInstance(identifier);
            doWithSlideDescription(identifier._1, new Client<DisplayedSlideDescription>() {
                @Override
                public void doWith(DisplayedSlideDescription param) {
                    if (param.getVirtualImage().getPhysicalSlide().getFluorescenceImageCount() > 0) {
                        // Writes go through giveWriteAccessTo, whose client receives a
                        // ModelNGWriteAccess to set the value.
                        model._1.giveWriteAccessTo(new ModelNGWriteClient<ColourParameter>() {
                            @Override
                            public void accessMutableModel(ModelNGWriteAccess<ColourParameter> modelAccess) {
                                modelAccess.setValue(GAMMA_PARAMETER, GAMMA_FLUORESCENCE_DEFAULT);
                            }
                        });
                    }
                }
            });
            return model;
        }

        /**
         * One viewport installation is created per viewport context. It in turn creates an image
         * display installation for each image display in that viewport.
         */
        @Override
        protected ColourViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return new ColourViewportInstallation(viewportContext);
        }

        private class ColourViewportInstallation extends AbstractInternalViewportInstallation<
                NoDataParameter,
                NoDataParameter,
                NoDataParameter,
                NoDataParameter,
                ColourParameter> {

            private ColourViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, ColourApplicationInstallation.this);
            }

            @Override
            public ImageDisplayInstallation doInstallIntoImageDisplayContext(
                    ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            private class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation<
                    NoDataParameter,
                    NoDataParameter,
                    NoDataParameter,
                    NoDataParameter,
                    ColourParameter> {

                private final ColourActionSet actionSet;
                private final GammaImageDisplayFilter gammaImageDisplayFilter;
                private final RescaleImageDisplayFilter rescaleImageDisplayFilter;

                /**
                 * The action set is built first because the registry entry, the SeDes client and
                 * doInstallVetoer all refer to it. Both filters and the action set are bound to
                 * the same active media display state model.
                 */
                private ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(CONFIG, imageDisplayContext, ColourViewportInstallation.this);

                    actionSet = d(ColourActionSet.build(getActiveMediaDisplayStateModel(), imageDisplayContext
                            .getImageStateProvider()));

                    gammaImageDisplayFilter = d(new GammaImageDisplayFilter(getActiveMediaDisplayStateModel()));
                    rescaleImageDisplayFilter = d(new RescaleImageDisplayFilter(getActiveMediaDisplayStateModel()));

                    // This stores this display's set under its own context in the shared registry.
                    // The returned uninstaller goes to u() with the two filter registrations.
                    u(actionRegistry.setValue(imageDisplayContext, actionSet));
                    // The gamma filter is added before the rescale filter.
                    u(imageDisplayContext.addImageFilter(gammaImageDisplayFilter));
                    u(imageDisplayContext.addImageFilter(rescaleImageDisplayFilter));
                }

                /**
                 * The SeDes client gets the same model and action set that the sliders of this
                 * display act on.
                 */
                @Override
                protected Uninstaller doInstallSeDesContext(SeDesContext context) {
                    return context.addClient(d(new ColourSeDesContextClient(getActiveMediaDisplayStateModel(),
                            actionSet)));
                }

                /**
                 * The identifier is not used. Every vetoer is added to the set's delegating vetoer
                 * and so gates all seven colour actions.
                 */
                @Override
                protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
                    return actionSet.addVetoer(vetoer);
                }
            }
        }
    }

    // ---------------------------------------------------
    // Factory methods for building extension parts
    // ---------------------------------------------------

    protected ColourControlToolView createColourControlToolView(ModelNG<ColourParameter> model,
            ActionSet<ColourAction> actionSet) {
        // Subclasses can override this to return a ColourControlToolView subclass. The
        // installation calls initScene on the result right after creating it.
        return new ColourControlToolView(model, actionSet);
    }
}
