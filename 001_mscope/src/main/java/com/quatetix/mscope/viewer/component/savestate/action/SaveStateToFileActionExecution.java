/*
 * Saves the current viewer state to a local file. Executing the instance asks the serialization
 * action for a serialization. In the callback, it encodes a thumbnail and builds the file content
 * from the serialization, the thumbnail and the tuple's two strings. It then writes that content
 * to the tuple's file and reports success or failure with the file path. Unlike the remote save,
 * no metadata is published after saving.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateFileReaderWriter;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.io.File;
import java.io.IOException;

/**
 * The parameter is the target file followed by two strings, which are passed to the content writer
 * after the thumbnail.
 */
class SaveStateToFileActionExecution implements ActionExecutionWithParam<Tuple3<File, String, String>> {

    private final ActionNGWithParam<Client<ViewerSerialization>> serializationAction;
    private final Provider<ViewportContextGrid> viewportContextGridProvider;
    private final MessageTarget messageTarget;

    SaveStateToFileActionExecution(ActionNGWithParam<Client<ViewerSerialization>> serializationAction, Provider<ViewportContextGrid> viewportContextGridProvider, MessageTarget messageTarget) {
        this.serializationAction = serializationAction;
        this.viewportContextGridProvider = viewportContextGridProvider;
        this.messageTarget = messageTarget;
    }

    @Override
    public ActionExecutionInstance instantiate(final Tuple3<File, String, String> parameter, final String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // Nothing is written unless the serialization action invokes doWith with a
                // serialization.
                serializationAction.execute(new Client<ViewerSerialization>() {
                    @Override
                    public void doWith(ViewerSerialization param) {
                        try {
                            // The thumbnail and content are built before the file is created or
                            // truncated. An IOException in those steps leaves the file untouched.
                            byte[] content = ViewerStateFileReaderWriter.writeViewerStateFileContent(
                                    param,
                                    SaveStateActionUtil.createViewerStateThumbnail(viewportContextGridProvider),
                                    parameter._2,
                                    parameter._3);
                            // An IOException from the write is reported with the same failure
                            // message as one from building the content.
                            FileUtil.writeFileBytesOnDisk(content, parameter._1);
                            messageTarget.addInformationMessage("savestate", TranslationUtil.getMessage("viewer.savestate.file.save.success", parameter._1.getPath()));
                        } catch (IOException e) {
                            messageTarget.addErrorMessage("savestate", TranslationUtil.getMessage("viewer.savestate.file.save.failure", parameter._1.getPath(), e.getLocalizedMessage()));
                        }
                    }
                }, context);
            }
        };
    }
}
