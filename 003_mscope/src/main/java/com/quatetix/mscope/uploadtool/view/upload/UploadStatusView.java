/*
 * Builds the upload status screen: a header along the top and a scrollable UploadView in the
 * centre, both created on the Swing event thread. destroy passes teardown down to the upload list
 * and the header, then removes all children.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UploadStatusView extends JPanel implements Destroyable {

    private final UploadComponent uploadComponent;
    private UploadView uploadView;
    UploadHeaderView headerView;

    public UploadStatusView(UploadComponent uploadComponent) {
        this.uploadComponent = uploadComponent;
        init();
    }

    private void init() {

        // Off the event thread, init queues itself and returns, so the layout is always built on
        // the event thread.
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
        setBackground(MediaViewConstants.LIGHT_GREY);

        headerView = new UploadHeaderView();
        JScrollPane uploadScrollPane = new JScrollPane();
        uploadView = new UploadView(uploadComponent);
        uploadScrollPane.setViewportView(uploadView);
        // One arrow or wheel step and one page step both scroll 47 pixels.
        uploadScrollPane.getVerticalScrollBar().setUnitIncrement(47);
        uploadScrollPane.getVerticalScrollBar().setBlockIncrement(47);

        add(headerView, BorderLayout.NORTH);
        add(uploadScrollPane, BorderLayout.CENTER);

    }

    @Override
    public void destroy() {
        // The children are destroyed first so they drop their model observers, and only then
        // removed from this panel.
        uploadView.destroy();
        headerView.destroy();
        removeAll();
    }
}
