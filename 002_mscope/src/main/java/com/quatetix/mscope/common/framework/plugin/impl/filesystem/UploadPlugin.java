/*
 * Reads upload settings from the plugin parameters and the execution context, builds a list of
 * extra name/value attributes, and sends each listed file to an HTTP endpoint through
 * UploadStreamClient. execute adds attributes in a fixed order: fileToIngest, the entries parsed
 * from customParameters, machineName, then mediaId. The same list goes to every file's client.
 * When the context holds a ProcessExecutable, each upload registers an observer that aborts its
 * request on failure, cancellation or WAITING. uploadCount keeps growing across execute calls
 * until destroy resets it.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** Plugin to upload files to the remote server.
 */
public class UploadPlugin extends AbstractPlugin 
{
   protected static final Logger LOGGER = Logger.getLogger(UploadPlugin.class);
   
   
   
   public static final String FILES_TO_UPLOAD = "FilesToUpload";
   public static final String FILE_TO_INGEST = "FileToIngest";
   public static final String FILE_MD5 = "FileMD5";
   public static final String UPLOAD_CALLBACK = "Callback";
   public static final String UPLOAD_CANCELLABLE = "Cancellable";
   public static final String UPLOAD_URL = "UploadUrl";
   public static final String PARAMETER_MEDIAID = "mediaId";

   
   
   /**
    * Counts the files whose uploadFile call returned without throwing.
    */
   private int uploadCount = 0;
 
   
   

   @Override
   public void execute(Map<String, Object> context)throws Exception
   {
     // Passes a new mutable list because execute adds attributes to it.
     this.execute(context, new ArrayList<>());
      
   }
   
   public void execute(Map<String, Object> context, List<NameValuePair> customAttributes)throws Exception
   {
      if(LOGGER.isDebugEnabled())
      {
         LOGGER.debug("execute method in uploadPlugin starting");
         LOGGER.debug("context parameters: " + context.toString());
      }	
      // Each value is later cast to String in uploadFile, so every entry must be a file path
      // string.
      Iterable<?> filesToUpload = parameters.getParameterValues(FILES_TO_UPLOAD, context);
      String fileToIngest = parameters.getParameterValue(FILE_TO_INGEST, "", context);
      ProgressWithDurationCallback callback = (ProgressWithDurationCallback)context.get(UPLOAD_CALLBACK);
      ProcessExecutable processExec = (ProcessExecutable) context.get(UPLOAD_CANCELLABLE);
      String machineName = (String) context.get("machineName");
      // Unlike the other lookups here, customParameters is read without the context argument.
      String customParameters = parameters.getParameterValue("customParameters","");
      // Falls back to a localhost URL when UploadUrl is not configured; trimming keeps stray
      // whitespace out of the request URL.
      String url = parameters.getParameterValue(UPLOAD_URL, "http://localhost:8080/mediaapi/upload", context).trim();
      
      if(StringUtils.isEmpty(fileToIngest) == false)
      {
    	  customAttributes.add(new ImmutableNameValuePair("fileToIngest",fileToIngest));
      }
      
      if(!StringUtils.isEmpty(customParameters))
      {
    	  // The text is a ';'-separated list of key=value entries: "a=1;b" adds a=1 and b with an
    	  // empty value, and "a=1=2" adds a=1 because only params[1] is kept.
    	  String[] values = customParameters.split(";");
    	  for(String value: values)
    	  {
    		  String[] params = value.split("=");
    		  customAttributes.add(new ImmutableNameValuePair(params[0],params.length>1?params[1]:""));
    	  }
      }
      
      
      if(!StringUtils.isEmpty(machineName))
      {
    	  customAttributes.add(new ImmutableNameValuePair("machineName", machineName));
      }
      
      String mediaId = parameters.getParameterValue("mediaId","",context);
      if(!StringUtils.isEmpty(mediaId))
      {
    	 customAttributes.add(new ImmutableNameValuePair("mediaId",mediaId));
      }

      
      // Files are sent one after another; an exception stops the loop, so later files are skipped
      // and uploadCount covers only the files already sent.
      for (Object aFilesToUpload : filesToUpload)
      {
         uploadFile(url, aFilesToUpload, callback, processExec, customAttributes);
         uploadCount++;
      }
      if(LOGGER.isDebugEnabled())
      {
          LOGGER.debug("uploadUrl = " + url + " with fileToIngest = " + fileToIngest);
          LOGGER.debug("list files count: " + uploadCount);
      }
   }

  
   
   /**
    * Uploads without progress reporting or cancellation.
    */
   public void uploadFile(String url, Object aFilesToUpload, List<NameValuePair> customAttributes)throws Exception
   {
     uploadFile(url, aFilesToUpload, null, null, customAttributes);
   }
   
   
   protected void uploadFile(String url, Object aFilesToUpload, final ProgressWithDurationCallback callback, ProcessExecutable processExec, List<NameValuePair> customAttributes)throws Exception
   {
      // Throws ClassCastException if the entry is not a String.
      String fileToUpload = (String) aFilesToUpload;
      
      UploadStreamClient uploadStreamClient = null;
      // A callback is wrapped in a ProgressReportingPartSourceProvider; otherwise the client falls
      // back to its default provider.
      if (callback != null) 
      {
         PartSourceProvider psp = new ProgressReportingPartSourceProvider(callback);
         uploadStreamClient = new UploadStreamClient(fileToUpload, url, customAttributes, psp);
      }
      else
      {
    	  uploadStreamClient = new UploadStreamClient(fileToUpload, url, customAttributes);
      }

      
      if(processExec != null)
      {
    	  // The anonymous observer can only capture an effectively final variable, hence this
    	  // copy.
    	  final UploadStreamClient finalUploadStreamClientReference = uploadStreamClient;
	      // A new observer is added for every uploaded file, and none is removed here.
	      processExec.addObserver(new ProcessExecutableObserver(){
	          @Override
	          public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state)
	          {
	             switch (state) {
	                   case EXECUTION_FAILED:
	                   case PROCESS_FAILED:
	                   case CANCELLED:
	                	   //interrupt the file upload
	                      finalUploadStreamClientReference.stop();
	                    break;
	                   // A WAITING state also aborts the request that is in flight.
	                   case WAITING:
	                      finalUploadStreamClientReference.stop(); //interrupt the previous one
	                    break;
	                   default:
	                      //ignore
	                }   
	          }
	         });
      }
      
      // Blocks until the POST completes or is aborted; failures propagate to execute.
      uploadStreamClient.sendFile();
      
   }

   public int getUploadCount()
   {
      return uploadCount;
   }
   
   @Override
   public void destroy() throws Exception
   {
      // Resetting makes hasUploaded return false until the next successful upload.
      uploadCount = 0;
      super.destroy();
   }
   
   public boolean hasUploaded()
   {
      return uploadCount > 0;
   }
   
   

}
