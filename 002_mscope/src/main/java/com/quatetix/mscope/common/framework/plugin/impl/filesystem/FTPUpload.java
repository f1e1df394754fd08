package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

/**
 * Uploads one local file to an FTP server when constructed (binary, passive mode), creating the
 * target's folders as needed. A failure is thrown as an {@link IllegalStateException}, so the
 * plugin that made it fails.
 */
public class FTPUpload {
    private static final Logger LOGGER = Logger.getLogger(FTPUpload.class);

    public FTPUpload(String host, String username, String password, String localFile, String remoteFile) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(host);
            if (!ftp.login(username, password)) {
                throw new IllegalStateException("FTP login to " + host + " as " + username + " refused: "
                        + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            makeParentDirectories(ftp, remoteFile);
            try (InputStream in = new FileInputStream(localFile)) {
                if (!ftp.storeFile(remoteFile, in)) {
                    throw new IllegalStateException("FTP upload of " + localFile + " to " + host + "/" + remoteFile
                            + " failed: " + ftp.getReplyString());
                }
            }
            LOGGER.debug("Uploaded " + localFile + " to " + host + "/" + remoteFile);
            ftp.logout();
        } catch (IOException e) {
            throw new IllegalStateException("FTP upload of " + localFile + " to " + host + " failed", e);
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    LOGGER.debug("Error disconnecting from " + host, e);
                }
            }
        }
    }

    /**
     * Creates each folder of the path; a folder that already exists makes makeDirectory return
     * false, which is ignored.
     */
    private static void makeParentDirectories(FTPClient ftp, String remoteFile) throws IOException {
        int index = remoteFile.indexOf('/', 1);
        while (index > 0) {
            ftp.makeDirectory(remoteFile.substring(0, index));
            index = remoteFile.indexOf('/', index + 1);
        }
    }
}
