package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLine;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.Request;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Super class for the concrete types of requests intended
 * to be executed on the client.
 * </p>
 */
public abstract class JPIPRequest implements Request {

	private static final Logger LOGGER = Logger.getLogger(JPIPRequest.class);
	private Map<String, String> requestFields;
	private String requestID;
	protected JPIPRequestDispatcher dispatcher;
	private JpipRequestedImagePosition request;
	private JPIPResponseHandler responseHandler;
	private JPIPUniversalCommLine commLine;

	/**
	 * Creates a new client request.
	 * </p>
	 * @param dispatcher
	 * @param requestID
	 */
	JPIPRequest(JPIPRequestDispatcher dispatcher, String requestID, JpipRequestedImagePosition request) {
		// requestFields is a map, so a field name holds only its last value.
		this.dispatcher = dispatcher;
		this.request = request;
		this.requestID = requestID;
		requestFields = new HashMap<String, String>();
	}

	/**
	 * Adding an existing name replaces its value.
	 */
	void addField(String name, String value) {
		requestFields.put(name, value);
	}

	/**
	 * Sets the CommLine to the commline. Adds the appropriate fields
	 * to the URL.
	 * </p>
	 * @param commLine
	 */
	public void setCommLine(JPIPUniversalCommLine commLine) {
		// Must be called before execute or any server getter, since those read commLine. Comm line
		// parameters are added after the constructor's fields, so a parameter with the same name
		// replaces a request field.
		this.commLine = commLine;

		
		for (Map.Entry<String, String> queryParameter : commLine.getQueryParameters().entrySet()) {
			addField(queryParameter.getKey(), queryParameter.getValue());
		}
		Map<String, String> extraFields = commLine.getQueryParameters();
		if (extraFields != null) {
			for (String fieldName : extraFields.keySet()) {
				addField(fieldName, extraFields.get(fieldName));
			}
		}



	}
	
	public void setResponseHandler(JPIPResponseHandler responseHandler) {
		this.responseHandler  = responseHandler;
	}

	public String getRequestID() {
		return requestID;
	}

	public String getProtocol() {
		return commLine.getProtocol();
	}

	public String getServer() {
		return commLine.getServer();
	}

	public int getPort() {
		return commLine.getPort();
	}

	public String getPath() {
		return commLine.getPath();
	}

	public JpipRequestedImagePosition getImageRequest() {
		return request;
	}

	public Map<String, String> getParameters() {
		return requestFields;
	}

	/**
	 * Retrieves the network connection for this request considering the commline. Retries requests
	 * if no network connection is available.
	 * </p>
	 */
	public void execute() {
		LOGGER.debug("Issuing request #" + requestID + " on " + getNetworkConnection());
		// Without a connection the request is not executed. It goes back through reissueRequest
		// instead.
		NetworkConnection connection = getNetworkConnection();
		if (connection != null) {
			connection.executeRequest(this);
		} else {
			reissueRequest();
		}
	}

	NetworkConnection getNetworkConnection() {
		return commLine.getConnection();
	}
	
	JPIPUniversalCommLine getCommLine() {
		return commLine;
	}

	public String toString() {
		return "Request #" + requestID;
	}

	/**
	 * Notifies the response handler that a response has occurred for this class,
	 * and passes the information on.
	 * </p>
	 */
	public final void handleResponse(Map<String, String> responseHeaders, InputStream data) {
		// If no response handler is set, the response is dropped.
		if (responseHandler != null) {
			responseHandler.handleResponse(this, responseHeaders, data);
		}
	}

	/**
	 * Retryable failures are re-dispatched. Other failures go to the handler, or are dropped if no
	 * handler is set.
	 */
	public void handleException(Exception exception, boolean retryable) {
		if (retryable) {
			reissueRequest();
		} else if (responseHandler != null) {
			responseHandler.handleException(this, exception);
		}
	}

	/**
	 * Notifies the commline of the response header. The overriding class
	 * is expected to handle its semantics.
	 * </p>
	 * @param responseHeaders Headers to be handled.
	 */
	final void handleResponseHeaders(Map<String, String> responseHeaders) {
		// The comm line sees the headers before the subclass hook does. Data requests may queue
		// scan sub-requests from this hook.
		commLine.handleResponseHeaders(this, responseHeaders);
		handleRequestPartOfResponseHeaders(responseHeaders);
	}
	
	void handleRequestPartOfResponseHeaders(Map<String, String> responseHeaders) {
		//most requests don't do anything notable with the response headers
	}

	/**
	 * Dispatches the original image request again, not this object. It then goes through line
	 * selection as a new request.
	 */
	void reissueRequest() {
		dispatcher.dispatchRetrievalRequest(request);
	}
}
