/*
 * Builds the action set for saving and loading viewer states, wiring seven identified actions from
 * the collaborators passed to create. Four actions take explicit parameters: save and load against
 * the remote service, and save and load with a file. The other three take no parameter. Each uses
 * a client runner to obtain a parameter, such as one supplied by the user, and then runs one of
 * the parameterized actions with it. The remote save, remote load and user-driven remote save
 * share one vetoer, which is set when the service is the NO_VIEWER_STATE_API sentinel. Both load
 * paths and the remote save write into the same metadata holder.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ClientRunnerActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ConstantActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.viewer.component.savestate.SaveStateAction;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.io.File;

/**
 * The private constructor means instances come only from create.
 */
public class SaveStateActionSetImpl extends ActionSetImpl<SaveStateAction> {
    private SaveStateActionSetImpl(IdentifiableActionNG<SaveStateAction>... actions) {
        super(Destroyable.NO_DESTROYABLE, actions);
    }

    /**
     * Each ClientRunner's type argument matches the parameter type of the action it feeds: Tuple3
     * of File and two strings for the file save, File for the file load, and Tuple3 of Integer and
     * two strings for the remote save. Changing one side requires changing the other.
     */
    public static ActionSetImpl<SaveStateAction> create(ActionNGWithParam<Client<ViewerSerialization>> serializationAction, ActionNGWithParam<ViewerSerialization> deserializationAction, Provider<ViewportContextGrid> viewportContextGridProvider, ViewerStateApi viewerStateApi, ClientRunner<Tuple3<File, String, String>> saveFileClientRunner, ClientRunner<File> loadFileClientRunner, ClientRunner<Tuple3<Integer, String, String>> userMetaDataProviderClientRunner, SettableProvider<ViewerStateMetaData> viewerStateMetaDataHolder, MessageTarget messageTarget) {

        // actions that need the remote viewer state service are vetoed when no service is available
        ActionNGVetoer noApiVetoer = new ConstantActionNGVetoerImpl(viewerStateApi == ViewerStateApi.NO_VIEWER_STATE_API);

        // Saving to a file gets no vetoer and no metadata holder, so it stays available without
        // the service and leaves the published metadata unchanged.
        IdentifiableActionNGWithParam<Tuple3<File, String, String>, SaveStateAction> saveStateToFileAction = new SimpleActionNGWithParam<>(
                SaveStateAction.SAVE_STATE_TO_FILE_ACTION,
                new SaveStateToFileActionExecution(serializationAction, viewportContextGridProvider, messageTarget)
        );

        IdentifiableActionNGWithParam<File, SaveStateAction> loadStateFromFileAction = new SimpleActionNGWithParam<>(
                SaveStateAction.LOAD_STATE_FROM_FILE_ACTION,
                new LoadStateFromFileActionExecution(deserializationAction, viewerStateMetaDataHolder, messageTarget)
        );

        // The veto flag is fixed when create runs, because the vetoer is built from a boolean
        // evaluated once.
        IdentifiableActionNGWithParam<Tuple3<Integer, String, String>, SaveStateAction> saveStateAction = new SimpleActionNGWithParam<>(
                SaveStateAction.SAVE_STATE_ACTION,
                new SaveStateActionExecution(viewerStateApi, serializationAction, viewportContextGridProvider, viewerStateMetaDataHolder, messageTarget),
                noApiVetoer
        );

        IdentifiableActionNGWithParam<Integer, SaveStateAction> loadStateAction = new SimpleActionNGWithParam<>(
                SaveStateAction.LOAD_STATE_ACTION,
                new LoadStateActionExecution(viewerStateApi, deserializationAction, viewerStateMetaDataHolder, messageTarget),
                noApiVetoer
        );

        // This action feeds saveStateAction through the runner and also carries the vetoer itself,
        // so it is vetoed under the same condition as the action it feeds.
        IdentifiableActionNG<SaveStateAction> saveStateFromUserProvidedMetaDataAction = new SimpleActionNGNoParam<>(
                SaveStateAction.SAVE_STATE_USER_ACTION,
                new ClientRunnerActionExecutionNoParam(
                        userMetaDataProviderClientRunner,
                        saveStateAction
                ),
                noApiVetoer
        );

        // The user-file variants, like the file actions they feed, have no vetoer, so they remain
        // usable when no remote service exists.
        IdentifiableActionNG<SaveStateAction> saveStateToUserProvidedFileAction = new SimpleActionNGNoParam<>(
                SaveStateAction.SAVE_STATE_TO_USER_FILE_ACTION,
                new ClientRunnerActionExecutionNoParam(
                        saveFileClientRunner,
                        saveStateToFileAction
                )
        );

        IdentifiableActionNG<SaveStateAction> loadStateFromUserProvidedFileAction = new SimpleActionNGNoParam<>(
                SaveStateAction.LOAD_STATE_FROM_USER_FILE_ACTION,
                new ClientRunnerActionExecutionNoParam(
                        loadFileClientRunner,
                        loadStateFromFileAction
                )
        );

        // Passing differently parameterized actions through the generic varargs constructor
        // creates a generic array, which causes the unchecked warning suppressed here.
        @SuppressWarnings("unchecked")
        SaveStateActionSetImpl result = new SaveStateActionSetImpl(
                saveStateAction,
                loadStateAction,
                saveStateFromUserProvidedMetaDataAction,
                saveStateToFileAction,
                loadStateFromFileAction,
                saveStateToUserProvidedFileAction,
                loadStateFromUserProvidedFileAction
        );
        return result;
    }
}
