package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandler;
import com.quatetix.mscope.emapiclient.jpip.exception.JPIPConnectionException;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.Request;

import java.util.Map;

/**
 * <p>
 * This interface defines the functionality of a JPIP comm line.
 * </p>
 */
public interface JPIPCommLine {

	/**
	 * Tells whether the comm line is currently ready for issuing requests.
	 * 
	 * @return True, if the comm line is ready.
	 */
	public boolean isReady();

	/**
	 * Gets a copy of the query parameters associated with this comm line.
	 * 
	 * @return The query parameters.
	 */
	public Map<String, String> getQueryParameters();

	/**
	 * Gets the network connection used by this comm line.
	 * 
	 * @return The network connection object.
	 */
	public NetworkConnection getNetworkConnection();

	/**
	 * Gets the protocol used with this comm line.
	 * 
	 * @return The protocol.
	 */
	public String getProtocol();

	/**
	 * Gets the server used with this comm line.
	 * 
	 * @return The server URL/IP.
	 */
	public String getServer();

	/**
	 * Gets the port used with this comm line.
	 * 
	 * @return The port number.
	 */
	public int getPort();

	/**
	 * Gets the network path used with this comm line.
	 * 
	 * @return The network path.
	 */
	public String getPath();

	/**
	 * Delegates a request to the dispatcher. In contrast to the corresponding {@code handleException}, this forces the resonse handler to
	 * handle any error that might occur during the dispatching process.
	 * 
	 * @param dispatcher
	 *            The dispatcher to pass the request to.
	 * @param uniCommLine
	 *            The universal comm line to associate with the request.
	 * @param responseHandler
	 *            The response handler for the request
	 * @param request
	 *            The request to delegate.
	 * @throws JPIPConnectionException
	 *             If an exception occured when trying to connect to the server.
	 */
	public void issueRequest(JPIPRequestDispatcher dispatcher, JPIPUniversalCommLine uniCommLine, JPIPResponseHandler responseHandler, JpipRequestedImagePosition request)
	throws JPIPConnectionException;

	/**
	 * Processes the response to a request.
	 * 
	 * @param request
	 *            The request.
	 * @param headers
	 *            The response header fields.
	 */
	public void handleResponseHeaders(Request request, Map<String, String> headers);

	/**
	 * Adds a demand for closing the channel specified by this comm channel.
	 * This will not nesseccarily close the channel directly. All demands issued
	 * on one channel will be put in a queue; as soon as all the channel's comm
	 * lines are idle, these requests will be fullfilled.
	 * 
	 * @param commLineUser
	 *            The comm line user to notify about comm line exceptions that
	 *            occur during this session.
	 */
	public void closeLine(JPIPCommLineUser commLineUser);

	/**
	 * Closes the whole jpip channel this comm line belongs to. This will not
	 * nesseccarily close the channel directly. All demands issued on one
	 * channel will be put in a queue; as soon as all the channel's comm lines
	 * are idle, these requests will be fullfilled.
	 * 
	 * @param uniCommLine
	 *            The universal comm line issuing the demand to close the
	 *            session.
	 */
	public void closeSession(JPIPUniversalCommLine uniCommLine);
}
