/*
 * Tracks which media panels inside the MediaView overlap the band of it shown by the vertical
 * scrollbar, and publishes their MediaBox objects to observers. Scrolling, resizing the view, and
 * a "lastChildChange" property event for a child that lands in view each rebuild the list and call
 * valueChanged. getValue returns the last list built.
 */
package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollBar;

public class VisibleMediaProvider extends AbstractObservableProvider<Iterable<MediaBox>> implements AdjustmentListener, ComponentListener, PropertyChangeListener
{
    private final JScrollBar verticalScrollbar;

    private final MediaView mediaView;

    /**
     * Each update builds a new list and swaps in the reference, and a built list is never changed
     * afterwards, so a reader on another thread sees either the old or the new list as a whole.
     */
    private volatile Iterable<MediaBox> visibleMediaBoxes = Collections.emptyList();

    public VisibleMediaProvider(final JScrollBar verticalScrollbar, final MediaView mediaView)
    {
        this.verticalScrollbar = verticalScrollbar;
        this.mediaView = mediaView;

        verticalScrollbar.addAdjustmentListener(this);
        mediaView.addPropertyChangeListener(this);
        mediaView.addComponentListener(this);
    }

    @Override
    public void destroy()
    {
        // The finally block makes sure the superclass cleanup runs even if removing one of the
        // listeners throws.
        try
        {
            verticalScrollbar.removeAdjustmentListener(this);
            mediaView.removeComponentListener(this);
            mediaView.removePropertyChangeListener(this);
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // A newly added child that lies outside the visible band does not trigger a rebuild, which
        // saves a full pass over the children.
        if ("lastChildChange".equals(evt.getPropertyName()) &&
                evt.getNewValue() instanceof MediaPanel && isVisible((MediaPanel)evt.getNewValue()))
        {
            updateVisibleMediaBoxes();
        }
    }

    @Override
    public void componentResized(final ComponentEvent e)
    {
        updateVisibleMediaBoxes();
    }

    @Override
    public void componentMoved(final ComponentEvent e)
    {
        // Do nothing
    }

    @Override
    public void componentShown(final ComponentEvent e)
    {
        // Do nothing
    }

    @Override
    public void componentHidden(final ComponentEvent e)
    {
        // Do nothing
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e)
    {
        updateVisibleMediaBoxes();
    }

    /**
     * Goes through all children in the MediaView's order. Only MediaPanel instances that pass
     * isVisible are kept, so the list may be empty.
     */
    private void updateVisibleMediaBoxes()
    {
        final List<MediaBox> _visibleMediaBoxes = new LinkedList<MediaBox>();

        for (final Component component : mediaView.getComponents())
        {
            if (component instanceof MediaPanel && isVisible(component))
                _visibleMediaBoxes.add(((MediaPanel)component).getMediaBox());
        }

        visibleMediaBoxes = _visibleMediaBoxes;

        valueChanged();
    }

    @Override
    public Iterable<MediaBox> getValue()
    {
        return visibleMediaBoxes;
    }

    /**
     * Treats the scrollbar value as the top of the visible band. Both ends are inclusive. For
     * example, with a value of 100 and a visible amount of 400, a panel at y 480 with height 50 is
     * in view (480 <= 500 and 530 >= 100), but one at y 501 is not. Panels with zero height are
     * never counted.
     */
    private boolean isVisible(final Component c)
    {
        if (c.getHeight() == 0)
            return false;

        return c.getY() + c.getHeight() >= verticalScrollbar.getValue()
                && c.getY() <= verticalScrollbar.getValue() + verticalScrollbar.getVisibleAmount();
    }
}
