/*
 * Assembles the media selection screen: a scroll pane holding the media view, with a header above
 * it and a lower button row below. The header combines the title, the upper buttons and a column
 * header that follows the scroll pane's viewport. A VisibleMediaProvider built on the vertical
 * scroll bar and the media view is registered with the thumbnail generation model. destroy tears
 * down the parts in a fixed order.
 */
package com.quatetix.mscope.uploadtool.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.commonviewer.view.layout.ButtonPanelView;
import com.quatetix.mscope.commonviewer.view.layout.IButtonSetModel;
import com.quatetix.mscope.commonviewer.view.media.MediaView;
import com.quatetix.mscope.commonviewer.view.media.MediaViewColumnHeader;
import com.quatetix.mscope.commonviewer.view.media.VisibleMediaProvider;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * MediaSelectionView general class for the structure of the view
 * Provides UI and the title for this form.
 *
 */
public class MediaSelectionView extends JPanel implements Destroyable {

    private final MediaComponent mediaComponent;

    /**
     * The view instance that renders the media.
     */
    private final MediaView mediaView;

    /**
     * The footer view instance.
     */
    private ButtonPanelView buttonPanel;

    /**
     * The model instance that holds data for the buttons.
     */
    private final IButtonSetModel buttonModel;

    /**
     * The header view instance.
     */
    private MediaHeaderView headerView;

    private MediaViewColumnHeader mediaViewColumnHeader;

    private VisibleMediaProvider visibleMediaProvider;

    /**
     * Constructor.
     */
    public MediaSelectionView(MediaComponent mediaComponent, IButtonSetModel buttonModel, AbstractButtonAction action) {
        this.mediaComponent = mediaComponent;
        this.buttonModel = buttonModel;
        // Created in the constructor rather than in init, so it exists even when init is deferred
        // to the event thread.
        this.mediaView = new MediaView(mediaComponent, action);
        init();
    }

    private void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    init();
                }
            });
            return;
        }

        setLayout(new BorderLayout());

        final JPanel viewPanel = new JPanel();
        viewPanel.setLayout(new BorderLayout());

        buttonPanel = new ButtonPanelView(buttonModel, buttonModel.getLowerButtonList());

        JScrollPane mediaScrollPane = new JScrollPane();
        mediaScrollPane.setViewportView(mediaView);

        // Arrow clicks and page clicks use the same step of 47.
        mediaScrollPane.getVerticalScrollBar().setUnitIncrement(47);
        mediaScrollPane.getVerticalScrollBar().setBlockIncrement(47);
        mediaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Built on the scroll pane's viewport, and passed to the header view below.
        mediaViewColumnHeader = new MediaViewColumnHeader(mediaScrollPane.getViewport());
        
        visibleMediaProvider = new VisibleMediaProvider(mediaScrollPane.getVerticalScrollBar(), mediaView);
        // Gives thumbnail generation the provider tied to the scroll bar and the media view,
        // replacing any provider set before on that model.
        mediaComponent.getMediaModel().getThumbnailGenerationModel()
                .setVisibleThumbnailProvider(visibleMediaProvider);

        // Must come after the column header is created, because the header view places that
        // component at its bottom.
        headerView = new MediaHeaderView(buttonModel, mediaViewColumnHeader);
        viewPanel.add(headerView, BorderLayout.NORTH);
        viewPanel.add(mediaScrollPane, BorderLayout.CENTER);
        add(viewPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void destroy() {
        // Releases the scroll-linked provider and the sub-views first, then removes all children
        // and clears the layout. It depends on init having run, since these fields are set there.
        visibleMediaProvider.destroy();
        headerView.destroy();
        mediaViewColumnHeader.destroy();
        buttonPanel.destroy();
        mediaView.destroy();
        this.removeAll();
        setLayout(null);
    }

}
