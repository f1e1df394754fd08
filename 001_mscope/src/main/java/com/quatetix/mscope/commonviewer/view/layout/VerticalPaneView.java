/*
 * Creates a top/bottom split pane with its divider first placed 400 pixels from the top. The setup
 * is done on the Swing event thread and queued there when the pane is constructed on another
 * thread; destroy() removes all of its child components.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import com.quatetix.mscope.common.Destroyable;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class VerticalPaneView extends JSplitPane implements Destroyable {

   static final int DEFAULT_DIVIDER_LOCATION = 400;

    public VerticalPaneView() {
        init();
    }
    private void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            return;
        }

        setOrientation(JSplitPane.VERTICAL_SPLIT);
        setDividerLocation(DEFAULT_DIVIDER_LOCATION);
    }

    @Override
    public void destroy() {
        removeAll();
    }

}
