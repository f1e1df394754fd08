/*
 * Plugs the media stack feature into the viewer at three nested levels: application, viewport and
 * image display. At application level it creates two registries keyed by viewer context, one for a
 * display's stack action set and one for its stack media provider, and installs the stack tool
 * window and its toolbar button, which read those registries at the application context. Each
 * image display builds its own media stack provider, stack media provider and action set,
 * publishes them into the registries, and keeps the selected slide in its display-state model as
 * CURRENT_SLIDE. Opening a stack media fills the media stack provider and picks a first slide when
 * none is set; closing clears it.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.ObservableProviderProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.view.HideHideableAction;
import com.quatetix.mscope.commonviewer.common.view.VisibilityStateProvider;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

public class MediaStackComponent extends AbstractComponent {
    /**
     * Serves as the identifier for the tool window, for the toolbar button and for
     * getComponentIdentifier.
     */
    public static final String COMPONENT_IDENTIFIER = "stack";

    /**
     * Only the media display state slot carries data: the four other slots are NoDataParameter,
     * and the stack's current slide is stored and serialized through MediaStackParameter's param
     * set and serializer.
     */
    static final ApplicationInstallationConfig<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> CONFIG = new ApplicationInstallationConfigBuilder<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter>()
            .setMediaDisplayStateDataParamSet(MediaStackParameter.MEDIA_STACK_PARAMETER_PARAM_SET)
            .setMediaDisplayStateDataSerializer(new MediaStackParameterSerializer())
            .build();

    @Override
    public ApplicationInstallation installIntoApplicationContext(final ApplicationContext applicationContext) {
            return new ApplicationInstallation(applicationContext, this);
    }

    public static class ApplicationInstallation extends AbstractInternalApplicationInstallation<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> {
        /**
         * Each image display writes its own action set into this registry under its own context,
         * while the tool window reads it at the application context.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<MediaStackAction>> displayActionSetRegistry;
        /**
         * Filled the same way as displayActionSetRegistry: each display writes its stack media
         * provider under its own context, and the tool window reads at application level.
         */
        private final SingleValueRegistry<ViewerContext, ObservableProvider<StackMedia>> stackMediaProviderRegistry;
        private final ActionSet<MediaStackApplicationAction> appStackActionSet;

        ApplicationInstallation(final ApplicationContext applicationContext, final Component component) {
            super(CONFIG, applicationContext, component);
            this.displayActionSetRegistry = applicationContext.createRegistry(
                    new ActionSetProxyGenerator<MediaStackAction>(
                            MediaStackAction.NO_ACTION_SET));

            this.stackMediaProviderRegistry = applicationContext.createRegistry(
                    new ObservableProviderProxyGenerator<>(StackMedia.NO_STACK_MEDIA));
            // One window model, built on the active media provider, is shared by the tool window,
            // the toggle and hide actions and the button's visibility state, so all of them see
            // the same visible flag.
            final WindowModel windowModel = d(new MediaStackToolWindowModel(applicationContext.getActiveMediaProvider()));
            // The same active media provider drives the toggle's vetoer, so the toggle is blocked
            // unless the active media is a stack of two or more items.
            appStackActionSet = d(MediaStackApplicationActionSet.createActionSet(
                    applicationContext.getActiveMediaProvider(),
                    windowModel));
            // The tool receives the registry values looked up at the application context rather
            // than a particular display's values; a second HideHideableAction bound to the same
            // window model is created here besides the one inside appStackActionSet.
            u(applicationContext.installWindow(COMPONENT_IDENTIFIER, d(new MediaStackTool(
                            stackMediaProviderRegistry.getValue(applicationContext),
                            displayActionSetRegistry.getValue(applicationContext))),
                    windowModel,
                    d(new HideHideableAction<>(
                            MediaStackApplicationAction.HIDE_STACK_TOOL_ACTION,
                            windowModel))));
            // The button fires the toggle action and takes its pressed state from the window's
            // visibility through VisibilityStateProvider.
            u(applicationContext.addButton(
                    COMPONENT_IDENTIFIER,
                    appStackActionSet.getAction(MediaStackApplicationAction.TOGGLE_STACK_TOOL_ACTION),
                    d(new VisibilityStateProvider(windowModel))));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(final ViewportContext viewportContext) {
            return new MediaStackViewportInstallation(viewportContext);
        }

        /**
         * The viewport level keeps no state of its own; it only creates one image display
         * installation for each image display context.
         */
        private class MediaStackViewportInstallation extends AbstractInternalViewportInstallation<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> {
            MediaStackViewportInstallation(final ViewportContext viewerContext) {
                super(viewerContext, ApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(final ViewerImageDisplayContext imageDisplayContext) {
                return new MediaStackImageDisplayInstallation(imageDisplayContext);
            }

            private class MediaStackImageDisplayInstallation extends AbstractInternalImageDisplayInstallation<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, MediaStackParameter> {
                /**
                 * Holds NO_MEDIA_STACK until doOpenMedia opens a stack media, and is reset by
                 * doCloseMedia.
                 */
                private final SettableObservableProvider<MediaStack> mediaStackProvider;
                private final MediaStackActionSet actionSet;
                private final ObservableProvider<StackMedia> stackMediaProvider;

                private MediaStackImageDisplayInstallation(final ViewerImageDisplayContext viewerContext) {
                    super(CONFIG, viewerContext, MediaStackViewportInstallation.this);
                    this.mediaStackProvider = d(new SettableObservableProviderImpl<>(MediaStack.NO_MEDIA_STACK));
                    // Built from the display-state model and mediaStackProvider, so
                    // mediaStackProvider has to be created on the line before; this is the
                    // provider the tool window reaches through the registry.
                    stackMediaProvider = d(new StackMediaProvider(this.getActiveMediaDisplayStateModel(), mediaStackProvider));
                    // Also depends on mediaStackProvider and the display-state model, and must
                    // exist before it is published and before the vetoer hook below can use it.
                    actionSet = d(MediaStackActionSet.createActionSet(this.getActiveMediaDisplayStateModel(), mediaStackProvider));
                    // Publishes this display's action set under its own context, so the registry
                    // entry is tied to this display.
                    u(ApplicationInstallation.this.displayActionSetRegistry.setValue(
                            viewerContext,
                            actionSet));
                    u(ApplicationInstallation.this.stackMediaProviderRegistry.setValue(
                            viewerContext,
                            stackMediaProvider));
                    // Of the whole set, only GOTO_SLIDE_BY_NUMBER_ACTION is registered with the
                    // display context.
                    u(viewerContext.registerAction(
                            actionSet.getAction(
                                    MediaStackAction.GOTO_SLIDE_BY_NUMBER_ACTION)));
                    // The controller gets this display's SWITCH_SLIDE_ACTION, looked up from the
                    // context; it is not kept in a field.
                    d(new StackMediaController(
                            getActiveMediaDisplayStateModel(),
                            mediaStackProvider,
                            viewerContext.getAction(
                                    ImageDisplayAction.SWITCH_SLIDE_ACTION)));
                }

                @Override
                protected void doOpenMedia(final Media media) {
                    // Non-stack media leave the media stack provider unchanged.
                    if (media.isStack()) {
                        // Enter stack mode
                        mediaStackProvider.setValue(new MediaStackImpl(media));
                        // The slide is defaulted only while the model still holds
                        // NO_GLOBAL_MEDIA_IDENTIFIER, so a slide already set in the model is kept.
                        if (getActiveMediaDisplayStateModel().getValue(
                                MediaStackParameter.CURRENT_SLIDE_PARAMETER) == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
                            // If no slide is currently set, use the first one
                            getActiveMediaDisplayStateModel().giveWriteAccessTo(new ModelNGWriteClient<MediaStackParameter>() {
                                @Override
                                public void accessMutableModel(final ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                                    // Writes the global identifier of the first item of the
                                    // stack's media collection; for a stack with items A, B, C
                                    // this sets CURRENT_SLIDE to A's identifier.
                                    modelAccess.setValue(
                                            MediaStackParameter.CURRENT_SLIDE_PARAMETER,
                                            media.isStack()
                                                    ? CollectionUtil
                                                    .getFirstItem(
                                                            media.getStackMedia())
                                                    .getMediaReference()
                                                    .getGlobalMediaIdentifier()
                                                    : media.getMediaReference()
                                                    .getGlobalMediaIdentifier());
                                }
                            });
                        }
                    }
                }

                @Override
                protected void doCloseMedia() {
                    // Only the stack provider is cleared; CURRENT_SLIDE in the display-state model
                    // is not reset here.
                    mediaStackProvider.unsetValue();
                }

                @Override
                protected Uninstaller doInstallSeDesContext(final SeDesContext context) {
                    // Attaches a client that writes and restores CURRENT_SLIDE for this display's
                    // model.
                    return context.addClient(
                            d(new MediaStackSeDesContextClient(
                                    getActiveMediaDisplayStateModel())));
                }

                @Override
                protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
                    // Only a vetoer installed under the identifier "collaboration" reaches this
                    // display's action set; any other identifier gets NO_UNINSTALLER and has no
                    // effect on these actions.
                    if ("collaboration".equals(identifier)) {
                        return actionSet.installVetoer(vetoer);
                    }
                    return NO_UNINSTALLER;
                }
            }
        }
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }
}
