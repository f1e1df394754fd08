package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;

/**
 * <p>
 * Interface for all comm lines that can be switched/re-targeted, i.e. the first non-cached or non-stateless request issued on the line.
 * </p>
 */
public interface JPIPCommLineSwitchable extends JPIPCommLine {

	/**
	 * Sets the server used with this comm line.
	 * 
	 * @param server
	 *            The server URL/IP.
	 */
	public void setServer(String server);

	/**
	 * Sets the protocol used with this comm line.
	 * 
	 * @param protocol
	 *            The protocol.
	 */
	public void setProtocol(String protocol);

	/**
	 * Sets the network path used with this comm line.
	 * 
	 * @param path
	 *            The network path.
	 */
	public void setPath(String path);

	/**
	 * Sets the port used with this comm line.
	 * 
	 * @param port
	 *            The port number.
	 */
	public void setPort(int port);

	/**
	 * Generates a new JPIP comm line based on this one. The returned comm line
	 * will be a channel-specific JPIP comm line.
	 * 
	 * @param target
	 *            The requested target.
	 * @param channelID
	 *            The channel ID to use.
	 * @return The new comm line.
	 */
	public AbstractCommLine getNewChannelCommLine(JPIPNetworkTarget target, String channelID);

	/**
	 * Generates a new JPIP comm line based on this one. The returned comm line
	 * will by a new stateless JPIP comm line.
	 * 
	 * @param target
	 *            The requested target.
	 * @return The new comm line.
	 */
	public AbstractCommLine getNewStatelessCommLine(JPIPNetworkTarget target);

	/**
	 * Gets the universal comm line associated with this one.
	 * 
	 * @return The universal comm line or {@code null}, if no such object
	 *         exists.
	 */
	public JPIPUniversalCommLine getUniversalCommLine();

	/**
	 * Gets the comm line user associated with this comm line.
	 * 
	 * @return The user of this comm line.
	 */
	public JPIPCommLineUser getCommLineUser();

	/**
	 * Gets the target that this comm line is requesting data form.
	 * 
	 * @return The target.
	 */
	public JPIPNetworkTarget getRequestedTarget();
}
