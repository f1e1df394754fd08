/*
 * Uploads one file to an HTTP endpoint as a multipart POST, resuming from an offset the server
 * reports. sendFile first calls requestProgress, which sends a GET to the upload URL with
 * filename, filesize and the custom attributes as query parameters. It expects the response body
 * to be the offset. It then POSTs the file to the same URL with an offset parameter added,
 * reporting progress through the part source provider's callback. stop can be called from another
 * thread to abort the POST.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.log4j.Logger;

/** Class for sending a file/stream to a HTTP server.
 * The client will query the server for the current progress of the given file and
 * passes the offset on the server along with the upload.
 */
public class UploadStreamClient 
{
	private static final Logger LOGGER = Logger.getLogger(UploadStreamClient.class);
	public static final String PARAMETER_FILENAME = "filename";
	public static final String PARAMETER_FILESIZE = "filesize";
	public static final String PARAMETER_OFFSET = "offset";
	public static final String PARAMETER_MACHINE_NAME =  "machineName";
	public static final String CUSTOM_PARAMETERS =  "customParameters";
	
	private final PartSourceProvider partSourceProvider;
	
	private String filepath;
	private String uploadUrl;
	private List<NameValuePair> customAttributes;
	/**
	 * Written by sendFile and read by stop, possibly from another thread; volatile so stop sees
	 * the current request, and stop does nothing while it is still null.
	 */
	private volatile HttpPost httpPost = null;
	
	public UploadStreamClient(String filepath, String uploadUrl) 
	{
		// Null attributes are allowed because generateInitialFileUrl skips them.
		this(filepath, uploadUrl, null);
	}

	public UploadStreamClient(String filepath, String uploadUrl, List<NameValuePair> customAttributes) 
	{
		this(filepath, uploadUrl, customAttributes, new DefaultPartSourceProvider());
	}
	
	public UploadStreamClient(String filepath, String uploadUrl, List<NameValuePair> customAttributes, PartSourceProvider partSourceProvider) 
	{
		this.filepath = filepath;
		this.uploadUrl = uploadUrl;
		this.customAttributes = customAttributes;
		// A null provider is replaced by the default one, so partSourceProvider is never null.
		this.partSourceProvider = initPartSourceProvider(partSourceProvider);
	}
	
	private PartSourceProvider initPartSourceProvider(PartSourceProvider partSourceProvider) 
	{
		if (null == partSourceProvider)
			return new DefaultPartSourceProvider();
		else
			return partSourceProvider;
	}

	public String getFilepath() 
	{
		return filepath;
	}

	public void setFilepath(String filepath) 
	{
		this.filepath = filepath;
	}

	public String getUploadUrl() 
	{
		return uploadUrl;
	}
	
	public List<NameValuePair> getCustomAttributes() 
	{
		return customAttributes;
	}

	public void setCustomAttributes(List<NameValuePair> customAttributes) 
	{
		this.customAttributes = customAttributes;
	}

	public void setUploadUrl(String uploadUrl) 
	{
		this.uploadUrl = uploadUrl;
	}

	public String requestProgress() throws Exception 
	{
		File file = new File(filepath);

		String initialUrl = generateInitialFileUrl(file);
		// The body of a non-null OK response is returned as the offset text; a null response or
		// any other status is logged and then thrown as a RuntimeException.
		HttpClientResponse hcr = HttpClientUtil.executeGetRequest(initialUrl, -1);
		if(hcr != null && hcr.isStatusOk())
			return new String(hcr.getAsBytes());
		String msg = "Could not verify progress of The file: "+file.getAbsolutePath();
		LOGGER.warn(msg+": "+(hcr != null ? hcr.getStatusText() : "Unknown error."));
		throw new RuntimeException(msg);
	}

	private String generateInitialFileUrl(File file) throws UnsupportedEncodingException 
	{
		// Parameters go in a fixed order: filename, then filesize, then custom attributes;
		// File.length gives 0 for a missing file.
		StringBuilder initialUrl = new StringBuilder(uploadUrl.trim());
		URLUtil.appendURLParameter(initialUrl, PARAMETER_FILENAME, file.getName());
		URLUtil.appendURLParameter(initialUrl, PARAMETER_FILESIZE, Long.toString(file.length()));
		if(null != customAttributes) 
		{
			for(NameValuePair customAttribute : customAttributes) 
			{
				URLUtil.appendURLParameter(initialUrl, customAttribute.getName(), customAttribute.getValue());
			}
		}

		return initialUrl.toString();
	}
	
	public void sendFile() throws Exception 
	{
		String offsetOnServer = requestProgress();
		// Throws NumberFormatException unless the body is a bare integer, so a trailing newline
		// such as "42\n" fails.
		long offsetServer = Long.parseLong(offsetOnServer);
		File file = new File(filepath);
		String initialUrl = generateInitialFileUrl(file);
		LOGGER.info("starting upload of: " + filepath + " to url: "+ initialUrl + ", Offset on server: "+ offsetOnServer);
		// The offset is written back from the parsed long, so a reply of "0042" is sent as 42.
		String url = URLUtil.appendURLParameter(initialUrl, PARAMETER_OFFSET, Long.toString(offsetServer));
		HttpClientBuilder builder = HttpClientBuilder.create();

		// Assigned before execute so that stop can abort the request during the transfer.
		httpPost = new HttpPost(url);
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		// The multipart part is named after the file's name.
		entityBuilder.addPart(file.getName(), new FileBody(file)); // streams the file from disk
		ProgressHttpEntityWrapper.ProgressCallback progressCallback = new ProgressHttpEntityWrapper.ProgressCallback()
		{
			public void progress(float progress) 
			{
				// The float progress is truncated to an int, so 99.9 is reported as 99.
				partSourceProvider.getCallBack().setProgress((int)progress, 0);
			}
		};
		HttpEntity httpEntity = entityBuilder.build();
		httpPost.setEntity(new ProgressHttpEntityWrapper( httpEntity, progressCallback));
		// Try-with-resources closes both the response and the client; any status outside 200–299
		// is logged and thrown, so 201 passes and 300 fails.
		try (CloseableHttpClient httpClient = builder.build();
				CloseableHttpResponse response = httpClient.execute(httpPost))
		{
			if (response.getCode() < 200 || response.getCode() >= 300)
			{
				String msg = "Could not upload The file: " + file.getAbsolutePath();
				LOGGER.warn(msg + ": " + response.getCode() + " " + response.getReasonPhrase());
				throw new RuntimeException(msg);
			}
		}
		LOGGER.info("The file: " + file.getAbsolutePath() + " was uploaded successfully ...");
	}
	
	public void stop()
	{
		// Guards against stop being called before sendFile has created the request.
		if(httpPost != null)
			httpPost.abort();
	}

}
