package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;

/**
 * <p>
 * Represents the user/environment of a JPIP comm line.
 * </p>
 * <p>
 * The purpose of this interface is the prevention of circular dependencies/direct couplings within the JPIP client realization.
 * </p>
 */
public interface JPIPCommLineUser {

	/**
	 * Gets the data bin store associated with the comm line.
	 * 
	 * @return The data bin store or {@code null}, if no such data bin store exists.
	 */
	public ImageCache getCache();

	/**
	 * Notifies the comm line user about the corresponding comm line having been closed.
	 */
	public void commLineCloseEvent();

	/**
	 * Gets the universal comm line.
	 * 
	 * @return The universal comm line.
	 */
	public JPIPUniversalCommLine getUniversalCommLine();
}
