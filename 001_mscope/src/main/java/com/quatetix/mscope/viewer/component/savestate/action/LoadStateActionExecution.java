/*
 * Loads a viewer state from the remote viewer state service by its numeric id and applies it to
 * the viewer. instantiate checks the id first. For a valid id it returns an execution instance
 * that, when run, fetches the state, publishes its metadata through the setter, and then passes a
 * serialization wrapping the state to the deserialization action with the same context string. For
 * an invalid id it reports an error and returns the no-op instance, so nothing is fetched.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaDataImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerializationImpl;

import java.util.Date;

class LoadStateActionExecution implements ActionExecutionWithParam<Integer> {

    /**
     * Source of stored states; one getViewerState result supplies both the metadata and the
     * serialized content.
     */
    private final ViewerStateApi viewerStateApi;
    private final ActionNGWithParam<ViewerSerialization> deserializationAction;
    /**
     * Receives the metadata of the loaded state; SaveStateActionSetImpl passes its shared metadata
     * holder here.
     */
    private final Setter<ViewerStateMetaData> viewerStateMetaDataSetter;
    private final MessageTarget messageTarget;

    LoadStateActionExecution(ViewerStateApi viewerStateApi, ActionNGWithParam<ViewerSerialization> deserializationAction, Setter<ViewerStateMetaData> viewerStateMetaDataSetter, MessageTarget messageTarget) {
        this.viewerStateApi = viewerStateApi;
        this.deserializationAction = deserializationAction;
        this.viewerStateMetaDataSetter = viewerStateMetaDataSetter;
        this.messageTarget = messageTarget;
    }

    @Override
    public ActionExecutionInstance instantiate(final Integer parameter, final String context) {
        // Null and non-positive ids are rejected when the instance is created, not when it runs;
        // for example, -3 reports an error naming -3 and returns NO_ACTION_EXECUTION_INSTANCE
        // without calling the service.
        if (parameter == null || parameter <= 0) {
            messageTarget.addErrorMessage("savestate", TranslationUtil.getMessage("viewer.savestate.remote.load.error.invalid_id", parameter));
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        } else {
            return new ActionExecutionInstance() {
                @Override
                public void execute() throws Exception {
                    // Runs only when execute is called; nothing here catches service exceptions,
                    // so they propagate out of execute.
                    ViewerState viewerState = viewerStateApi.getViewerState(parameter);
                    // Metadata is set before deserialization runs, so if the deserialization
                    // action throws, the holder already describes the newly fetched state.
                    viewerStateMetaDataSetter.setValue(new ViewerStateMetaDataImpl(
                            viewerState.getId(),
                            viewerState.getTitle(),
                            viewerState.getDescription(),
                            new Date(viewerState.getCreationDate()),
                            new Date(viewerState.getModificationDate())));
                    deserializationAction.execute(new ViewerSerializationImpl(viewerState), context);
                }
            };
        }
    }
}
