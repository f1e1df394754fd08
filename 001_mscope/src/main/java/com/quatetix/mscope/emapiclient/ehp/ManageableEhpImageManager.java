package com.quatetix.mscope.emapiclient.ehp;

import com.quatetix.mscope.common.Destroyable;

/**
 * An <code>EhpImageManager</code> that can be suspended and destroyed
 */
public interface ManageableEhpImageManager extends EhpImageManager, Destroyable {

	
	/**
	 * Suspend background ehp processing
	 */
	void suspend();

    
}
