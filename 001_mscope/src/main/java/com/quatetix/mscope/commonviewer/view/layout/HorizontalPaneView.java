/*
 * Creates a left/right split pane whose divider starts 250 pixels from the left edge. The setup
 * runs on the Swing event thread and is queued there when the pane is constructed on another
 * thread; destroy() removes all of its child components.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import com.quatetix.mscope.common.Destroyable;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class HorizontalPaneView extends JSplitPane implements Destroyable {
    public static final int INITIAL_DIVIDER_POSITION = 250;

    public HorizontalPaneView() {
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
        setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        setDividerLocation(INITIAL_DIVIDER_POSITION);
    }

    @Override
    public void destroy() {
        removeAll();
    }
}
