package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.NetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.jpip.exception.ProtocolNotSupportedException;

/**
 * A universal comm line manager is the actual interface between a {@code JPIPImageReader} and the underlying comm lines. Any image
 * reader can use it's own instance of {@code JPIPUniversalCommLineManager} to maintain some caching property of the underlying comm
 * lines. At any time, a universal comm line manager can maintain at most one comm line.
 */
public final class JPIPUniversalCommLineManager implements JPIPUniversalCommLineListener {

	/** The network target that the comm line manager is connected to. */
	private final NetworkTarget target;

	/** The data bin store to be used. */
	private final ImageCache cache;

	/** The comm line factory to be used to create comm lines. */
	private final CommLineFactory commLineFactory;

	/** The response handler factory. */
	private JPIPResponseHandlerFactory responseHandlerFactory;

	/** A reference to the current universal comm line. */
	private JPIPUniversalCommLine commLine = null;

	/**
	 * Constructor.
	 * 
	 * @param commLineFactory
	 *            The comm line factory.
	 * @param target
	 *            The target to communicate with.
	 * @param cache
	 *            The data bin store.
	 */
	public JPIPUniversalCommLineManager(final CommLineFactory commLineFactory, final NetworkTarget target, final ImageCache cache) {
		this.commLineFactory = commLineFactory;
		this.cache = cache;
		this.target = target;
	}

	/**
	 * Sets the response handler factory associated with this comm line.
	 * 
	 * @param responseHandlerFactory
	 *            The response handler factory.
	 */
	public void setResponseHandlerFactory(final JPIPResponseHandlerFactory responseHandlerFactory) {
		this.responseHandlerFactory = responseHandlerFactory;
	}

	/**
	 * Gets the universal comm line to communicate with the target.
	 * 
	 * @return The universal comm line.
	 * @throws ProtocolNotSupportedException
	 *             If the request protocol is not supported.
	 */
	public JPIPUniversalCommLine getUniversalCommLine() throws ProtocolNotSupportedException {
		// in case no comm line is available or the previous one has been
		// dropped, create a new one.
		if (commLine == null) {
			// The line is created lazily. The response handler factory must already be set,
			// because the universal comm line asserts it is non-null.
			commLine = new JPIPUniversalCommLine(commLineFactory, new JPIPNetworkTarget(target), cache, responseHandlerFactory);
			// Listening lets the close event clear the reference held here.
			commLine.addListener(this);
		}
		return this.commLine;
	}

	/**
	 * Closes the current comm line.
	 * 
	 * @param wait
	 *            Whether the current thread should wait until the line actually
	 *            closes.
	 */
	public void closeLine(final boolean wait) {
		if (commLine != null) {
			// close notifies listeners first, so commLineCloseEvent has usually already set
			// commLine to null by the next check.
			commLine.close(wait);
			if (commLine != null) {
				// the close event may already have released the comm line
				commLine.removeListener(this);
				commLine = null;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void commLineDataEvent(final JPIPUniversalCommLine commLine) {
	}

	/** {@inheritDoc} */
	@Override
	public void commLineCloseEvent(final JPIPUniversalCommLine commLine) {
		// Only events from the current line are accepted. An event from an earlier line throws.
		if (commLine != this.commLine) {
			throw new RuntimeException("Unknown commLine");
		}
		commLine.removeListener(this);
		// The next getUniversalCommLine call builds a fresh line.
		this.commLine = null;
	}
}
