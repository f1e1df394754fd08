/*
 * Uploads each configured file over FTP into a directory named after a media id, and tracks
 * whether a run is in progress and how many files have been sent. Connection settings and the file
 * list are resolved through Parameters using the run context, with localhost, anonymous and an
 * empty password as defaults. The upload count grows across runs and is reset only by destroy.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

public class
        FTPUploadPlugin extends AbstractPlugin
{
    private static final Logger LOGGER =Logger.getLogger(FTPUploadPlugin.class);

    public static final String
            FILES_TO_UPLOAD ="FilesToUpload";

    private int uploadCount =0;
    /**
     * Set for the duration of execute and cleared in a finally block, so it reads false again even
     * when an upload throws.
     */
    private boolean executing =false;

    public void
    execute (final Map<String, Object> context)
            throws Exception
    {
        executing =true;
        if (LOGGER.isDebugEnabled ()) {
            LOGGER.debug ("execute method in uploadPlugin starting");
            LOGGER.debug ("context parameters: " +context.toString ());
        }

        Iterable filesToUpload =parameters.getParameterValues (FILES_TO_UPLOAD, context);
        String host =parameters.getParameterValue ("hostname", "localhost", context).trim ();
        String username =parameters.getParameterValue ("username", "anonymous", context);

        String password =parameters.getParameterValue ("password", "", context);
        String mediaId =parameters.getParameterValue ("mediaId", "", context);

        if (LOGGER.isDebugEnabled ()) {
            LOGGER.debug (
                    "upload = " +host + " username = " +username + " password = " + password.replaceAll(".", "*"));
            LOGGER.debug ("list files size: " +filesToUpload.iterator ());
        }

        try {
            for (final Object aFilesToUpload : filesToUpload) {
                uploadFile (host,username,password,mediaId,aFilesToUpload);
                // The count rises only after uploadFile returns, so it never includes a file whose
                // upload threw.
                uploadCount++;
            }
        }
        finally {
            executing =false;
        }
    }

    protected void uploadFile (String host, String username, String password, String mediaId, Object aFilesToUpload) {
        String fileToUpload =(String) aFilesToUpload;
        // For /data/clip.mp4 with media id 42 the target is 42/clip.mp4; with the default empty id
        // it becomes /clip.mp4.
        String targetfile = mediaId + "/" + new File(fileToUpload).getName();

        new FTPUpload (host,username, password,fileToUpload,targetfile);
    }

    public int getUploadCount ()
    {
        return uploadCount;
    }

    public void destroy ()
            throws Exception
    {
        try {
            executing =false;
            uploadCount =0;
        }
        finally {
            super.destroy ();
        }
    }

    public boolean isExecuting ()
    {
        return executing;
    }
}
