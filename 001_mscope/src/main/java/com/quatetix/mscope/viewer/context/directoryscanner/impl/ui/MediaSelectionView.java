/*
 * Assembles the media selection screen. A MediaView of the media component sits inside a scroll
 * pane, with a header built from the scroll pane's viewport above it and a ButtonPanelView of the
 * model's lower buttons along the bottom. While building, it hands the thumbnail generation model
 * a VisibleMediaProvider made from the vertical scroll bar and the media view. destroy() tears
 * down each part it created and empties the panel.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl.ui;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.commonviewer.view.media.MediaView;
import com.quatetix.mscope.commonviewer.view.media.MediaViewColumnHeader;
import com.quatetix.mscope.commonviewer.view.media.VisibleMediaProvider;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MediaSelectionView extends JPanel implements Destroyable {

    private final MediaComponent mediaComponent;
    private final MediaView mediaView;

    private ButtonPanelView buttonPanel;

    private final ButtonSetModel buttonModel;

    private MediaHeaderView headerView;

    private MediaViewColumnHeader mediaViewColumnHeader;

    private VisibleMediaProvider visibleMediaProvider;

    public MediaSelectionView( MediaComponent mediaComponent, ButtonSetModel buttonModel,
            AbstractButtonAction mediaViewDoubleCLickAction ) {
        this.mediaComponent = mediaComponent;
        this.buttonModel = buttonModel;
        // Created in the constructor, unlike the other parts, which init builds on the event
        // thread.
        mediaView = new MediaView( mediaComponent, mediaViewDoubleCLickAction );
        init();
    }

    private void init() {

        if( !SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater( new Runnable() {

                public void run() {
                    MediaSelectionView.this.init();
                }
            } );
            return;
        }

        setLayout( new java.awt.BorderLayout() );

        javax.swing.JPanel viewPanel = new javax.swing.JPanel();
        viewPanel.setLayout( new java.awt.BorderLayout() );

        // Constructed here on the event thread, so ButtonPanelView's own init runs straight away
        // instead of being queued.
        buttonPanel = new ButtonPanelView( buttonModel, buttonModel.getLowerButtonList() );

        javax.swing.JScrollPane mediaScrollPane = new javax.swing.JScrollPane();
        mediaScrollPane.setViewportView( mediaView );

        // A unit step and a block step both scroll 47 pixels vertically.
        mediaScrollPane.getVerticalScrollBar().setUnitIncrement( 47 );
        mediaScrollPane.getVerticalScrollBar().setBlockIncrement( 47 );

        mediaScrollPane.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

        // The header is built from the same viewport that shows mediaView.
        mediaViewColumnHeader = new MediaViewColumnHeader( mediaScrollPane.getViewport() );

        visibleMediaProvider = new VisibleMediaProvider( mediaScrollPane.getVerticalScrollBar(), mediaView );
        mediaComponent.getMediaModel().getThumbnailGenerationModel().setVisibleThumbnailProvider( visibleMediaProvider );

        headerView = new MediaHeaderView( mediaViewColumnHeader );

        viewPanel.add( headerView, BorderLayout.NORTH );

        viewPanel.add( mediaScrollPane, BorderLayout.CENTER );

        add( viewPanel, BorderLayout.CENTER );

        add( buttonPanel, BorderLayout.SOUTH );
    }

    @Override
    public void destroy() {
        // The provider is destroyed first, before the media view it was built from.
        visibleMediaProvider.destroy();
        headerView.destroy();
        mediaViewColumnHeader.destroy();
        buttonPanel.destroy();
        mediaView.destroy();
        removeAll();
        // Clearing the layout manager as well leaves the emptied panel with no layout.
        this.setLayout( null );
    }
}
