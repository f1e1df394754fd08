/*
 * Builds the header above the upload list in two rows: a left-aligned title row and a legend row
 * of column captions. Each caption cell takes its width from the shared UploadDimensions panel
 * widths. When the panel is constructed off the Swing event thread, the build is queued onto that
 * thread, so the panel can stay empty for a moment after the constructor returns. Destroy removes
 * every child.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;
import com.quatetix.mscope.commonviewer.view.layout.LayoutPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This panel represents the header for the upload view.
 *
 */
public class UploadHeaderView extends JPanel implements Destroyable {
    /**
     * Constructor that simply calls init().
     */
    public UploadHeaderView() {
        init();
    }

    /**
     * Initializes the view.
     */
    private void init() {
        // Swing components must be built on the event dispatch thread. From any other thread, this
        // method re-queues itself there and returns at once, so the layout is filled in later
        // rather than before the constructor ends.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    init();
                }
            });

            return;
        }

        setLayout(new BorderLayout());

        JLabel thumbnailLabel = new JLabel(TranslationUtilUpload.getMessage("upload.status.legend.thumbnail"));
        JLabel fileNameLabel = new JLabel(TranslationUtilUpload.getMessage("upload.status.legend.filename"));
        JLabel statusLabel = new JLabel(TranslationUtilUpload.getMessage("upload.status.legend.status"));
        JLabel progressLabel = new JLabel(TranslationUtilUpload.getMessage("upload.status.legend.progress"));
        JLabel actionLabel = new JLabel(TranslationUtilUpload.getMessage("upload.status.legend.action"));

        // Create the JPanel that contains the header.
        final JPanel legendPanel = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        legendPanel.setLayout(flowLayout);
        legendPanel.setBackground(MediaViewConstants.GREY);

        setBackground(MediaViewConstants.LIGHT_GREY);

        // Create panel containing the title text
        JPanel titlePanel = new JPanel();
        // Keeps the panel's default FlowLayout and changes only its alignment to LEFT, so the
        // title hugs the left edge after the indent.
        FlowLayout manager = (FlowLayout) titlePanel.getLayout();
        manager.setAlignment(FlowLayout.LEFT);
        titlePanel.setLayout(manager);
        titlePanel.add(Box.createRigidArea(MediaViewDimensions.TITLE_INDENT_BUFFER));

        JLabel uploadStatusLabel = new JLabel();
        uploadStatusLabel.setText(TranslationUtilUpload.getMessage("upload.status.step"));
        uploadStatusLabel.setFont(MediaViewConstants.TITLE_FONT);
        titlePanel.add(uploadStatusLabel);

        // Create panel containing legend for upload thumbnails/status
        LayoutPanel mediaThumbnailPanel = new LayoutPanel(UploadDimensions.THUMBNAIL_PANEL_WIDTH, 15, BoxLayout.LINE_AXIS);
        mediaThumbnailPanel.add(thumbnailLabel);
        // The matte insets are top, left, bottom, right, so only a one-pixel right edge is drawn,
        // giving a divider between this caption and the next.
        mediaThumbnailPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));

        LayoutPanel fileNamePanel = new LayoutPanel(UploadDimensions.FILENAME_PANEL_WIDTH, 15, BoxLayout.LINE_AXIS);
        fileNamePanel.add(fileNameLabel);
        fileNamePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));

        LayoutPanel statusPanel = new LayoutPanel(UploadDimensions.STATUS_PANEL_WIDTH, 15, BoxLayout.LINE_AXIS);
        statusPanel.add(statusLabel);
        statusPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));

        LayoutPanel progressPanel = new LayoutPanel(UploadDimensions.PROGRESS_PANEL_WIDTH, 15, BoxLayout.LINE_AXIS);
        progressPanel.add(progressLabel);
        progressPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));

        LayoutPanel actionPanel = new LayoutPanel(UploadDimensions.ACTION_PANEL_WIDTH, 15, BoxLayout.LINE_AXIS);
        // The action caption is the last column, so it gets no right-hand divider.
        actionPanel.add(actionLabel);

        // The legend row starts with the same rigid indent as the title row, so both rows begin at
        // the same horizontal offset.
        legendPanel.add(Box.createRigidArea(MediaViewDimensions.TITLE_INDENT_BUFFER));
        legendPanel.add(mediaThumbnailPanel);
        legendPanel.add(fileNamePanel);
        legendPanel.add(statusPanel);
        legendPanel.add(progressPanel);
        legendPanel.add(actionPanel);

        // BorderLayout stacks the title on top, and the legend in CENTER takes the remaining
        // space.
        add(titlePanel, BorderLayout.NORTH);
        add(legendPanel, BorderLayout.CENTER);
    }

    @Override
    public void destroy() {
        // Drops every child panel and label; nothing rebuilds them afterward, so the header stays
        // empty once destroyed.
        removeAll();
    }
}
