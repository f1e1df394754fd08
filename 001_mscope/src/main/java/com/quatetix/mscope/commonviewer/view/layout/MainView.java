/*
 * Provides a BorderLayout panel framed by a 3-pixel black line border with rounded corners and a
 * black foreground. The setup runs on the Swing event thread and is queued there when the panel is
 * constructed on another thread; destroy() only removes its children.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class MainView extends JPanel implements Destroyable {

    public MainView() {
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


        setLayout(new BorderLayout());
        setBorder(new LineBorder(MediaViewConstants.BLACK, 3, true));
        setForeground(MediaViewConstants.BLACK);
    }

    @Override
    public void destroy() {
        removeAll();
    }

}
