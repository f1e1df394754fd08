/*
 * Publishes the inner size of a ViewportUI as an observable PixelDimension: it listens to the
 * component's resize, move, show and hide events, subtracts the border, and notifies observers
 * only when width or height changed.
 */
package com.quatetix.mscope.viewer.context.viewport.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

class ViewportSizeProvider extends AbstractObservableProvider<PixelDimension> implements ComponentListener, Destroyable {

    private final ViewportUI viewportUI;
    /**
     * 0 by 0 until the first component event arrives.
     */
    private PixelDimension size = new PixelDimension( 0, 0 );

    ViewportSizeProvider(ViewportUI viewportUI ) {

        this.viewportUI = viewportUI;
        viewportUI.addComponentListener( this );
    }

    @Override
    public void destroy() {
        // finally makes the superclass cleanup run even if removing the listener throws.
        try {
            viewportUI.removeComponentListener(this);
        }
        finally {
            super.destroy();
        }
    }

    @Override
    public PixelDimension getValue() {

        return size;
    }

    @Override
    public void componentResized(ComponentEvent e) {

        updateSize( e );
    }

    @Override
    public void componentMoved(ComponentEvent e) {

        updateSize( e );
    }

    @Override
    public void componentShown(ComponentEvent e) {

        updateSize( e );
    }

    @Override
    public void componentHidden(ComponentEvent e) {

        updateSize( e );
    }

    private void updateSize( ComponentEvent e ) {

        // Data on component size shall be determined from the viewportUI Component that generated the event
        // (there will only be the one source) (at least while ViewportUI extends JComponent)
        Object source = e.getSource();
        if ( source instanceof JComponent ) {
            JComponent comp = ((JComponent)source);
            Dimension componentSize = comp.getSize();
            // The source must have a border; ViewportUI's update sets one of three non-null
            // borders, and the empty one has zero insets.
            Insets borderInsets = comp.getBorder().getBorderInsets(comp);

            // The available size excludes the border
            int width = componentSize.width - borderInsets.left - borderInsets.right;
            int height = componentSize.height - borderInsets.top - borderInsets.bottom;
            // Example: a 400 by 300 component with a 2-pixel matte border gives 396 by 296; a move
            // that keeps that size returns here without notifying.
            if ( ( height == size.getHeight() ) && ( width == size.getWidth() ) ) return;

            size = new PixelDimension( width, height );
            // Observers are notified after the field is replaced, so they read the new size.
            valueChanged();
        }
    }
}
