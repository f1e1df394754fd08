package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionUser;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Represents a JPIP session. Each session maintains reference to all comm lines that are referring to it.
 * </p>
 */
final class JPIPSession implements NetworkConnectionUser {

	/** The logger object associated with this class. */
	private static final Logger LOGGER = Logger.getLogger(JPIPSession.class);

	/** A reference to the associated comm line factory. */
	private final CommLineFactory commLineFactory;

	/** The requested target. */
	private final JPIPNetworkTarget target;

	/** The network connection to use in connection with this session. */
	private NetworkConnection connection;

	/** The comm lines that are using this session. */
	private final List<CommLineChannel> commLines;

	/** A sub module handling stateless requests. */
	final StatelessSupport statelessSupport;

	/**
	 * Constructor.
	 * 
	 * @param commLineFactory
	 *            The associated comm line factory.
	 * @param target
	 *            The requested target.
	 * @param cache
	 *            The data bin store to be used.
	 * @param connection
	 *            The network connection to use.
	 */
	JPIPSession(final CommLineFactory commLineFactory, final JPIPNetworkTarget target, final ImageCache cache, final NetworkConnection connection) {
		this.commLineFactory = commLineFactory;
		this.target = target;
		this.connection = connection;
		// Registering as a user of the connection delivers networkConnectionCloseEvent here.
		// close() undoes this.
		this.connection.registerUser(this);
		this.commLines = new LinkedList<CommLineChannel>();
		this.statelessSupport = new StatelessSupport(cache);
	}

	/**
	 * Registers a comm line as a child of this session.
	 * 
	 * @param commLine
	 *            The comm line.
	 */
	public void register(final CommLineChannel commLine) {
		// Only channels whose target identifier equals this session's identifier are accepted.
		if (!getIdentifier().equals(CommLineFactory.getSessionIdentifier(commLine))) {
			throw new RuntimeException("Comm line does not match session!");
		}
		commLines.add(commLine);
		LOGGER.debug("Added comm line " + commLine);
	}

	/**
	 * Unregisters a comm line.
	 * 
	 * @param commLine
	 *            The comm line to unregister.
	 */
	public void unregister(final CommLineChannel commLine) {
		if (!commLines.contains(commLine)) {
			throw new RuntimeException("Channel " + commLine.getUniqueCommLineIdentifier() + " unknown!");
		}
		commLines.remove(commLine);
		LOGGER.debug("Removed commLine " + commLine);
	}

	/**
	 * Gets the most recently registered comm line.
	 * 
	 * @return One of the session's parent comm lines.
	 */
	public CommLineChannel getAParentChannel() {
		if (commLines.isEmpty()) {
			throw new RuntimeException("No comm line available in session!");
		}
		// The list is in registration order, so the last element is the newest channel.
		return commLines.get(commLines.size() - 1);
	}

	/**
	 * Tells whether the session still has child comm lines registered.
	 * 
	 * @return {@code True}, if there are still child lines.
	 */
	public boolean hasCommLines() {
		return !commLines.isEmpty();
	}

	/**
	 * Tells whether the session is still open, i.e. there is a connection available for the session.
	 * 
	 * @return True, if the session is still open.
	 */
	public boolean isOpen() {
		// After close() the connection is null, so this must not be called on a closed session.
		return connection.isConnected();
	}

	/**
	 * Closes the JPIP session.
	 */
	public void close() {
		LOGGER.info("Closing session");
		connection.unregisterUser(this);
		// From here on getNetworkConnection returns null.
		connection = null;
		// Channels are notified after the connection is cleared, so they see a null connection
		// while handling the event.
		notifyCommLinesAboutCloseEvent();
	}

	/**
	 * Gets the identifier of the session that this comm line is connected to.
	 * 
	 * @return The session identifier.
	 */
	String getIdentifier() {
		return target.getIdentifier();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return getIdentifier();
	}

	/** {@inheritDoc} */
	@Override
	public void networkConnectionCloseEvent(final NetworkConnection connection) {
		// inform the comm lines that the connection is gone :-(
		notifyCommLinesAboutCloseEvent();
		// tell the factory not to delegate new requests to this session
		commLineFactory.sessionCloseEvent(this);
		// kick out all the comm lines related to this session
		commLines.clear();
	}

	/** Notifies all registered comm lines about the connection having been closed. */
	private void notifyCommLinesAboutCloseEvent() {
		Object[] cs;
		// Iterating a copy lets callbacks change the comm line list without disturbing the loop.
		synchronized (this) {
			cs = commLines.toArray();
		}
		for (final Object o : cs) {
			((CommLineChannel) o).jpipSessionCloseEvent();
		}
	}

	/**
	 * Gets the network connection associated with this session.
	 * 
	 * @return The network connection or {@code null}, if the network connection has been closed.
	 */
	public NetworkConnection getNetworkConnection() {
		return connection;
	}

	/**
	 * Gets the target that this session is connected to.
	 * 
	 * @return The target.
	 */
	public JPIPNetworkTarget getTarget() {
		return this.target;
	}
}
