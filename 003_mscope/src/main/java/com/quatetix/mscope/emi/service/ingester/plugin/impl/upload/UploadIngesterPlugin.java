/*
 * Prepares an ingested file for the inherited upload by putting the name to ingest and the path to
 * upload into the context, then delegates with the file's custom attributes. A multi-file item is
 * first zipped into an archive that is deleted afterwards, and cancel() stops that archiving
 * through a shared Canceller.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.upload;

import com.quatetix.mscope.common.framework.plugin.impl.filesystem.ProgressWithDurationCallback;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.UploadPlugin;
import com.quatetix.mscope.common.util.ArchiveUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.io.File;
import java.util.Map;

public class UploadIngesterPlugin extends UploadPlugin {
    private ArchiveUtil.Canceller canceller;

    @Override
    public void execute(Map<String, Object> context) throws Exception {
        IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
        File archive = null;
        ProgressWithDurationCallback callback = (ProgressWithDurationCallback) context.get("Callback");
        try {
            if(file.isMultiFile()) {
                File relativeRoot = file.getRelativeRoot();
                String mainFilename = file.getFile().getAbsolutePath();
                // Strips the root prefix and its separator: root /data/in and file
                // /data/in/a/b.mp4 give "a/b.mp4".
                mainFilename = mainFilename.substring(relativeRoot.getAbsolutePath().length()+1);
                File writableRoot = relativeRoot;
                if (!relativeRoot.canWrite()) {
                    // If the root cannot be written, the zip is placed in the JVM temp directory
                    // instead.
                    writableRoot = new File(System.getProperty("java.io.tmpdir"));
                }
                canceller = new ArchiveUtil.Canceller();
                archive = new File(writableRoot, file.getFile().getName() + ".zip");
                ArchiveUtil.archive(relativeRoot, file.getMediaFiles(), archive, null, canceller);
                // Backslashes become forward slashes, so a Windows-style a\b.mp4 is sent as
                // a/b.mp4.
                mainFilename = mainFilename.replace('\\','/');
                context.put("FileToIngest", mainFilename);
                context.put("FilesToUpload", archive.getAbsolutePath());

            } else {
                context.put("FileToIngest", file.getFile().getName());
                context.put("FilesToUpload", file.getFilename());
            }
            context.put("Callback", callback);
            super.execute(context, file.getCustomAttributes());
        } finally {
            // Runs even when archiving or the upload throws, so the archive is removed whether or
            // not the upload succeeds.
            if (archive != null && archive.exists()) {
                archive.delete();
            }
        }
    }

    /**
     * Sets the cancel flag on the Canceller from the latest multi-file run; before any such run it
     * does nothing.
     */
    public void cancel() {
        if (canceller != null) {
            canceller.cancel = true;
        }
    }
}
