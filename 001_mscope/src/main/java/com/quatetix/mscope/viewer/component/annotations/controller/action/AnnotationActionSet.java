/*
 * Builds the annotation component's action set from a single static factory. The factory combines
 * the annotation list, the active annotation, permission and reordering state, image and frame
 * providers, and the annotation API into identified actions. Each action pairs an execution with
 * the vetoers that can disable it. The nested vetoers watch a model or provider and notify their
 * observers when their answer may have changed, so action enablement follows state changes. Every
 * vetoer the factory creates is passed through one DestroyableSupport, which becomes the set's
 * destroyable. Client code adds further vetoers through installVetoer, which feeds a delegating
 * vetoer shared by nearly all actions.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.adapter.ClientRunnerActionNGNoParamAdapter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DisabledProviderActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.AbstractModelActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.event.MessageTargetExceptionClientAdapter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SaveToFileClientRunner;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.ActiveAnnotationObservable;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;
import com.quatetix.mscope.viewer.component.annotations.model.TemplateAnnotationProvider;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackAction;

import java.awt.Component;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Instances come only from build, because the constructor is private; callers get a fully wired
 * set and can only add vetoers afterwards.
 */
public class AnnotationActionSet extends ActionSetImpl<AnnotationAction>
{
    /**
     * Register vetoers through {@link AnnotationActionSet#installVetoer(ActionNGVetoer)}
     */
    private final ActionNGVetoable vetoable;

    /**
     * @param actionDestroyable the destroyable for this and all actions
     * @param vetoable whose vetoer can veto both individual actions and this set of
     *            actions itself
     * @param actions the set of {@link IdentifiableActionNG}s for this
     *            action set
     */
    private AnnotationActionSet(Destroyable actionDestroyable, ActionNGVetoable vetoable,
            IdentifiableActionNG<AnnotationAction>... actions)
    {
        // The superclass receives the actions together with the destroyable that build filled with
        // every vetoer, so destroying the set also tears down the vetoers' observer registrations.
        super(actionDestroyable, actions);
        this.vetoable = vetoable;
    }

    /**
     * The returned Uninstaller comes straight from the delegating vetoer; calling it removes the
     * vetoer again, and the actions it was vetoing can then re-enable.
     */
    public Uninstaller installVetoer(ActionNGVetoer vetoer)
    {
        return vetoable.addVetoer(vetoer);
    }

