/*
 * Runs swingObservableUpdate for map-provider updates on the Swing event dispatch thread: directly
 * when already on that thread, otherwise queued with invokeLater.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.provider.MapProviderObserver;
import com.quatetix.mscope.common.provider.ObservableMapProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import javax.swing.SwingUtilities;

public abstract class AbstractSwingMapProviderObserver<K extends Comparable<K>, V> implements MapProviderObserver<K, V>
{
    @Override
    public final void observableUpdate(final ObservableMapProvider<K, V> observable)
    {
        if (SwingUtils.isSwingEventDispatchThread())
        {
            swingObservableUpdate(observable);
        }
        else
        {
            // Once queued, the callback runs later and reads whatever state the provider holds at
            // that time, not at the time of notification.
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

    protected abstract void swingObservableUpdate(ObservableMapProvider<K, V> observable);
}
