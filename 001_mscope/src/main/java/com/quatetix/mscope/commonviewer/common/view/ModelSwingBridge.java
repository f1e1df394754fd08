package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.SwingUtilities;

/**
 * Contains various methods for connecting model code with the swing toolkit
 */
public class ModelSwingBridge
{
    /**
     * Ensures that runnable is run on the swing thread; in headless mode it is run directly
     */
    public static void lift(Runnable runnable)  
    {           
        // Callers can rely on the runnable having finished when lift returns only when already on
        // the event dispatch thread or headless.
        if (SwingUtilities.isEventDispatchThread() || SwingUtils.isHeadless())
        {
            runnable.run();
            return;
        }
        
        SwingUtilities.invokeLater(runnable);
    }
}
