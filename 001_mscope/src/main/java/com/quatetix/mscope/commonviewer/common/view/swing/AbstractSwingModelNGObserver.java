/*
 * Moves model updates onto the Swing event dispatch thread. prepareUpdate runs first, on the
 * notifying thread, and can drop the update. An accepted update is handled directly if already on
 * the event thread, otherwise queued with invokeLater.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import javax.swing.SwingUtilities;

public abstract class AbstractSwingModelNGObserver<P extends Enum<P>> implements ModelNGObserver<P>
{
    @Override
    public final void observableUpdate(final ModelNG<P> model, final ModelUpdate<P> update)
    {
        // This check runs before any hand-off, so filtering here avoids queuing work that would be
        // thrown away.
        if (!prepareUpdate(update))
        {
            return;
        }

        if (SwingUtils.isSwingEventDispatchThread())
        {
            swingObservableUpdate(model, update);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    swingObservableUpdate(model, update);
                }
            });
        }
    }

    protected boolean prepareUpdate(ModelUpdate<P> update)
    {
        // By default every update is accepted.
        return true;
    }

    protected abstract void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update);
}
