/*
 * Deletes the listed files once deletion is switched on, retrying each one a few times. Both the
 * switch and the file list are resolved through Parameters using the run context. File names
 * become File objects through a replaceable FileProvider.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeletePlugin extends AbstractPlugin
{
    private static final Logger LOGGER =Logger.getLogger(DeletePlugin.class);

    public static final String
            FILES_TO_DELETE ="FilesToDelete";

    public static final String
            DELETE_ENABLED ="deleteAfterUpload";

    public interface FileProvider {
        public File getFile(String file);
    }

    /**
     * The default provider maps each name straight to a File; the second constructor lets callers
     * supply their own mapping.
     */
    private FileProvider fileProvider = new FileProvider() {
        public File getFile(String file) {
            return new File(file);
        }
    };

    public DeletePlugin() {
    }

    public DeletePlugin(FileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }

    public void
    execute (final Map<String, Object> context)
            throws Exception
    {
        // When deleteAfterUpload is absent it defaults to false, and the method returns without
        // touching any file.
        final boolean deleteEnabled = parameters.getParameterValue(DELETE_ENABLED, Boolean.FALSE, context);
        if (!deleteEnabled) {
            return;
        }

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("File deletion is enabled, processing ...");

        Iterable filesToDelete =parameters.getParameterValues (FILES_TO_DELETE, context);
        for (final Object aFilesToDelete : filesToDelete) {
            // Each listed value must be a String, or the cast throws ClassCastException.
            String fileToDelete = (String) aFilesToDelete;
            File file = this.fileProvider.getFile(fileToDelete);
            if (file.exists()) {
                System.gc();
                // At most five delete attempts are made, each failure followed by a garbage
                // collection and a 100 ms pause, so one stubborn file delays the run by about half
                // a second; a file that still resists raises no exception.
                for (int i = 0; i < 5; i++) {
                    if (!file.delete()) {
                        LOGGER.error("File NOT deleted, sleeping: [File=" + file + "]");
                        System.gc();
                        Thread.sleep(100);
                    } else {
                        break;
                    }
                }

                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("File deleted: [File=" + file + "]");

            }else {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("File not found, file(s) won't be deleted.");
            }
        }
    }
}
