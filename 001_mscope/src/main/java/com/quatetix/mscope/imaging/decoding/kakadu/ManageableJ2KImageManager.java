package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.Destroyable;

/**
 * An image manager that can be suspended and destroyed
 */
public interface ManageableJ2KImageManager extends J2KImageManager, Destroyable {

	/**
	 * Informs this entity that it should temporarily suspend its use of resources, if it is able.
	 * This can be used for clients to allow other image managers to do work, for reducing
	 * resource usage, or for other purposes.
	 */
	void suspend();
}
