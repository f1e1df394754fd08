/*
 * Loads a viewer state from a local file and applies it to the viewer. The returned instance reads
 * the whole file into bytes and parses them into two strings and a serialization. It publishes
 * metadata built from those strings and the file's last-modified time, then passes the
 * serialization to the deserialization action. Unlike the remote load, the parameter is not
 * checked at instantiation, so problems show up only when execute runs.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateFileReaderWriter;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaDataImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;

import java.io.File;
import java.io.IOException;
import java.util.Date;

class LoadStateFromFileActionExecution implements ActionExecutionWithParam<File> {

    private final ActionNGWithParam<ViewerSerialization> deserializationAction;
    private final Setter<ViewerStateMetaData> viewerStateMetaDataSetter;
    private final MessageTarget messageTarget;

    LoadStateFromFileActionExecution(ActionNGWithParam<ViewerSerialization> deserializationAction, Setter<ViewerStateMetaData> viewerStateMetaDataSetter, MessageTarget messageTarget) {
        this.deserializationAction = deserializationAction;
        this.viewerStateMetaDataSetter = viewerStateMetaDataSetter;
        this.messageTarget = messageTarget;
    }

    @Override
    public ActionExecutionInstance instantiate(final File parameter, final String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                try {
                    // The first two tuple elements are the strings stored in the file; the third
                    // is the serialization that gets applied.
                    final Tuple3<String, String, ViewerSerialization> serialization = ViewerStateFileReaderWriter.readViewerStateData(FileUtil.getBytesFromFile(parameter));
                    // This metadata carries no id. Its date comes from the file system's
                    // last-modified time rather than from the file content.
                    viewerStateMetaDataSetter.setValue(new ViewerStateMetaDataImpl(serialization._1, serialization._2, new Date(parameter.lastModified())));
                    deserializationAction.execute(serialization._3, context);
                } catch (IOException e) {
                    messageTarget.addErrorMessage("savestate", TranslationUtil.getMessage("viewer.savestate.file.load.failure", parameter.getPath()));
                }
            }
        };
    }
}
