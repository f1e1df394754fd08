/*
 * Clickable label bound to a no-parameter action. A click, passed on by AbstractActiveText only
 * while the label is enabled, executes the action with the "user" context, and the enabled state
 * mirrors action.isEnabled("user"). An observer on the action re-reads that state whenever the
 * action notifies it, and destroy() detaches the observer before the superclass removes the mouse
 * listener.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;

import javax.swing.SwingUtilities;

public class ActionText
    extends AbstractActiveText
{
    private final ActionNGNoParam action;

    public ActionText(ActionNGNoParam action)
    {
        this("", action);
    }

    public ActionText(String text, ActionNGNoParam action)
    {
        super(text);
        this.action = action;
        // The actionObserver field initializer has already run, because field initializers run
        // right after super(text), so the observer added below is not null.
        initScene();
        action.addObserver(actionObserver);
    }

    @Override
    public void destroy()
    {
        // The action observer is removed here, then the superclass destroy() is called.
        action.removeObserver(actionObserver);
        actionObserver = null;
        super.destroy();
    }

    private void initScene()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    update();
                }
            });
            return;
        }
        update();
    }

    private void update()
    {
        setEnabled(action.isEnabled("user"));
    }

    @Override
    protected void execute()
    {
        action.execute("user");
    }
    
    private NoParameterObserver<ActionNG> actionObserver = new AbstractSwingNoParameterObserver<ActionNG>()
    {
        @Override
        protected void swingObservableUpdate(ActionNG observable)
        {
            ActionText.this.update();
        }

    };
}
