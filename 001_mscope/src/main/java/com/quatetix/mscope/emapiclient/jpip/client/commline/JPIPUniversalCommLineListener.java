package com.quatetix.mscope.emapiclient.jpip.client.commline;

/**
 * This interface represents a comm line listener.
 */
public interface JPIPUniversalCommLineListener {

	/**
	 * Gets notified about a new comm line.
	 * 
	 * @param uniCommLine
	 *            A reference to the universal comm line associated with the
	 *            event.
	 */
	public void commLineDataEvent(JPIPUniversalCommLine uniCommLine);

	/**
	 * Gets notified about a closing comm line.
	 * 
	 * @param uniCommLine
	 *            A reference to the universal comm line associated with the
	 *            event.
	 */
	public void commLineCloseEvent(JPIPUniversalCommLine uniCommLine);
}
