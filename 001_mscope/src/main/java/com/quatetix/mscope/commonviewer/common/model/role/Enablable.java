package com.quatetix.mscope.commonviewer.common.model.role;

/**
 * Exposes only a query; no way to change the state is part of this role.
 */
public interface Enablable {

	/**
	 * <b>Preconditions:</b><br/>
	 * none<br/>
	 * 
	 * @return true if the object is enabled
	 */
	public boolean isEnabled();

}
