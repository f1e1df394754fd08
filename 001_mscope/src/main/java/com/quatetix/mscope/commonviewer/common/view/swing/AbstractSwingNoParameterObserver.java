/*
 * Runs swingObservableUpdate on the Swing event dispatch thread, directly if already there,
 * otherwise through invokeLater.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import javax.swing.SwingUtilities;

public abstract class AbstractSwingNoParameterObserver<O> implements NoParameterObserver<O>
{
    @Override
    public final void observableUpdate(final O observable)
    {
        if (SwingUtils.isSwingEventDispatchThread())
        {
            swingObservableUpdate(observable);
        }
        else
        {
            // From any other thread the call returns before the subclass callback has run.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    swingObservableUpdate(observable);
                }
            });
        }
    }

    protected abstract void swingObservableUpdate(O observable);
}
