/*
 * Uploads one local file to an HTTP endpoint as a multipart POST using Commons HttpClient 3.
 * Before posting, sendFile calls getFileLastsize, which sends a GET with action=inquiry to the
 * same URL and parses the body as a long. That value only chooses which log line is written,
 * because the POST always carries the whole file. Both requests put the file's encoded bare name
 * and its current length in the query string. All instances share the static LOGGER, which each
 * construction reassigns after reloading the log4j2 configuration.
 */
package com.quatetix.mscope.emapiclient.upload;

import java.io.File;

import com.quatetix.mscope.common.http.URLUtil;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Category;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * The Class UploadClient.
 */
public class UploadClient {
    
    /** The filepath. */
    private String filepath;
    
    /** The upload url. */
    private String uploadUrl;
    
    /** The connection timeout. */
    private int connectionTimeout;
    
    /** The logger. */
    private static Category LOGGER;
    
    /**
     * Instantiates a new upload client.
     *
     * @param filepath the filepath
     * @param uploadUrl the upload url
     * @param connectionTimeout the connection timeout
     */
    public UploadClient(String filepath, String uploadUrl, int connectionTimeout) {
        super();
        this.filepath = filepath;
        this.uploadUrl = uploadUrl;
        this.connectionTimeout = connectionTimeout;
        // Every construction reloads the log4j2 configuration from conf/log4j2.properties,
        // relative to the working directory, and then reassigns the static LOGGER used by sendFile
        // and getFileLastsize.
        File customPropFile = new File("conf/log4j2.properties");
        LoggerContext context = (LoggerContext) LogManager.getContext(false); 
        context.setConfigLocation(customPropFile.toURI());
        UploadClient.LOGGER = Category.getInstance(UploadClient.class);
    }
    
    /**
     * Gets the filepath.
     *
     * @return the filepath
     */
    public String getFilepath() {
        return filepath;
    }
    
    /**
     * Sets the filepath.
     *
     * @param filepath the new filepath
     */
    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
    
    /**
     * Gets the connection timeout.
     *
     * @return the connection timeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }
    
    /**
     * Sets the connection timeout.
     *
     * @param connectionTimeout the new connection timeout
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
    
    /**
     * Gets the upload url.
     *
     * @return the upload url
     */
    public String getUploadUrl() {
        return uploadUrl;
    }
    
    /**
     * Sets the upload url.
     *
     * @param uploadUrl the new upload url
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
    
    /**
     * Send file.
     *
     * @throws Exception the exception
     */
    public void sendFile() throws Exception {
        File sendFile = new File(filepath);
        String serverUrl = uploadUrl + "?filename=" + URLUtil.encodeString(sendFile.getName()) + "&filesize=" + sendFile.length();
        // -1 means the inquiry failed or the server answered -1, a positive value is a size the
        // server reports from an earlier attempt, and 0 logs nothing; in every case the full file
        // is posted next.
        long previousFileSize = getFileLastsize();
        if(previousFileSize==-1) {
            LOGGER.info("New file upload request for file: " + sendFile.getAbsolutePath());
        }else if(previousFileSize>0) {
            LOGGER.info("File: " + sendFile.getAbsolutePath() + " was partially uploaded and failed to complete. Starting new upload request now...");
        }
        PostMethod filePost = new PostMethod(serverUrl);
        
        // A single part named after the file and holding its whole contents.
        Part[] parts = { new FilePart(sendFile.getName(), sendFile) };                                                                   
        filePost
            .setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
        
        HttpClient client = new HttpClient();
        // Only the connect timeout is set here, in milliseconds, where 0 means no limit; this
        // method sets no socket read timeout.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
        
        try {
            // A non-200 status, including other 2xx codes, is only logged and the method then
            // returns normally; I/O errors from executeMethod propagate to the caller.
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                LOGGER.info("The file: "
                               + sendFile.getAbsolutePath()
                               + " was uploaded successfully ...");
            } else {
                LOGGER.info("The file: "
                               + sendFile.getAbsolutePath()
                               + " could not be uploaded due to system errors ...");
            }
        } finally {
            // Placed in finally so the connection goes back to the manager even when executeMethod
            // throws.
            filePost.releaseConnection();
        }
    }
    
    /**
     * Gets the file lastsize.
     *
     * @return the file lastsize
     */
    private long getFileLastsize() {
        // -1 is returned whenever any step throws: sending the request, reading the body, or
        // parsing a non-numeric or empty body.
        long fileLastsize = -1;
        HttpClient client = new HttpClient();
        
        File sendFile = new File(filepath);
        String inquiryUrl = uploadUrl + "?filename=" + URLUtil.encodeString(sendFile.getName(), sendFile.getName()) + 
        								"&filesize=" + sendFile.length() + "&action=inquiry";
        
        HttpMethod method = new GetMethod(inquiryUrl);
        try {
            // The status code is ignored and only the body is parsed, so an error page body ends
            // in a parse failure and -1.
            client.executeMethod(method);
            String response = method.getResponseBodyAsString();
            fileLastsize = Long.parseLong(response);
            method.releaseConnection(); 
        }catch (Exception e) {
            LOGGER.error("Error retrieving file last size uploaded, Error: ", e);
        }
        return fileLastsize;
    }
    
    
}