    /**
     * Creates all annotation actions and their vetoers in one pass and returns the set that owns
     * them. csvSeparator and csvListSeparator only reach the CSV export. insertAtTop and
     * hideOtherAnnotations only reach the create executions and, for hideOtherAnnotations, the
     * select-and-view and select-and-edit executions. parent is used only as the owner of the
     * export file chooser. The vetoers are built before the actions because several actions share
     * the same vetoer instances and the same execution instances.
     */
    public static AnnotationActionSet build(
            final AnnotationListModel annotationListModel,
            ObservableProvider<AnnotationModel> activeAnnotationProvider,
            Provider<Annotation> creationTemplateAnnotationProvider,
            SettableObservableProvider<Annotation> manualTemplateAnnotationProvider,
            MutableModelNG<AnnotationStateParameter> annotationStateModel,
            ActionNGWithParam<RelativeArea> roiNavigationAction,
            ActionNGWithParam<RelativeLocation> centerNavigationAction,
            ActionNGWithParam<Double> relMagIdxNavigationAction,
            Provider<DisplayedSlideDescription> slideDescriptionProvider,
            ObservableProvider<PaintedImagePosition> imagePositionProvider,
            ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider,
            ObservableProvider<Media> mediaProvider,
            ObservableProvider<Integer> currentFrameProvider,
            AnnotationApi annotationApi,
            final boolean insertAtTop,
            boolean hideOtherAnnotations,
            String csvSeparator,
            String csvListSeparator,
            Executor annotationApiExecutor,
            SettableObservableProvider<Boolean> ongoingServerOpIndicator,
            MessageTarget messageTarget,
            ViewerImageDisplayContext context,
            Function<AnnotationModel,Boolean> visibilityFunction,
            Component parent)
    {
        // Collects every disposable vetoer and the active annotation observable; it is later
        // handed to the constructor as the set's destroyable, so nothing created here has to be
        // destroyed separately.
        DestroyableSupport ds = new DestroyableSupport();
        // One shared observable for the active annotation; every annotation-status vetoer below
        // listens to it rather than to activeAnnotationProvider directly.
        ActiveAnnotationObservable annotationObservable = ds.d(new ActiveAnnotationObservable(activeAnnotationProvider));
        // The frame navigation action is looked up from the display context once and then passed
        // into the executions that can jump to an annotation's frame.
        ActionNGWithParam<Integer> frameAction = context.getAction(MediaStackAction.GOTO_SLIDE_BY_NUMBER_ACTION);

        // Starts with no vetoers; installVetoer adds client vetoers to it later, and it is listed
        // in the composite and per-action veto lists so those additions reach the actions at run
        // time.
        DelegatingActionNGVetoer clientVetoDelegator = ds.d(new DelegatingActionNGVetoer());
        ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));
        ActionNGVetoer noActiveAnnotationVetoer = ds.d(new NoActiveAnnotationVetoer(annotationObservable));
        ActionNGVetoer reorderingVetoer = ds.d(new ReorderingVetoer(annotationStateModel));
        // The three permission vetoers differ only in the AllowedAction they look for in the state
        // model's allowed-actions parameter: read, create-update-delete, or reorder.
        ActionNGVetoer readPermissionVetoer = ds.d(new NoAnnotationPermissionVetoer(AnnotationConstants.AllowedAction.READ_ALLOWED,
                annotationStateModel));
        ActionNGVetoer createUpdateDeletePermissionVetoer = ds.d(new NoAnnotationPermissionVetoer(AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED,
                annotationStateModel));
        ActionNGVetoer reorderPermissionVetoer = ds.d(new NoAnnotationPermissionVetoer(AnnotationConstants.AllowedAction.REORDER_ALLOWED,
                annotationStateModel));
        // Vetoes while the ongoing server operation indicator is set; the same indicator is given
        // to the save and delete executions.
        ActionNGVetoer ongoingServerOpVetoer = ds.d(new DisabledProviderActionNGVetoerImpl(ongoingServerOpIndicator));
        ActionNGVetoer annotationReadOnlyVetoer = ds.d(new AnnotationReadOnlyVetoer(annotationObservable));
        ActionNGVetoer groupAnnotationVetoer = ds.d(new GroupAnnotationVetoer(annotationObservable));
        ActionNGVetoer noAreaVetoer = ds.d(new NoAreaVetoer(annotationObservable));
        ActionNGVetoer noPerimeterVetoer = ds.d(new NoPerimeterVetoer(annotationObservable));
        ActionNGVetoer noAnnotationsVetoer = ds.d(new NoAnnotationsVetoer(annotationListModel));
        ActionNGVetoer noStackVetoer = ds.d(new NoStackVetoer(mediaProvider));
        ActionNGVetoer notEditedVetoer = ds.d(new AnnotationNotBeingEditedVetoer(annotationObservable));
        // Composite for view-only actions: it needs read permission, no client veto and a ready
        // image, but is not blocked by reordering, edit state or a running server operation.
        ActionNGVetoer viewActionVetoer = ds.d(new DelegatingActionNGVetoer(readPermissionVetoer,
                clientVetoDelegator, imageNotReadyVetoer));
        // Composite for creating annotations: it also blocks while reordering mode is on or a
        // server operation runs, so a new annotation is not inserted during either.
        ActionNGVetoer createActionVetoer = ds.d(new DelegatingActionNGVetoer(createUpdateDeletePermissionVetoer,
                reorderingVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer));
        // Composite for actions on the active annotation: it adds the read-only check on that
        // annotation instead of the reordering check used for creation.
        ActionNGVetoer annotationUpdateActionVetoer = ds.d(new DelegatingActionNGVetoer(createUpdateDeletePermissionVetoer,
                annotationReadOnlyVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer));
        // Composite for reordering: it needs the reorder permission instead of
        // create-update-delete; it backs the reordering toggle and REORDER_ACTION, while move up
        // and move down list the same vetoers individually.
        ActionNGVetoer reorderActionVetoer = ds.d(new DelegatingActionNGVetoer(reorderPermissionVetoer,
                clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer));
        // Composite shared by save-all and reset-all; through NoSaveableAnnotationsVetoer both
        // stay disabled until some annotation is changed and not read-only.
        ActionNGVetoer anyAnnotationSaveableActionVetoer = ds.d(new DelegatingActionNGVetoer(createUpdateDeletePermissionVetoer,
                ds.d(new NoSaveableAnnotationsVetoer(annotationListModel)), clientVetoDelegator,
                imageNotReadyVetoer, ongoingServerOpVetoer));

        // Built before the others because the select-and-edit, toggle-visibility and
        // select-and-view executions receive it and can trigger best-view navigation themselves;
        // the same instance is also registered in the set.
        IdentifiableActionNGNoParam<AnnotationAction> navigationBestViewAction =
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.NAVIGATE_BEST_VIEW_ACTION,
                new NavigateToBestViewForAnnotationsActionExecution(annotationListModel, slideDescriptionProvider,
                        roiNavigationAction, centerNavigationAction, relMagIdxNavigationAction, visibilityFunction),
                viewActionVetoer);

        // One execution instance is shared: SELECT_AND_EDIT_ACTION receives its annotation as a
        // parameter, while EDIT_SELECTED_ACTION wraps it with activeAnnotationProvider and a
        // stricter veto list.
        ActionExecutionWithParam<AnnotationModel> selectAndEditActionExecution = new SelectAndEditAnnotationActionExecution(
                annotationListModel, navigationBestViewAction, frameAction, currentFrameProvider,
                hideOtherAnnotations, context);
        // Shared by RESET_EDITED_ACTION for the active annotation and RESET_ALL_MODIFIED_ACTION
        // for the whole list.
        ActionExecutionWithParam<AnnotationModel> resetActionExecution = new ResetAnnotationActionExecution();
        ActionExecutionWithParam<AnnotationModel> saveActionExecution = new SaveAnnotationActionExecution(
                annotationListModel, annotationApi, ongoingServerOpIndicator, imagePositionProvider, messageTarget,
                annotationApiExecutor);
        // Shared by the user-facing export action, which obtains the File from a save dialog and
        // reports failures to messageTarget, and the plain export action, whose caller passes the
        // File.
        ActionExecutionWithParam<File> exportToCsvFileActionExecution = new ExportAnnotationsCsvActionExecution(
                annotationListModel, messageTarget, csvSeparator, csvListSeparator);

        // Every action is built inline in this call, each with its own veto list. The create
        // actions differ only in the leading number passed to CreateAnnotationActionExecution. The
        // frame-range actions add noStackVetoer and groupAnnotationVetoer. SAVE_EDITED_ACTION
        // requires the annotation to be both edited and changed.
        // UPDATE_TEMPLATE_FROM_SELECTED_ACTION needs only an active annotation, a ready image and
        // no running server operation. APPLY_TEMPLATE_ON_EDITED_ACTION is also blocked while the
        // template is still the pristine one.
        return new AnnotationActionSet(
                ds,
                clientVetoDelegator,
                navigationBestViewAction,
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.TOGGLE_REORDERING_STATE_ACTION,
                        new ToggleParameterModelActionExecution(AnnotationStateParameter.IS_REORDERING_PARAMETER, annotationStateModel),
                        reorderActionVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.TOGGLE_ANNOTATION_VISIBILITY_ACTION,
                        new ToggleAnnotationVisibilityActionExecution(annotationListModel, navigationBestViewAction,
                                frameAction, currentFrameProvider, context),
                        viewActionVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.SELECT_ACTION,
                        new SelectAnnotationActionExecution(annotationListModel, context),
                        viewActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.DESELECT_ACTION,
                        new DeselectAnnotationActionExecution(annotationListModel, context),
                        viewActionVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.SELECT_AND_VIEW_ACTION,
                        new SelectAndViewAnnotationActionExecution(annotationListModel, navigationBestViewAction,
                                frameAction, currentFrameProvider, hideOtherAnnotations, context),
                        viewActionVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.REORDER_ACTION,
                        new PlaceAnnotationAfterActionExecution(annotationListModel, annotationApi,
                                annotationApiExecutor, messageTarget),
                        reorderActionVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.MOVE_UP_ACTION,
                        new MoveAnnotationUpActionExecution(annotationListModel, annotationApi,
                                annotationApiExecutor, messageTarget),
                        reorderPermissionVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.MOVE_DOWN_ACTION,
                        new MoveAnnotationDownActionExecution(annotationListModel, annotationApi,
                                annotationApiExecutor, messageTarget),
                        reorderPermissionVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.SELECT_AND_EDIT_ACTION,
                        selectAndEditActionExecution,
                        createUpdateDeletePermissionVetoer, clientVetoDelegator, imageNotReadyVetoer,
                        ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.EDIT_SELECTED_ACTION,
                        selectAndEditActionExecution, activeAnnotationProvider,
                        noActiveAnnotationVetoer, annotationUpdateActionVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.RESET_EDITED_ACTION,
                        resetActionExecution, activeAnnotationProvider,
                        noActiveAnnotationVetoer, annotationUpdateActionVetoer, notEditedVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.SAVE_EDITED_ACTION,
                        saveActionExecution, activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        ds.d(new AnnotationNotBeingEditingOrChangedVetoer(annotationObservable)), clientVetoDelegator,
                        imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_TITLE_ON_EDITED_ACTION,
                        new SetAnnotationTitleActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_DESCRIPTION_ON_EDITED_ACTION,
                        new SetAnnotationDescriptionActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_SHOW_TITLE_ON_EDITED_ACTION,
                        new SetAnnotationTitleShownActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        groupAnnotationVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_SHOW_AREA_ON_EDITED_ACTION,
                        new SetAnnotationAreaShownActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        noAreaVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_SHOW_PERIMETER_ON_EDITED_ACTION,
                        new SetAnnotationPerimeterShownActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        noPerimeterVetoer),
                new UpdateAnnotationRelMagIdxToCurrentAction(AnnotationAction.UPDATE_REL_MAG_IDX_ON_EDITED_ACTION,
                        imagePositionProvider, slideDescriptionProvider, activeAnnotationProvider,
                        createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer, notEditedVetoer,
                        ds.d(new AnnotationHasSameRelMagIdxVetoer(annotationObservable, imagePositionProvider)),
                        clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.UNSET_REL_MAG_IDX_ON_EDITED_ACTION,
                        new UnsetAnnotationRelMagIdxActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, ds.d(new AnnotationHasNoRelMagIdxVetoer(annotationObservable)),
                        clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionWithParam<>(AnnotationAction.SET_LINE_WIDTH_ON_EDITED_ACTION,
                        new SetAnnotationLineWidthActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.INCREMENT_LINE_WIDTH_ON_EDITED_ACTION,
                        new IncrementAnnotationLineWidthActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.DECREMENT_LINE_WIDTH_ON_EDITED_ACTION,
                        new DecrementAnnotationLineWidthActionExecution(), activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
                        new SetAnnotationFirstFrameActionExecution(currentFrameProvider),
                        activeAnnotationProvider, noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer,
                        annotationReadOnlyVetoer, groupAnnotationVetoer, notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        noStackVetoer, ds.d(new CurrentFrameAfterLastVetoer(annotationObservable, currentFrameProvider))),
                new SingleAnnotationActionNoParam(AnnotationAction.SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
                        new SetAnnotationLastFrameActionExecution(currentFrameProvider),
                        activeAnnotationProvider, noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer,
                        annotationReadOnlyVetoer, groupAnnotationVetoer, notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        noStackVetoer, ds.d(new CurrentFrameBeforeFirstVetoer(annotationObservable, currentFrameProvider))),
                new SingleAnnotationActionNoParam(AnnotationAction.SET_ALL_FRAMES_ON_EDITED_ACTION,
                        new SetAnnotationAllFramesActionExecution(),
                        activeAnnotationProvider, noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer,
                        annotationReadOnlyVetoer, groupAnnotationVetoer, notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        noStackVetoer),
                new SaveAllAnnotationsAction(AnnotationAction.SAVE_ALL_MODIFIED_ACTION,
                        annotationListModel, annotationApi, ongoingServerOpIndicator,
                        imagePositionProvider, messageTarget, annotationApiExecutor, anyAnnotationSaveableActionVetoer),
                new AllAnnotationsAction(AnnotationAction.RESET_ALL_MODIFIED_ACTION,
                        resetActionExecution, annotationListModel, anyAnnotationSaveableActionVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.DELETE_SELECTED_ACTION,
                        new DeleteAnnotationActionExecution(annotationListModel, annotationApi, ongoingServerOpIndicator,
                                messageTarget, annotationApiExecutor),
                        activeAnnotationProvider, noActiveAnnotationVetoer,
                        createUpdateDeletePermissionVetoer, reorderingVetoer, annotationReadOnlyVetoer,
                        clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_DOT_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(12, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_ARROW_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(10, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_OVAL_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(3, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_RECTANGULAR_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(2, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_POLYGON_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(6, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_POLYLINE_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(9, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_COUNTING_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(13, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_TAPE_ANNOTATION_ACTION,
                        new CreateAnnotationActionExecution(5, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                    imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new SimpleActionNGNoParam<AnnotationAction>(AnnotationAction.CREATE_GROUP_ACTION,
                        new CreateAnnotationActionExecution(11, annotationListModel,
                                creationTemplateAnnotationProvider, mediaProvider, slideDescriptionProvider,
                                    imagePositionProvider, currentFrameProvider, annotationStateModel, insertAtTop,
                                hideOtherAnnotations, context),
                        createActionVetoer),
                new ClientRunnerActionNGNoParamAdapter<>(AnnotationAction.EXPORT_TO_CSV_FILE_USER_ACTION,
                        new SaveToFileClientRunner(TranslationUtil.getMessage("view.annotation.export.file_chooser.title"),
                                TranslationUtil.getMessage("view.annotation.export.file_chooser.csv_file"), ".csv", parent),
                        exportToCsvFileActionExecution,
                        new MessageTargetExceptionClientAdapter("annotations","view.annotation.export.message.failure", messageTarget),
                        viewActionVetoer, noAnnotationsVetoer),
                new SimpleActionNGWithParam<>(AnnotationAction.EXPORT_TO_CSV_FILE_ACTION,
                        exportToCsvFileActionExecution,
                        viewActionVetoer, noAnnotationsVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.UPDATE_TEMPLATE_FROM_SELECTED_ACTION,
                        new UpdateTemplateActionExecution(manualTemplateAnnotationProvider),
                        activeAnnotationProvider, noActiveAnnotationVetoer, imageNotReadyVetoer, ongoingServerOpVetoer),
                new SingleAnnotationActionNoParam(AnnotationAction.APPLY_TEMPLATE_ON_EDITED_ACTION,
                        new ApplyTemplateActionExecution(manualTemplateAnnotationProvider),
                        activeAnnotationProvider,
                        noActiveAnnotationVetoer, createUpdateDeletePermissionVetoer, annotationReadOnlyVetoer,
                        notEditedVetoer, clientVetoDelegator, imageNotReadyVetoer, ongoingServerOpVetoer,
                        ds.d(new EmptyTemplateVetoer(manualTemplateAnnotationProvider)))
                );
    }

    /**
     * Vetoes unless at least one annotation in the list is both changed and not read-only; it
     * re-evaluates on every check by scanning the whole list.
     */
    private static class NoSaveableAnnotationsVetoer extends AbstractActionNGVetoer implements Observer
    {
        private final AnnotationListModel annotationListModel;

        private NoSaveableAnnotationsVetoer(AnnotationListModel annotationListModel)
        {
            this.annotationListModel = annotationListModel;
            // Registered in the constructor so any list change reaches update; destroy removes the
            // registration.
            annotationListModel.addObserver(this);
        }

        /**
         * The try/finally makes super.destroy run even if removing the observer throws, so the
         * base vetoer is torn down in either case.
         */
        @Override
        public void destroy()
        {
            try
            {
                annotationListModel.deleteObserver(this);
            }
            finally
            {
                super.destroy();
            }
        }

        @Override
        public boolean isReady()
        {
            // Readiness is taken from the list model, so this vetoer is not ready before the list
            // is.
            return annotationListModel.isReady();
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            // An empty list falls through to return true, so save-all and reset-all are vetoed
            // when there are no annotations. Example: three annotations where only a read-only one
            // has changed also veto, because no element passes both tests.
            for(AnnotationModel annotation : annotationListModel)
            {
                if(annotation.hasBeenChanged() && !annotation.getAnnotation().isReadonly())
                    return false;
            }
            return true;
        }

        /**
         * Forwards every list notification without comparing the old and new answer, so observers
         * re-query isVetoingAction even when it has not changed.
         */
        @Override
        public void update(Observable observable, Object o)
        {
            notifyObservers();
        }
    }

    /**
     * Vetoes when the active annotation is not in editing state; it guards reset and most property
     * setters on the edited annotation.
     */
    private static class AnnotationNotBeingEditedVetoer extends AbstractAnnotationStatusVetoer
    {
        private AnnotationNotBeingEditedVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            // updateVeto runs after super so that the initial veto state is computed from
            // shouldVeto once construction is done; each status vetoer below repeats this.
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            return !annotationModel.isEditing();
        }
    }

    /**
     * Used only for SAVE_EDITED_ACTION: saving needs the annotation to be in editing state and to
     * have actual changes.
     */
    private static class AnnotationNotBeingEditingOrChangedVetoer extends AbstractAnnotationStatusVetoer
    {
        private AnnotationNotBeingEditingOrChangedVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            // Example: an annotation that is being edited but unchanged gives false || true, so it
            // is vetoed; one that is edited and changed gives false || false, so it passes.
            return !annotationModel.isEditing() || !annotationModel.hasBeenChanged();
        }
    }

    /**
     * Enables UNSET_REL_MAG_IDX_ON_EDITED_ACTION only when the active annotation has a relative
     * magnification index to remove.
     */
    private static class AnnotationHasNoRelMagIdxVetoer extends AbstractAnnotationStatusVetoer
    {
        private AnnotationHasNoRelMagIdxVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            return !annotationModel.hasRelMagIdx();
        }
    }

    /**
     * Vetoes updating the annotation's relative magnification index when it already equals the
     * index of the layer currently painted, so the update action is enabled only when the value
     * would change.
     */
    private static class AnnotationHasSameRelMagIdxVetoer extends AbstractAnnotationStatusVetoer
    {
        /**
         * Also observed, because the veto depends on the displayed layer as well as on the active
         * annotation.
         */
        private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

        private AnnotationHasSameRelMagIdxVetoer(ActiveAnnotationObservable annotationObservable,
                ObservableProvider<PaintedImagePosition> imagePositionProvider)
        {
            super(annotationObservable);
            // Assigned before updateVeto because shouldVeto reads this provider; if the order were
            // swapped, the first evaluation would hit a null field.
            this.imagePositionProvider = imagePositionProvider;
            // imagePositionObserver is already set here, because Java runs instance field
            // initializers after super returns and before the rest of the constructor body, even
            // though the field is declared further down.
            imagePositionProvider.addObserver(imagePositionObserver);
            updateVeto();
        }

        @Override
        public void destroy()
        {
            try
            {
                imagePositionProvider.removeObserver(imagePositionObserver);
                // The observer reference is cleared after removal; the try/finally still runs
                // super.destroy if removal throws.
                imagePositionObserver = null;
            }
            finally
            {
                super.destroy();
            }
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            // Compares the annotation's stored index with the relative magnification index of the
            // layer in the current painted image position, read fresh from the provider on each
            // evaluation.
            return annotationModel.getAnnotation().getRelMagIdx()==imagePositionProvider.getValue().getLayer().getRelativeMagnificationIndex();
        }

        /**
         * Each image position change triggers updateVeto, so the veto follows zooming between
         * layers without the active annotation changing.
         */
        private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>()
        {
            @Override
            public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter)
            {
                updateVeto();
            }
        };
    }

    /**
     * Vetoes actions that do not apply to group annotations, such as showing a title and setting
     * frame ranges; the group test is delegated to AnnotationUtil.
     */
    private static class GroupAnnotationVetoer extends AbstractAnnotationStatusVetoer
    {
        private GroupAnnotationVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            return AnnotationUtil.isGroup(annotationModel);
        }
    }

    /**
     * Gates SET_SHOW_AREA_ON_EDITED_ACTION by the active annotation's shape type.
     */
    private static class NoAreaVetoer extends AbstractAnnotationStatusVetoer
    {
        private NoAreaVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            // rectangle, oval and polygon shapes have an area
            switch(annotationModel.getAnnotation().getShape().getShapeType())
            {
            // Every other shape type, including values not listed, reaches default and is vetoed;
            // for example type 9 is vetoed here but allowed by NoPerimeterVetoer.
            case 2: case 3: case 6:
                return false;
            default:
                return true;
            }
        }
    }

    /**
     * Gates SET_SHOW_PERIMETER_ON_EDITED_ACTION; its case list adds 9 to the area vetoer's, so an
     * annotation with shape type 9 gets a perimeter toggle but no area toggle.
     */
    private static class NoPerimeterVetoer extends AbstractAnnotationStatusVetoer
    {
        private NoPerimeterVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            // rectangle, oval, polygon and polyline shapes have a perimeter
            switch(annotationModel.getAnnotation().getShape().getShapeType())
            {
            case 2: case 3: case 6: case 9:
                return false;
            default:
                return true;
            }
        }
    }

    /**
     * Vetoes while the state model's reordering flag is on; it keeps creation and deletion from
     * running during reorder mode.
     */
    private static class ReorderingVetoer extends AbstractModelActionNGVetoer<AnnotationStateParameter>
    {
        private ReorderingVetoer(ModelNG<AnnotationStateParameter> model)
        {
            // The parameter passed to super is the one this vetoer depends on in the model.
            super(model, AnnotationStateParameter.IS_REORDERING_PARAMETER);
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            // Read directly from the model on every check and unboxed with booleanValue; true
            // means reordering mode is on, so the action is vetoed.
            return model.getValue(AnnotationStateParameter.IS_REORDERING_PARAMETER).booleanValue();
        }
    }

    /**
     * One class serves three permissions; each instance vetoes when its own AllowedAction is
     * missing from the model's allowed-actions parameter.
     */
    private static class NoAnnotationPermissionVetoer extends AbstractModelActionNGVetoer<AnnotationStateParameter>
    {
        private final AnnotationConstants.AllowedAction permission;

        private NoAnnotationPermissionVetoer(AnnotationConstants.AllowedAction permission,
                ModelNG<AnnotationStateParameter> model)
        {
            super(model, AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER);
            this.permission = permission;
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            // Example: if allowed actions contain only READ_ALLOWED, the read instance passes
            // while the create-update-delete and reorder instances veto.
            return !model.containsElement(AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER, permission);
        }
    }

    /**
     * Vetoes changes to an annotation whose underlying Annotation is flagged read-only, whatever
     * the user's permissions.
     */
    private static class AnnotationReadOnlyVetoer extends AbstractAnnotationStatusVetoer
    {
        private AnnotationReadOnlyVetoer(ActiveAnnotationObservable annotationObservable)
        {
            super(annotationObservable);
            updateVeto();
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            return annotationModel.getAnnotation().isReadonly();
        }
    }

    /**
     * Vetoes CSV export when the annotation list is empty; unlike NoSaveableAnnotationsVetoer, it
     * caches its answer and only notifies on a change.
     */
    private static class NoAnnotationsVetoer extends AbstractActionNGVetoer implements Observer
    {
        private final AnnotationListModel annotationListModel;
        /**
         * Volatile because update writes it from list notifications while isVetoingAction may read
         * it on another thread.
         */
        private volatile boolean vetoing;

        private NoAnnotationsVetoer(AnnotationListModel annotationListModel)
        {
            this.annotationListModel = annotationListModel;
            // The observer is registered before the initial isEmpty check, so a list change that
            // arrives in between still leads to an update call that recomputes the flag.
            annotationListModel.addObserver(this);
            vetoing = annotationListModel.isEmpty();
        }

        @Override
        public void destroy()
        {
            try
            {
                annotationListModel.deleteObserver(this);
            }
            finally
            {
                super.destroy();
            }
        }

        /**
         * Returns the cached flag without touching the list, which keeps veto checks cheap.
         */
        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            return vetoing;
        }

        @Override
        public void update(Observable o, Object arg)
        {
            // Recomputed on every list notification, but observers are notified only when
            // emptiness actually flips, such as when the first annotation is added or the last one
            // removed.
            boolean _vetoing = annotationListModel.isEmpty();
            if(vetoing!=_vetoing)
            {
                vetoing = _vetoing;
                notifyObservers();
            }
        }
    }

    /**
     * Vetoes frame-range actions when the current media is not a stack; the answer is read from
     * the provider on each check.
     */
    private static class NoStackVetoer extends AbstractActionNGVetoer implements ProviderObserver<Media>
    {
        private final ObservableProvider<Media> mediaProvider;

        private NoStackVetoer(ObservableProvider<Media> mediaProvider)
        {
            this.mediaProvider = mediaProvider;
            // Observing the provider lets the set re-query this vetoer whenever another media is
            // loaded.
            mediaProvider.addObserver(this);
        }

        @Override
        public void destroy()
        {
            try
            {
                mediaProvider.removeObserver(this);
            }
            finally
            {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            return !mediaProvider.getValue().isStack();
        }

        /**
         * Notifies on every media change without comparing old and new values.
         */
        @Override
        public void observableUpdate(ObservableProvider<Media> observable, Media parameter)
        {
            notifyObservers();
        }
    }

    /**
     * Base for the frame-range vetoers. It adds the current frame provider as a second trigger for
     * updateVeto, beside active annotation changes, and exposes the current frame to subclasses.
     */
    private static abstract class AbstractCurrentFrameVetoer extends AbstractAnnotationStatusVetoer
    {
        private final ObservableProvider<Integer> currentFrameProvider;

        private AbstractCurrentFrameVetoer(ActiveAnnotationObservable annotationObservable,
                ObservableProvider<Integer> currentFrameProvider)
        {
            super(annotationObservable);
            // Stored before updateVeto because subclasses read the frame through getCurrentFrame
            // inside shouldVeto.
            this.currentFrameProvider = currentFrameProvider;
            // currentFrameObserver is already initialized here, because field initializers run
            // after super returns and before this statement.
            currentFrameProvider.addObserver(currentFrameObserver);
            updateVeto();
        }

        @Override
        public void destroy()
        {
            try
            {
                currentFrameProvider.removeObserver(currentFrameObserver);
                // Removal happens in try so that super.destroy in finally runs even if it throws;
                // clearing the field drops the observer reference.
                currentFrameObserver = null;
            }
            finally
            {
                super.destroy();
            }
        }

        /**
         * Reads the provider's current value on each call and unboxes it to int.
         */
        public int getCurrentFrame()
        {
            return currentFrameProvider.getValue().intValue();
        }

        /**
         * Any frame change re-evaluates the veto, so the frame-range actions enable and disable as
         * the user steps through the stack.
         */
        private ProviderObserver<Integer> currentFrameObserver = new ProviderObserver<Integer>()
        {
            @Override
            public void observableUpdate(ObservableProvider<Integer> observable,
                    Integer parameter)
            {
                updateVeto();
            }
        };
    }

    /**
     * Guards SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION: it vetoes when the current frame lies
     * before the annotation's first frame, where setting the last frame would leave it before the
     * first.
     */
    private static class CurrentFrameBeforeFirstVetoer extends AbstractCurrentFrameVetoer
    {
        private CurrentFrameBeforeFirstVetoer(ActiveAnnotationObservable annotationObservable,
                ObservableProvider<Integer> currentFrameProvider)
        {
            super(annotationObservable, currentFrameProvider);
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            int firstFrame = annotationModel.getAnnotation().getFirstFrame();
            // A negative first frame counts as unset and never vetoes. Example: firstFrame 5 with
            // current frame 3 vetoes, current frame 5 passes, and firstFrame -1 passes for any
            // frame.
            return firstFrame>=0 && getCurrentFrame()<firstFrame;
        }
    }

    /**
     * Guards SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION, the mirror case: it vetoes when the
     * current frame lies after the annotation's last frame.
     */
    private static class CurrentFrameAfterLastVetoer extends AbstractCurrentFrameVetoer
    {
        private CurrentFrameAfterLastVetoer(ActiveAnnotationObservable annotationObservable,
                ObservableProvider<Integer> currentFrameProvider)
        {
            super(annotationObservable, currentFrameProvider);
        }

        @Override
        protected boolean shouldVeto(AnnotationModel annotationModel)
        {
            int lastFrame = annotationModel.getAnnotation().getLastFrame();
            // A negative last frame counts as unset. Example: lastFrame 8 with current frame 9
            // vetoes, current frame 8 passes, and lastFrame -1 passes for any frame.
            return lastFrame>=0 && getCurrentFrame()>lastFrame;
        }
    }

    /**
     * Vetoes applying the template while the template provider still holds the pristine template,
     * so the apply action is only enabled after a template has been stored.
     */
    private static class EmptyTemplateVetoer extends AbstractActionNGVetoer implements ProviderObserver<Annotation>
    {
        private final ObservableProvider<Annotation> templateProvider;

        private EmptyTemplateVetoer(ObservableProvider<Annotation> templateProvider)
        {
            this.templateProvider = templateProvider;
            templateProvider.addObserver(this);
        }

        @Override
        public void destroy()
        {
            try
            {
                templateProvider.removeObserver(this);
            }
            finally
            {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            // Identity comparison with the PRISTINE_TEMPLATE constant; a template equal in content
            // but held in a different object does not veto.
            return templateProvider.getValue()==TemplateAnnotationProvider.PRISTINE_TEMPLATE;
        }

        @Override
        public void observableUpdate(ObservableProvider<Annotation> observable, Annotation parameter)
        {
            // Every template change is forwarded without comparison, so observers re-query the
            // veto after each update to the template.
            notifyObservers();
        }
    }
}
