package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.exception.ProtocolNotSupportedException;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.network.Request;
import com.quatetix.mscope.emapiclient.network.exception.UnsupportedProtocolException;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Represents the initial JPIP comm channel and is responsible for generating
 * new derived channels/sessions.
 * </p>
 */
public class CommLineInitial extends AbstractCommLineInitial {

	private static final Logger LOGGER = Logger.getLogger(CommLineInitial.class);

	/** The comm line factory to be used to create new comm lines. */
	private final CommLineFactory commLineFactory;

	/** The JPIP request dispatcher common to all requests issued through this comm line. */
	private final JPIPRequestDispatcher dispatcher;

	/** Sub module providing stateless support. */
	private final StatelessSupport statelessSupport;

	/** The provider of the network connection for this communication line. */
	private final NetworkConnectionFactory connectionFactory;

	/**
	 * Constructor.
	 * 
	 * @param commLineFactory
	 *            The comm line factory to be used to derive new comm lines.
	 * @param connectionFactory
	 *            The network connection factory to be used.
	 * @param dispatcher
	 *            The JPIP request dispatcher assosciated with the current
	 *            installation.
	 * @param commLineUser
	 *            The user of this comm-line.
	 * @param target
	 *            The network target to communicate with.
	 * @param dataBinCache
	 *            The data bin store to be used to cache JPIP bin files.
	 * @throws ProtocolNotSupportedException
	 *             If the requested protocol is not supported.
	 */
	CommLineInitial(final CommLineFactory commLineFactory, final NetworkConnectionFactory connectionFactory,
			final JPIPRequestDispatcher dispatcher, final JPIPCommLineUser commLineUser,
			final JPIPNetworkTarget target, final ImageCache dataBinCache) throws ProtocolNotSupportedException {
		super(commLineUser, target);

		LOGGER.debug("Creating new initial comm line");

		this.commLineFactory = commLineFactory;
		this.connectionFactory = connectionFactory;
		this.dispatcher = dispatcher;
		// The initial line sends stateless parameters on top of the base ones, taken from the
		// cache given here.
		this.statelessSupport = new StatelessSupport(dataBinCache);
		// This must run after connectionFactory is assigned. If the factory rejects the protocol,
		// construction fails with ProtocolNotSupportedException.
		setupNetworkConnection(target);
	}

	/**
	 * Sets the network connection.
	 * 
	 * @param target
	 *            The network target.
	 * @throws ProtocolNotSupportedException
	 *             If requested protocol is not supported.
	 */
	private void setupNetworkConnection(final JPIPNetworkTarget target) throws ProtocolNotSupportedException {
		NetworkConnection connection;
		try {
			connection = connectionFactory.getConnection(target);
		} catch (final UnsupportedProtocolException e) {
			// The network-layer exception is translated into the JPIP-level exception declared by
			// the constructor.
			throw new ProtocolNotSupportedException(target);
		}
		setNetworkConnection(connection);
	}

	/** {@inheritDoc} */
	@Override
	void setupQueryParameters(final JpipRequestedImagePosition request) {
		super.setupQueryParameters(request);
		// Base parameters are set first, then the stateless ones are appended to the same map.
		statelessSupport.appendStatelessQueryParameters(queryParameters);
	}

	/** {@inheritDoc} */
	@Override
	public void handleResponseHeaders(final Request request, final Map<String, String> headers) {
		// put up cnew stuff
		SwitchSupport.switchCommLine(this, headers);

		// issue the data request
		LOGGER.debug("Issuing data request for " + request);
		// Switching on the headers comes first. Only then is the image request put back into the
		// dispatcher's retrieval queue. Requests that are not JpipRequestedImagePosition are not
		// re-queued.
		final RequestedImagePosition prepRequest = request.getImageRequest();
		if (prepRequest instanceof JpipRequestedImagePosition) {
			dispatcher.getQueue().putRetrievalRequest((JpipRequestedImagePosition) prepRequest);
		}
	}

	/**
	 * Generates a new JPIP comm line based on this one. The returned comm line
	 * sends only channel-specific but no stateless queries.
	 * 
	 * @param target
	 *            The requested network target.
	 * @param channelID
	 *            The channel ID to use.
	 * @return The new comm line.
	 */
	@Override
	public AbstractCommLine getNewChannelCommLine(final JPIPNetworkTarget target, final String channelID) {
		final NetworkConnection connection = getNetworkConnection();
		if (connection != null) {
			// A channel line needs a live connection. Without one, null is returned and this line
			// stays open.
			final AbstractCommLine newCommLine = new CommLineChannel(commLineFactory,
					commLineUser, target, connection, channelID);
			// The new line is built while this one still holds the connection. This initial line
			// is closed only after the handover.
			this.closeLine(commLineUser);
			return newCommLine;
		}
		LOGGER.info("No connection available");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractCommLine getNewStatelessCommLine(final JPIPNetworkTarget target) {
		// Unlike the channel variant, there is no connection check here. The stateless line gets
		// whatever getNetworkConnection returns, including null.
		final AbstractCommLine newCommLine = new CommLineStateless(commLineUser, target,
				getNetworkConnection());
		this.closeLine(commLineUser);
		return newCommLine;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return super.toString() + " (InitialCommLine)";
	}
}
