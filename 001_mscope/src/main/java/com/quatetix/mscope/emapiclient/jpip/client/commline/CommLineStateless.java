package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPDataRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandler;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <p>
 * Represents a stateless JPIP comm line. It can send JPIP queries, but not allocate a channel etc. and does not interpret the
 * server's answers.
 * </p>
 * 
 * <p>
 * It is not a part of the session-caching feature of the comm line framework, but is instead
 * constructed on demand only.
 * </p>
 */
public class CommLineStateless extends AbstractCommLineEstablished {

	private static final Logger LOGGER = Logger.getLogger(CommLineStateless.class);

	/** The comm line user. */
	private final JPIPCommLineUser commLineUser;

	/** Sub module providing support for stateless requests. */
	private final StatelessSupport statelessSupport;

	/**
	 * Constructor.
	 * 
	 * @param commLineUser
	 *            The user of this comm line.
	 * @param target
	 *            The target to send the requests to.
	 * @param connection
	 *            The network connection object to be used.
	 */
	CommLineStateless(final JPIPCommLineUser commLineUser, final JPIPNetworkTarget target, final NetworkConnection connection) {
		super(target, connection);

		LOGGER.debug("Creating new stateless comm line");

		this.commLineUser = commLineUser;

		// The stateless parameters come from the user's cache, which getCache may report as null.
		statelessSupport = new StatelessSupport(commLineUser.getCache());
	}

	/** {@inheritDoc} */
	@Override
	public void issueRequest(final JPIPRequestDispatcher dispatcher, final JPIPUniversalCommLine uniCommLine,
			final JPIPResponseHandler responseHandler, final JpipRequestedImagePosition request) {

		LOGGER.debug("Issuing stateless request for " + request);

		// Parameters are prepared before the request object is built and executed.
		setupQueryParameters();

		JPIPRequest jrequest;

		jrequest = new JPIPDataRequest(dispatcher, request);
		jrequest.setCommLine(uniCommLine);
		jrequest.setResponseHandler(responseHandler);
		jrequest.execute();
	}

	/**
	 * Sets up the query parameters used in connection with this comm line.
	 */
	private void setupQueryParameters() {
		// The map is rebuilt for every request. Only the path and the stateless parameters are
		// sent, and nothing carries over from the previous request.
		queryParameters = new HashMap<String, String>();
		queryParameters.put("path", path);
		statelessSupport.appendStatelessQueryParameters(queryParameters);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return super.toString() + " (StatelessCommLine)";
	}

	/** {@inheritDoc} */
	@Override
	void handleUpwardCloseEvent() {
		// Close events go only upward to the user. A downward close does nothing, because a
		// stateless line holds no channel or session to release.
		commLineUser.commLineCloseEvent();
	}

	/** {@inheritDoc} */
	@Override
	void handleDownwardCloseEvent(final JPIPCommLineUser commLineUser) {
	}
}
