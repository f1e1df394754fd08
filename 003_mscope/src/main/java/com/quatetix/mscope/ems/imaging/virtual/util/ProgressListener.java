package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;
import java.util.EventListener;

/**
 * 
 * This listener defines the single method <code>reportProgress()</code>, which is called when an 
 * operation has registered a <code>ProgressEvent</code>.
 * Handling depends on the type of operation. Consult the documentation for
 * the operation which you wish to listen to.
 */
public interface ProgressListener extends EventListener {
    /**
     * Called when the operation fires a <code>ProgressEvent</code>.
     * 
     * @param event the <code>ProgressEvent</code> returned by the operation.
     * 
     * @throws MScopeException
     * @throws IOException
     */
    public void reportProgress(ProgressEvent event) throws MScopeException, IOException;
}
