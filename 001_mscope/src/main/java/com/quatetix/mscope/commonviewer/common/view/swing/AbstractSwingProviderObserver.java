/*
 * Runs swingObservableUpdate for provider updates on the Swing event dispatch thread, directly
 * when already there, otherwise through invokeLater.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import javax.swing.SwingUtilities;

public abstract class AbstractSwingProviderObserver<T> implements ProviderObserver<T>
{
    @Override
    public final void observableUpdate(final ObservableProvider<T> observable, final T parameter)
    {
        if (SwingUtils.isSwingEventDispatchThread())
        {
            swingObservableUpdate(observable, parameter);
        }
        else
        {
            // The queued task keeps the parameter from notification time, so it may be out of date
            // compared with the provider's current value.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    swingObservableUpdate(observable, parameter);
                }
            });
        }
    }

    protected abstract void swingObservableUpdate(ObservableProvider<T> observable, T parameter);
}
