/*
 * Command-line entry that configures log4j2 from conf/log4j2.properties, overrides the static
 * defaults with up to three positional arguments (file path, upload URL, connect timeout), then
 * runs one UploadClient.sendFile and lets its exceptions end the program.
 */
package com.quatetix.mscope.emapiclient.upload;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * The Class UploadClientApp.
 */
public class UploadClientApp {
    
    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(UploadClientApp.class);
    
    /** The url. */
    private static String url = "http://localhost:8080/mediaapi/upload2";
    
    /** The file path. */
    private static String filePath = "d:\\dev\\slides\\test.ndpi";
    
    /** The timeout. */
    private static  int timeout = 0;
    
    /**
     * The main method.
     *
     * @param args the arguments
     * @throws Exception the exception
     */
    public static void main(String[] args) throws Exception {
        File customPropFile = new File("conf/log4j2.properties");
        LoggerContext context = (LoggerContext) LogManager.getContext(false); 
        context.setConfigLocation(customPropFile.toURI());
        
        // A wrong argument count only logs the usage text; execution continues with the given
        // arguments, so a single argument replaces just the file path.
        if (args.length != 3) {
            LOGGER.info("System Usage: java -jar HttpStreamUpload-1.0.jar [FilePath] [Upload Url] [ConnectionTimeout]");
        }
        
        if (args.length > 0) {
            filePath = args[0];
        }
        if(args.length > 1){
            url = args[1];
        }
        if(args.length > 2){
            try{
                // An unparsable timeout is logged and the previous value, 0 by default, is kept.
                timeout = Integer.parseInt(args[2]);
            }catch(Exception ex){
                LOGGER.error("Error parsing timeout: " + args[2], ex);
            }
        }
        
        UploadClient uploadClient = new UploadClient(filePath, url, timeout);
        uploadClient.sendFile();
        
    }
}
