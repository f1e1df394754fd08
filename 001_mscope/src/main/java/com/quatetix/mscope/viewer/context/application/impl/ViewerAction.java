/*
 * Defines the viewer's action keys and assembles them into one action set. The set is wired to the
 * viewer model, the sidebar model, the media-set provider and the tool and status bar components.
 * Each enum constant is wrapped in a typed identifier whose type parameters fix what argument, if
 * any, the action takes. createActionSet pairs each identifier with an execution and, for some, a
 * vetoer that blocks it, collecting the listener-holding vetoers in one DestroyableSupport handed
 * to the set. The two nested vetoers decide availability from the current viewport grid and from
 * whether the current media set has media.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.common.provider.IterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractNoParamObservableActionNGVetoerAdapter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.AbstractModelActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetStaticValueParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.view.Hideable;
import com.quatetix.mscope.commonviewer.common.view.ToggleHideableVisibilityAction;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.context.application.impl.action.DeserializeFullStateActionExecution;
import com.quatetix.mscope.viewer.context.application.impl.action.SerializeFullStateToActionExecution;
import com.quatetix.mscope.viewer.context.application.impl.action.SetViewportGridSizeActionExecution;
import com.quatetix.mscope.viewer.context.application.impl.action.ToggleViewportGridSizeRxCActionExecution;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import javax.swing.JComponent;

/**
 * Actions configured in the application.
 */
public enum ViewerAction {
    /**
     * The constants serve as keys; callers look up and run actions through the typed identifiers
     * declared below rather than through the constants themselves.
     */
    TOGGLE_TOOLBAR,
    TOGGLE_STATUSBAR,
    RESIZE_VIEWPORT_GRID,
    RESIZE_1X1_VIEWPORT_GRID,
    TOGGLE_1X2_VIEWPORT_GRID,
    TOGGLE_2X1_VIEWPORT_GRID,
    TOGGLE_2X2_VIEWPORT_GRID,
    SET_ACTIVE_VIEWPORT,
    TOGGLE_LEFT_SIDEBAR,
    SERIALIZE_TO,
    DESERIALIZE,
    SWITCH_TO_VIEWER_TAB,
    SWITCH_TO_TAB,;

