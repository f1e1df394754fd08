package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.Uninstaller;

/**
 * An ActionNGVetoable is a context that can have vetoers added
 * to it.
 */
public interface ActionNGVetoable {
	
    /**
     * Add a vetoer to this context.
     * 
     * @param vetoer vetoer to be added
     * @return an Uninstaller to uninstall the vetoer
     */
    Uninstaller addVetoer(ActionNGVetoer vetoer);
}
