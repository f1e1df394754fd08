/*
 * Activates a viewport when the mouse is pressed anywhere inside it: a toolkit-wide listener finds
 * the nearest ViewportUI above the pressed component and, if it is this listener's own, runs the
 * activation action with this viewport's context.
 */
package com.quatetix.mscope.viewer.context.viewport.impl;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public class ViewportActivationListener implements AWTEventListener {

    private final ViewportUI container;
    private final ViewportContext context;
    private final ActionNGWithParam<ViewportContext> action;

    public ViewportActivationListener( ViewportUI container,
                                       ViewportContext context,
                                       ActionNGWithParam<ViewportContext> action ) {

        this.container = container;
        this.context = context;
        this.action = action;

    }

    @Override
    public void eventDispatched(AWTEvent event) {

        // This listener sees all mouse events of the toolkit, so it must check that the press happened inside
        // its own viewport before activating it.

        if ( (event instanceof MouseEvent) && (event.getID() == MouseEvent.MOUSE_PRESSED) ) {
            // Walks up the parents and stops at the nearest ViewportUI; a press outside any
            // ViewportUI gives null, which never matches the container.
            ViewportUI ancestor = getViewportAncestorIfAny( ((MouseEvent)event).getComponent() );
            if ( ancestor == container ) action.execute( context, "user" );
            return;
        }
    }

    private ViewportUI getViewportAncestorIfAny( Component component ) {

        for ( Component p = component; p != null; p = p.getParent() ) {
            if ( p instanceof ViewportUI ) return ((ViewportUI)p);
        }
        return null;
    }

}