    /**
     * Identifiers built with the NoParam implementation take no argument when triggered. The
     * WithParam ones carry the argument type as their first type parameter, such as ItemCount2D
     * for the grid resize or ViewportContext for the active viewport.
     */
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_STATUSBAR_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_STATUSBAR);
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_TOOLBAR_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_TOOLBAR);
    public static final EnumActionIdentifierWithParam<ItemCount2D, ViewerAction> RESIZE_VIEWPORT_GRID_ACTION =
            new EnumActionIdentifierWithParamImpl<>(RESIZE_VIEWPORT_GRID);
    public static final EnumActionIdentifierNoParam<ViewerAction> RESIZE_1X1_VIEWPORT_GRID_ACTION =
            new EnumActionIdentifierNoParamImpl<>(RESIZE_1X1_VIEWPORT_GRID);
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_1X2_VIEWPORT_GRID_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_1X2_VIEWPORT_GRID);
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_2X1_VIEWPORT_GRID_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_2X1_VIEWPORT_GRID);
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_2X2_VIEWPORT_GRID_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_2X2_VIEWPORT_GRID);
    public static final EnumActionIdentifierWithParam<ViewportContext, ViewerAction> SET_ACTIVE_VIEWPORT_ACTION =
            new EnumActionIdentifierWithParamImpl<>(SET_ACTIVE_VIEWPORT);
    public static final EnumActionIdentifierNoParam<ViewerAction> TOGGLE_LEFT_SIDEBAR_ACTION =
            new EnumActionIdentifierNoParamImpl<>(TOGGLE_LEFT_SIDEBAR);

    /**
     * Serialization takes a Client that is handed the produced ViewerSerialization, whereas
     * deserialization below takes a ViewerSerialization directly.
     */
    public static final EnumActionIdentifierWithParam<Client<ViewerSerialization>, ViewerAction> SERIALIZE_TO_ACTION =
            new EnumActionIdentifierWithParamImpl<>(SERIALIZE_TO);
    public static final EnumActionIdentifierWithParam<ViewerSerialization, ViewerAction> DESERIALIZE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(DESERIALIZE);
    public static final EnumActionIdentifierNoParam<ViewerAction> SWITCH_TO_VIEWER_TAB_ACTION =
            new EnumActionIdentifierNoParamImpl<>(SWITCH_TO_VIEWER_TAB);
    /**
     * The String argument becomes the new value of the active-tab parameter.
     */
    public static final EnumActionIdentifierWithParam<String, ViewerAction> SWITCH_TO_TAB_ACTION =
            new EnumActionIdentifierWithParamImpl<>(SWITCH_TO_TAB);

    /**
     * Builds a new action set on every call, including a new MediaInfoProviderMissingVetoer that
     * adds itself as an observer of mediaSetProvider, so every call registers one more observer.
     */
    public static ActionSetImpl<ViewerAction> createActionSet(
            MutableModelNG<ViewerParameter> viewerModel,
            SidebarModel leftSidebarModel,
            Generator<Viewport> viewportGenerator,
            Provider<ViewportContextGrid> viewportContextGridProvider,
            IterableProvider<ApplicationInstallation> applicationInstallationsProvider,
            ObservableProvider<ViewerMediaSet> mediaSetProvider,
            ActionNGWithParam<MediaSetReference> loadMediaSetAction,
            MessageTarget messageTarget,
            JComponent toolBar,
            JComponent statusBar){
        // Vetoers created through ds.d are collected here, and the result of ds.d is used in their
        // place. ds is passed as the first argument of the action set so that they are tied to it.
        DestroyableSupport ds = new DestroyableSupport();
        // One instance, attached to the serialize action below, blocks that action while the
        // current media set has no media.
        ActionNGVetoer mediaInfoProviderMissingVetoer =
                ds.d(new MediaInfoProviderMissingVetoer(mediaSetProvider));
        // Held in a local because the same resize action is both added to the set and passed to
        // the deserialize execution.
        SimpleActionNGWithParam<ItemCount2D, ViewerAction> resizeAction =
                new SimpleActionNGWithParam<>(
                    RESIZE_VIEWPORT_GRID_ACTION,
                    new SetViewportGridSizeActionExecution(
                            viewerModel,
                            viewportGenerator));
        // Only the 1x1 resize carries a grid vetoer, so it is blocked while the grid already has
        // one row and one column; the 1x2, 2x1 and 2x2 toggles get no vetoer here. The
        // left-sidebar toggle is blocked while the sidebar model is not enabled, and serialization
        // is blocked by the media vetoer. Deserialization and both tab switches have no vetoer,
        // and switching to the viewer tab always stores the fixed value "viewer".
        return new ActionSetImpl<>(
                ds,
                resizeAction,
                new SimpleActionNGNoParam<>(
                    RESIZE_1X1_VIEWPORT_GRID_ACTION,
                    new ToggleViewportGridSizeRxCActionExecution(
                        1,
                        1,
                        viewerModel,
                        viewportGenerator),
                ds.d(new OtherThanViewportGridActionVetoer(1, 1, viewerModel))),
                new SimpleActionNGNoParam<>(
                        TOGGLE_1X2_VIEWPORT_GRID_ACTION,
                        new ToggleViewportGridSizeRxCActionExecution(
                                1,
                                2,
                                viewerModel,
                                viewportGenerator)),
                new SimpleActionNGNoParam<>(
                        TOGGLE_2X1_VIEWPORT_GRID_ACTION,
                        new ToggleViewportGridSizeRxCActionExecution(
                                2,
                                1,
                                viewerModel,
                                viewportGenerator)),
                new SimpleActionNGNoParam<>(
                        TOGGLE_2X2_VIEWPORT_GRID_ACTION,
                        new ToggleViewportGridSizeRxCActionExecution(
                                2,
                                2,
                                viewerModel,
                                viewportGenerator)),
                new ToggleHideableVisibilityAction<>(
                        TOGGLE_TOOLBAR_ACTION,
                        new Hideable.ComponentHideableWrapper(toolBar)),
                new ToggleHideableVisibilityAction<>(
                        TOGGLE_STATUSBAR_ACTION,
                        new Hideable.ComponentHideableWrapper(statusBar)),
                new ToggleHideableVisibilityAction<>(
                        TOGGLE_LEFT_SIDEBAR_ACTION,
                        leftSidebarModel,
                        ds.d(new AbstractNoParamObservableActionNGVetoerAdapter<SidebarModel>(
                                leftSidebarModel) {
                            // The anonymous adapter is built on leftSidebarModel, and its answer
                            // is computed from that model at each query rather than stored.
                            @Override
                            public boolean isVetoingAction(
                                    ActionIdentifier actionIdentifier,
                                    String context) {
                                // A disabled sidebar means a veto: isEnabled() returning false
                                // makes this return true, so the toggle cannot run.
                                return !leftSidebarModel.isEnabled();
                            }
                        }
                        )),
                new SimpleActionNGWithParam<> (
                        SET_ACTIVE_VIEWPORT_ACTION,
                        new SetParameterModelActionExecution(
                                ViewerParameter.ACTIVE_VIEWPORT_PARAMETER,
                                viewerModel)),
                new SimpleActionNGWithParam<>(
                        SERIALIZE_TO_ACTION,
                        new SerializeFullStateToActionExecution(
                                mediaSetProvider,
                                viewportContextGridProvider,
                                applicationInstallationsProvider),
                        mediaInfoProviderMissingVetoer),
                new SimpleActionNGWithParam<>(
                        DESERIALIZE_ACTION,
                        new DeserializeFullStateActionExecution(
                                mediaSetProvider,
                                viewportContextGridProvider,
                                applicationInstallationsProvider,
                                loadMediaSetAction,
                                resizeAction,
                                messageTarget)),
                new SimpleActionNGNoParam<>(
                        SWITCH_TO_VIEWER_TAB_ACTION,
                        new SetStaticValueParameterModelActionExecution(
                                ViewerParameter.ACTIVE_TAB_PARAMETER,
                                "viewer",
                                viewerModel)),
                new SimpleActionNGWithParam<>(
                        SWITCH_TO_TAB_ACTION,
                        new SetParameterModelActionExecution(
                                ViewerParameter.ACTIVE_TAB_PARAMETER,
                                viewerModel))
        );
    }

    /**
     * Vetoes a grid action whenever the current viewport grid already has the given column and row
     * counts, so picking the size already shown is blocked. Example: built with (1, 1), a grid of
     * 1 column and 1 row gives true; a 2x2 grid gives false.
     */
    static class OtherThanViewportGridActionVetoer
            extends AbstractModelActionNGVetoer<ViewerParameter> {

        private final int cols;
        private final int rows;

        /**
         * Takes rows before cols, the reverse of the field order; the only use here passes equal
         * values, so any new caller must keep this order.
         */
        OtherThanViewportGridActionVetoer(int rows, int cols, ModelNG<ViewerParameter> viewerModel) {
            super(viewerModel, ViewerParameter.VIEWPORT_GRID_PARAMETER);
            this.cols = cols;
            this.rows = rows;
        }

        @Override
        public boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
            // Reads the grid from the model on every call instead of caching it, so the answer
            // follows the latest grid value. The model field comes from the superclass, which was
            // given the same model and VIEWPORT_GRID_PARAMETER.
            ViewportGrid grid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
            return grid.getColumnCount() == cols && grid.getRowCount() == rows;
        }
    }

    /**
     * Vetoes an action while the provider's current media set has no media. It keeps the answer as
     * a flag that is refreshed each time the provider notifies it.
     */
    static class MediaInfoProviderMissingVetoer
            extends AbstractActionNGVetoer
            implements ProviderObserver<ViewerMediaSet> {

        private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
        /**
         * Volatile so a value written in observableUpdate is seen by threads calling
         * isVetoingAction. It starts false, so nothing is vetoed until the first provider update
         * arrives.
         */
        private volatile boolean isVetoing;

        MediaInfoProviderMissingVetoer(ObservableProvider<ViewerMediaSet> mediaSetProvider){
            this.mediaSetProvider = mediaSetProvider;
            // Registers in the constructor, so updates arrive from the moment the vetoer exists,
            // and it keeps observing until destroy() is called.
            mediaSetProvider.addObserver(this);
        }

        @Override
        public void destroy() {
            // Removal sits in try so super.destroy() still runs when removeObserver throws.
            try{
                mediaSetProvider.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
            // Answers from the cached flag without querying the provider.
            return isVetoing;
        }

        @Override
        public void observableUpdate(
                ObservableProvider<ViewerMediaSet> observable,
                ViewerMediaSet parameter) {
            // Ignores the pushed parameter and rereads the provider's current value instead.
            boolean _isVetoing = !mediaSetProvider.getValue().hasMedia();
            // Notifies only on a change. With no media the flag becomes true and observers are
            // told once. A later update that still has no media changes nothing and sends no
            // notification, and an update that brings media sets it back to false with one more
            // notification.
            if (isVetoing != _isVetoing){
                isVetoing = _isVetoing;
                notifyObservers();
            }
        }
    }
}
