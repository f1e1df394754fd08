/*
 * Makes a Swing label act like a clickable link. The label listens to its own mouse events, shows
 * a hand cursor while enabled and hovered, and calls the subclass's execute() when clicked while
 * enabled. The listener is registered on the event dispatch thread, and destroy() removes it.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Destroyable;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public abstract class AbstractActiveText
    extends JLabel
    implements MouseListener, Destroyable
{
    public AbstractActiveText()
    {
        this("");
    }

    public AbstractActiveText(String text)
    {
        super(text);
        initScene();
    }

    @Override
    public void destroy()
    {
        this.removeMouseListener(this);        
    }

    private void initScene()
    {
        // Off the event dispatch thread, registration is deferred with invokeLater, so clicks that
        // come before that task runs are not seen.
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
        
        this.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (isEnabled())
            execute();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        if (isEnabled())
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // A null cursor makes the label use its parent's cursor again.
        setCursor(null);
    }

    protected abstract void execute();

}
