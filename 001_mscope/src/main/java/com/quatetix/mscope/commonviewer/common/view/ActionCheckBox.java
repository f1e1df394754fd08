package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * Check box bound to an action. Clicks execute it with context "user", and the enabled state
 * follows the action's "user" enablement.
 */
public class ActionCheckBox
    extends JCheckBox
    implements ActionListener, Destroyable
{
    private final ActionNGNoParam action;
    private final boolean selected;

    public ActionCheckBox(ActionNGNoParam action, boolean selected)
    {
        this(null, action, selected);
    }

    public ActionCheckBox(String text, ActionNGNoParam action, boolean selected)
    {
        super(text);
        this.action = action;
        // Both fields are set before initScene, since it reads them and may run at once when
        // already on the event dispatch thread.
        this.selected = selected;
        initScene();
        // actionObserver is an instance field initializer, which runs after super() and before
        // this body, so it is already set here.
        action.addObserver(actionObserver);
    }

    @Override
    public void destroy()
    {
        removeActionListener(this);
        action.removeObserver(actionObserver);
        actionObserver = null;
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
                    initScene();
                }
            });
            return;
        }
        
        this.addActionListener(this);
        setSelected(selected);
        update();
    }

    private void update()
    {
        // Only the enablement follows the action; the constructor value is the initial selection
        // alone, so the state from the user's click is kept.
        setEnabled(action.isEnabled("user"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        action.execute("user");
    }
    
    private NoParameterObserver<ActionNG> actionObserver = new AbstractSwingNoParameterObserver<ActionNG>()
    {
        @Override
        protected void swingObservableUpdate(ActionNG observable)
        {
            ActionCheckBox.this.update();
        }

    };
}
