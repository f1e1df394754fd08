package com.quatetix.mscope.ehpclient.data;

import java.util.Date;

/**
 * This interface is used for objects which are Notifiable, meaning they
 * can be notified when they are new, modified since last viewed and last viewed
 * date
 * 
 */
public interface NotifiAble {

	/**
	 * This method will return true if this object is new to the user.
	 * 
	 * @return <code>true</code> if this object is new to the user, otherwise
	 *         <code>false</code>.
	 */
	public boolean isNewToUser();

	/**
	 * Records the value that isNewToUser reports.
	 */
	public void setNewToUser(boolean newToUser);

	/**
	 * This method will return true if this object was modified since it was
	 * last viewed.
	 * 
	 * @return <code>true</code> if this object was modified since last view,
	 *         otherwise <code>false</code>.
	 */
	public boolean isModifiedSinceLastView();

	/**
	 * Records the value that isModifiedSinceLastView reports. It is set independently of the
	 * new-to-user flag.
	 */
	public void setModifiedSinceLastView(boolean modifiedSinceLastView);

	/**
	 * This method will return the date and time when the user last viewed this
	 * object
	 * 
	 * @return date the date and time this object was last viewed
	 */
	public Date getLastViewedDate();

	public void setLastViewedDate(Date lastViewedDate);
}
