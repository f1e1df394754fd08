/*
 * Wraps a given column header component in a light grey BorderLayout panel, placing it along the
 * bottom edge. Setup runs on the Swing event thread and is queued there when the view is
 * constructed from another thread. destroy() only removes the child.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl.ui;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MediaHeaderView extends JPanel implements Destroyable {

    private final JComponent mediaViewColumnHeader;

    public MediaHeaderView( JComponent mediaViewColumnHeader ) {
        this.mediaViewColumnHeader = mediaViewColumnHeader;
        init();
    }

    private void init() {

        if( !SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater( new Runnable() {

                public void run() {
                    // Qualified call to the outer instance's init, which now passes the thread
                    // check and builds the panel.
                    MediaHeaderView.this.init();
                }
            } );
            return;
        }

        setLayout( new BorderLayout() );

        setBackground( MediaViewConstants.LIGHT_GREY );
        add( mediaViewColumnHeader, BorderLayout.SOUTH );
    }

    @Override
    public void destroy() {
        removeAll();
    }
}
