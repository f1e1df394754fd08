package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandler;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.jpip.exception.JPIPConnectionException;
import com.quatetix.mscope.emapiclient.jpip.exception.NotAChannelCommLineException;
import com.quatetix.mscope.emapiclient.jpip.exception.ProtocolNotSupportedException;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.Request;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A universal JPIP comm line represents a comm line managed by the
 * {@code CommLineFactory}.
 * </p>
 */
public final class JPIPUniversalCommLine implements JPIPCommLineUser {

	/** The data bin store associated with this comm line. */
	private final ImageCache dataBinCache;

	/** The response handler factory associated with this comm line. */
	private final JPIPResponseHandlerFactory responseHandlerFactory;

	/** The comm line associated with this universal comm line. */
	private JPIPCommLine commLine;

	/** The listeners associated with this universal comm line. */
	private final List<JPIPUniversalCommLineListener> listeners = new LinkedList<JPIPUniversalCommLineListener>();

	/** An object used for synchronizing access to the current comm line. */
	private final Object commLineLock = new Object();

	/**
	 * Constructor.
	 * 
	 * @param commLineFactory
	 *            The comm line factory to be used for actually creating the comm line.
	 * @param target
	 *            The target to request.
	 * @param dataBinCache
	 *            The data bin store to be associated with the new comm line.
	 * @param responseHandlerFactory
	 *            The response handler factory associated with this comm line.
	 * @throws ProtocolNotSupportedException
	 *             If the requested protocol is not supported.
	 */
	JPIPUniversalCommLine(final CommLineFactory commLineFactory, final JPIPNetworkTarget target, final ImageCache dataBinCache,
			final JPIPResponseHandlerFactory responseHandlerFactory) throws ProtocolNotSupportedException {

		// The check runs only with assertions enabled. A null factory otherwise fails later, in
		// issueRequest.
		assert responseHandlerFactory != null;

		// Fields are set before this object is passed to the factory, because the created line
		// receives it as its user.
		this.dataBinCache = dataBinCache;
		this.responseHandlerFactory = responseHandlerFactory;

		// get the commline from the factory
		this.commLine = commLineFactory.getCommLine(this, target, dataBinCache);
	}

	/**
	 * Issues a request through the current comm line. Connection errors are passed to the request's response handler.
	 * 
	 * @param dispatcher
	 *            The dispatcher to pass the request to.
	 * @param request
	 *            The request to issue.
	 */
	public void issueRequest(final JPIPRequestDispatcher dispatcher, final JpipRequestedImagePosition request) {

		// A fresh response handler is created for every request, outside the lock.
		final JPIPResponseHandler responseHandler = responseHandlerFactory.createJPIPResponseHandler(this);

		try {
			// Holding the lock for the whole issue keeps setCommLine from swapping the line
			// mid-request. Connection errors go to the handler rather than to the caller.
			synchronized (commLineLock) {
				commLine.issueRequest(dispatcher, this, responseHandler, request);
			}
		} catch (final JPIPConnectionException e) {
			// inform the response handler about what has happened
			responseHandler.handleException(e);
		}
	}

	/**
	 * Processes the response to a request.
	 * 
	 * @param request
	 *            The request.
	 * @param headers
	 *            The response header.
	 */
	public void handleResponseHeaders(final Request request, final Map<String, String> headers) {
		// Java monitors are reentrant, so a setCommLine triggered on this thread while handling
		// headers does not deadlock.
		synchronized (commLineLock) {
			commLine.handleResponseHeaders(request, headers);
		}
	}

	/**
	 * Sets the comm line associated with this universal comm line.
	 * 
	 * @param newCommLine
	 *            The new comm line to be used.
	 */
	void setCommLine(final JPIPCommLine newCommLine) {
		synchronized (commLineLock) {
			// set the new comm line
			this.commLine = newCommLine;
			// Listeners are called while commLineLock is still held.
			notifyListenersAboutData();
		}
	}

