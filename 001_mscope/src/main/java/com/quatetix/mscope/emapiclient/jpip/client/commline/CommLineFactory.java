package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.exception.ProtocolNotSupportedException;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * This is the central class responsible for creating and managing comm lines.
 * </p>
 * 
 * <p>
 * Since JPIP is able to multiplex comm lines, it is beneficial to cache JPIP
 * sessions to the extent possible. So, in general, if a new JPIP comm line is
 * requested, this class checks whether a session for the requested target
 * already exists, and if this is the case, issues a comm line clone. Otherwise,
 * a new comm line with a corresponding new session is created.
 * </p>
 * 
 * @TODO: Thread safety???
 */
public final class CommLineFactory {

	private static final Logger LOGGER = Logger.getLogger(CommLineFactory.class);

	/**
	 * A map of available JPIP sessions; indexed by the corresponding path to
	 * the requested target.
	 */
	private final Map<String, List<JPIPSession>> sessions;

	/** The NetworkConnectionFactory to be used. */
	private final NetworkConnectionFactory connectionFactory;

	/** The request dispatcher to be used. */
	private JPIPRequestDispatcher dispatcher;

	/**
	 * Constructor.
	 * 
	 * @param connectionFactory
	 *            The NetworkConnectionFactory to be used.
	 */
	public CommLineFactory(final NetworkConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
		this.sessions = new HashMap<String, List<JPIPSession>>();
	}

	/**
	 * Sets the request dispatcher.
	 * 
	 * @param dispatcher
	 *            The request dispatcher.
	 */
	public void setDispatcher(final JPIPRequestDispatcher dispatcher) {
		// getCommLine passes the current value into every new CommLineInitial, so set it before
		// the first line is created.
		this.dispatcher = dispatcher;
	}

	/**
	 * Creates and returns a new comm line.
	 * 
	 * @param commLineUser
	 *            The comm line user to be associated with the new comm line.
	 * @param target
	 *            The target to request.
	 * @param dataBinCache
	 *            The data bin store to be associated with the new comm line.
	 * @return A new comm line.
	 * @throws ProtocolNotSupportedException
	 *             If the requested protocol is not supported.
	 */
	JPIPCommLineSwitchable getCommLine(final JPIPCommLineUser commLineUser, final JPIPNetworkTarget target,
			final ImageCache dataBinCache) throws ProtocolNotSupportedException {
		JPIPSession session = null;
		// Sessions are keyed only by the target identifier, so targets with equal identifiers
		// share sessions. One identifier can hold several sessions.
		final List<JPIPSession> targetSessions = sessions.get(getSessionIdentifier(target));

		if (targetSessions != null) {
			// try to find an open and valid session
			while (!targetSessions.isEmpty() && session == null) {
				// Each pass looks only at the head of the list. A closed head is closed again and
				// removed, so the loop ends at the first open session or when the list is empty.
				session = targetSessions.get(0);
				if (session != null && !session.isOpen()) {
					// found an old session on our way... cleaning up
					session.close();
					targetSessions.remove(session);
					session = null;
				}
			}
			// establish a clone
			if (session != null) {
				// The clone reuses the session's target and connection and its most recently
				// registered channel. getAParentChannel throws if the session has no comm lines
				// left.
				return new CommLineClonedInitial(this, commLineUser, session.getTarget(),
						session.getNetworkConnection(), session.getAParentChannel(), session);
			}
		}
		// no session available... generate a new one
		return new CommLineInitial(this, connectionFactory, dispatcher, commLineUser, target, dataBinCache);
	}

	/**
	 * Registers a newly established session.
	 * 
	 * @param channel
	 *            The channel that established the session.
	 * @param cache
	 *            A reference to the corresponding data bin store.
	 * @return The new session object.
	 */
	JPIPSession register(final CommLineChannel channel, final ImageCache cache) {
		String sessionID = getSessionIdentifier(channel);
		if (!sessions.containsKey(sessionID)) {
			sessions.put(sessionID, new LinkedList<JPIPSession>());
		}
		// The new session takes over the channel's network connection. It is appended to the end,
		// while getCommLine takes the head, so the oldest open session is reused first.
		JPIPSession session = new JPIPSession(this, channel.getRequestedTarget(), cache, channel.getNetworkConnection());
		session.register(channel);
		sessions.get(sessionID).add(session);
		LOGGER.debug("Registered new session " + session + " for channel " + channel);
		return session;
	}

	/**
	 * Registers a comm line as a child of a specific session.
	 * 
	 * @param channel
	 *            The comm line.
	 * @param session
	 *            New parent session.
	 */
	void register(final CommLineChannel channel, final JPIPSession session) {
		String sessionID = getSessionIdentifier(channel);
		if (!sessions.containsKey(sessionID)) {
			// Joining an existing session requires both the identifier's list and that exact
			// session to be known. Otherwise a RuntimeException is thrown.
			throw new RuntimeException("No session-list for channel's path available!");
		}
		if (!sessions.get(sessionID).contains(session)) {
			throw new RuntimeException("Specified session is unknown!");
		}
		session.register(channel);
		LOGGER.debug("Added channel " + channel + " to session " + session);
	}

	/**
	 * Unregisters a comm line from a session.
	 * 
	 * @param channel
	 *            The comm line to unregister.
	 * @param session
	 *            The session that contains the comm line.
	 */
	void unregister(final CommLineChannel channel, final JPIPSession session) {
		String sessionID = getSessionIdentifier(channel);
		if (!sessions.containsKey(sessionID)) {
			throw new RuntimeException("No session-list for channel's path available!");
		}
		if (!sessions.get(sessionID).contains(session)) {
			throw new RuntimeException("Specified session is unknown!");
		}
		session.unregister(channel);
		LOGGER.debug("Removed channel " + channel + " from session " + session);
		// When the last comm line leaves, the session is closed and dropped at once.
		if (!session.hasCommLines()) {
			// last comm line removed. Clean up TODO: Time out?
			session.close();
			sessions.get(sessionID).remove(session);
			LOGGER.debug("Removed empty session " + session);
		}
		// Empty lists are removed so the next getCommLine for this identifier finds nothing and
		// builds a fresh CommLineInitial.
		if (sessions.get(sessionID).size() == 0) {
			sessions.remove(sessionID);
		}
	}

	/**
	 * Gets notified about a session having been closed.
	 * 
	 * @param session
	 *            The JPIP session.
	 */
	void sessionCloseEvent(final JPIPSession session) {
		// Only this session leaves the list for the identifier; the list is dropped once empty.
		final List<JPIPSession> targetSessions = sessions.get(session.getIdentifier());
		if (targetSessions != null) {
			targetSessions.remove(session);
			if (targetSessions.isEmpty()) {
				sessions.remove(session.getIdentifier());
			}
		}
	}

	/**
	 * Gets the identifier of the session that can be used to communicate with
	 * the specified target.
	 * 
	 * @param target
	 *            The requested target.
	 * @return The session identifier.
	 */
	private static String getSessionIdentifier(final JPIPNetworkTarget target) {
		// The identifier is the only key used for session sharing.
		return target.getIdentifier();
	}

	/**
	 * Gets the identifier of the session that the comm line refers to.
	 * 
	 * @param commLine
	 *            The comm line.
	 * @return The identifier of the session.
	 */
	static String getSessionIdentifier(final CommLineChannel commLine) {
		return getSessionIdentifier(commLine.getRequestedTarget());
	}
}
