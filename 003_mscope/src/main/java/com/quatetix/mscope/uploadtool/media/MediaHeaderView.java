/*
 * Builds the header of the media selection screen: a left-aligned title label, the upper row of
 * buttons from the button model, and a column header component supplied by the caller. These are
 * stacked north, center and south in a BorderLayout. The layout is built on the Swing event
 * thread, and destroy releases the button panel and empties the panel.
 */
package com.quatetix.mscope.uploadtool.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;
import com.quatetix.mscope.commonviewer.view.layout.ButtonPanelView;
import com.quatetix.mscope.commonviewer.view.layout.IButtonSetModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * MediaHeaderView general class for the structure of the view
 * Provides UI and the title for this form.
 *
 */
public class MediaHeaderView extends JPanel implements Destroyable {
    /**
     * The data model holding the information this view is based on.
     */
    private final IButtonSetModel buttonModel;

    /**
     * Supplied by the caller and placed at the bottom of the header; destroy removes it from this
     * panel but does not destroy it.
     */
    private final JComponent mediaViewColumnHeader;

    private ButtonPanelView buttonPanel;

    /**
     * The view class constructor.
     *
     * @param buttonModel
     *            the container of the data this form is based on
     */
    public MediaHeaderView(IButtonSetModel buttonModel, JComponent mediaViewColumnHeader) {
        this.buttonModel = buttonModel;
        this.mediaViewColumnHeader = mediaViewColumnHeader;
        init();
    }

    private void init() {
        // When constructed off the event thread, init re-posts itself there and returns, so
        // buttonPanel stays null until that queued call runs.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    init();
                }
            });
            return;
        }

        setLayout(new BorderLayout());
        setBackground(MediaViewConstants.LIGHT_GREY);
        
        final JPanel titlePanel = new JPanel();
        // Reuses the panel's default FlowLayout and only changes its alignment to LEFT.
        final FlowLayout manager = (FlowLayout) titlePanel.getLayout();
        manager.setAlignment(FlowLayout.LEFT);
        titlePanel.setLayout(manager);
        titlePanel.add(Box.createRigidArea(MediaViewDimensions.TITLE_INDENT_BUFFER));

        final JLabel mediaStepLabel = new JLabel();
        mediaStepLabel.setText(TranslationUtilUpload.getMessage("media.selection.step"));
        mediaStepLabel.setFont(MediaViewConstants.TITLE_FONT);
        titlePanel.add(mediaStepLabel);
        
        // Takes the upper button list; MediaSelectionView builds its footer from the lower list of
        // the same model.
        buttonPanel = new ButtonPanelView(buttonModel, buttonModel.getUpperButtonList());
       
        add(titlePanel, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.CENTER);
        add(mediaViewColumnHeader, BorderLayout.SOUTH);
    }

    public void destroy() {
        // Depends on init having run, since buttonPanel is only created there.
        buttonPanel.destroy();
        this.removeAll();
    }

}
