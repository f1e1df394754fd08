/*
 * Saves the current viewer state to the remote viewer state service. Executing the instance asks
 * the serialization action to produce a serialization and call back with it. Inside the callback,
 * the code renders a thumbnail from the viewport grid and builds a state record from the caller's
 * tuple plus the application and media data and their versions. It sends that record to the
 * service. The state the service returns becomes the published metadata, and an information or
 * error message reports the outcome. Any exception inside the callback is caught and reported, so
 * none escapes doWith.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateImpl;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaDataImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.util.Date;

/**
 * The parameter is an integer followed by two strings; the first string also names the state in
 * the failure message.
 */
class SaveStateActionExecution implements ActionExecutionWithParam<Tuple3<Integer, String, String>> {

    private final ViewerStateApi viewerStateApi;
    private final ActionNGWithParam<Client<ViewerSerialization>> serializationAction;
    private final Provider<ViewportContextGrid> viewportContextGridProvider;
    private final Setter<ViewerStateMetaData> viewerStateMetaDataSetter;
    private final MessageTarget messageTarget;

    SaveStateActionExecution(ViewerStateApi viewerStateApi, ActionNGWithParam<Client<ViewerSerialization>> serializationAction, Provider<ViewportContextGrid> viewportContextGridProvider, Setter<ViewerStateMetaData> viewerStateMetaDataSetter, MessageTarget messageTarget) {
        this.viewerStateApi = viewerStateApi;
        this.serializationAction = serializationAction;
        this.viewportContextGridProvider = viewportContextGridProvider;
        this.viewerStateMetaDataSetter = viewerStateMetaDataSetter;
        this.messageTarget = messageTarget;
    }

    @Override
    public ActionExecutionInstance instantiate(final Tuple3<Integer, String, String> parameter, final String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The save happens only inside the callback, so it depends on the serialization
                // action invoking doWith; execute itself sends nothing.
                serializationAction.execute(new Client<ViewerSerialization>() {
                    @Override
                    public void doWith(ViewerSerialization param) {
                        try {
                            // Thumbnail encoding runs inside the try, so an IOException there is
                            // reported as a save failure and nothing reaches the service.
                            final ViewerState viewerState = viewerStateApi.saveViewerState(new ViewerStateImpl(parameter._1,
                                    parameter._2,
                                    parameter._3,
                                    SaveStateActionUtil.createViewerStateThumbnail(viewportContextGridProvider),
                                    param.getApplicationDataVersion(),
                                    param.getApplicationData(),
                                    param.getMediaDataVersion(),
                                    param.getMediaData()));
                            // Metadata is taken from the state the service returns, not from the
                            // tuple, so whatever id, title and dates the service returns are what
                            // get published.
                            viewerStateMetaDataSetter.setValue(getViewerStateMetaData(viewerState));
                            // The success message uses the title from the returned state.
                            messageTarget.addInformationMessage("savestate", TranslationUtil.getMessage("viewer.savestate.remote.save.success", viewerState.getTitle()));
                        } catch (Exception e) {
                            // The failure message uses the requested string from the tuple because
                            // no returned state exists on this path, together with the exception's
                            // localized message.
                            messageTarget.addErrorMessage("savestate", TranslationUtil.getMessage("viewer.savestate.remote.save.failure", parameter._2, e.getLocalizedMessage()));
                        }
                    }
                }, context);
            }
        };
    }

    /**
     * Converts the service result to metadata. Both the NO_VIEWER_STATE sentinel and null map to
     * NO_VIEWER_STATE_META_DATA; otherwise fields are copied and both timestamps are wrapped in
     * Date objects.
     */
    private static ViewerStateMetaData getViewerStateMetaData(ViewerState viewerState) {
        if (viewerState == ViewerState.NO_VIEWER_STATE || viewerState == null) {
            return ViewerStateMetaData.NO_VIEWER_STATE_META_DATA;
        }
        return new ViewerStateMetaDataImpl(
                viewerState.getId(),
                viewerState.getTitle(),
                viewerState.getDescription(),
                new Date(viewerState.getCreationDate()),
                new Date(viewerState.getModificationDate())
        );
    }
}