	/**
	 * Gets the network connection object used with this session.
	 * 
	 * @return The network connection object.
	 */
	public NetworkConnection getConnection() {
		synchronized (commLineLock) {
			return commLine.getNetworkConnection();
		}
	}

	/**
	 * Gets the channel ID used with this comm line.
	 * 
	 * @return The channel ID.
	 * @throws NotAChannelCommLineException
	 *             If the comm line does not support this operation.
	 */
	public String getChannelID() throws NotAChannelCommLineException {
		// Only channel lines carry an ID. Initial and stateless lines lead to
		// NotAChannelCommLineException.
		synchronized (commLineLock) {
			if (commLine instanceof CommLineChannel) {
				return ((CommLineChannel) commLine).getChannelID();
			}
		}
		throw new NotAChannelCommLineException();
	}

	/** {@inheritDoc} */
	@Override
	public JPIPUniversalCommLine getUniversalCommLine() {
		return this;
	}

	/**
	 * Gets the protocol used with this comm line.
	 * 
	 * @return The protocol.
	 */
	public String getProtocol() {
		return commLine.getProtocol();
	}

	/**
	 * Gets the server used with this comm line.
	 * 
	 * @return The server URL/IP.
	 */
	public String getServer() {
		return commLine.getServer();
	}

	/**
	 * Gets the port number used with this comm line.
	 * 
	 * @return The port number.
	 */
	public int getPort() {
		return commLine.getPort();
	}

	/**
	 * Gets the network path used with this comm line.
	 * 
	 * @return The network path.
	 */
	public String getPath() {
		return commLine.getPath();
	}

	/**
	 * Gets a copy of the query parameters associated with this comm line.
	 * 
	 * @return The query parameters.
	 */
	public Map<String, String> getQueryParameters() {
		synchronized (commLineLock) {
			return commLine.getQueryParameters();
		}
	}

	/**
	 * Tells whether the comm line is currently ready for issuing requests.
	 * 
	 * @return True, if the comm line is ready.
	 */
	public boolean isReady() {
		synchronized (commLineLock) {
			// A missing comm line counts as ready.
			return commLine == null || commLine.isReady();
		}
	}

	/**
	 * Adds a JPIP comm line event listener to the list of listeners.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addListener(final JPIPUniversalCommLineListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a JPIP comm line event listener from the list of listeners.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeListener(final JPIPUniversalCommLineListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Notifies all currently registered listeners about a new comm line. */
	private void notifyListenersAboutData() {
		List<JPIPUniversalCommLineListener> _listeners;
		synchronized (listeners) {
			// Callbacks run on a copy, so a listener may remove itself during notification, as
			// JPIPUniversalCommLineManager does on close.
			_listeners = new ArrayList<JPIPUniversalCommLineListener>(listeners);
		}
		for (final JPIPUniversalCommLineListener listener : _listeners) {
			listener.commLineDataEvent(this);
		}
	}

	/** Notifies all currently registered listeners about a closing comm line. */
	private void notifyListenersAboutClosing() {
		List<JPIPUniversalCommLineListener> _listeners;
		synchronized (listeners) {
			_listeners = new ArrayList<JPIPUniversalCommLineListener>(listeners);
		}
		for (final JPIPUniversalCommLineListener listener : _listeners) {
			listener.commLineCloseEvent(this);
		}
	}

	/**
	 * Closes the JPIP channel specified by the comm line. This will not necessarily close the channel directly. All demands issued
	 * on one channel will be put in a queue; as soon as all the channel's comm lines are idle, these requests will be fullfilled.
	 * 
	 * @param wait
	 *            Whether to wait until the line actually closes.
	 */
	public void close(final boolean wait) {
		// Listeners hear about the close before the session close is requested. A manager drops
		// its reference during this callback.
		notifyListenersAboutClosing();
		synchronized (commLineLock) {
			commLine.closeSession(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ImageCache getCache() {
		return dataBinCache;
	}

	/** {@inheritDoc} */
	@Override
	public void commLineCloseEvent() {
		// An upward close from the underlying line reaches listeners the same way as an explicit
		// close.
		notifyListenersAboutClosing();
	}
}
