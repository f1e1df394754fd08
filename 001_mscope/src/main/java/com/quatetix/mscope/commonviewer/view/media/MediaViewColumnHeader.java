/*
 * Shows a fixed row of column titles (thumbnail, file name, file size, last update) above a media
 * list and keeps it scrolled horizontally with the list's viewport. The constructor builds the row
 * on the event dispatch thread, puts it in this viewport, and registers as a change listener on
 * the list's viewport. Each scroll of that viewport copies its x offset here, so the titles stay
 * over their columns. destroy removes that listener.
 */
package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;
import com.quatetix.mscope.commonviewer.view.layout.LayoutPanel;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MediaViewColumnHeader extends JViewport implements ChangeListener, Destroyable {
	
	/**
	 * Starts as an empty panel so the size getters have something to measure if they run before a
	 * deferred initScene replaces it.
	 */
	private JPanel header = new JPanel();
	
	private final JViewport selectionViewPort;
	
	public MediaViewColumnHeader(JViewport selectionViewPort) {
		super();
		this.selectionViewPort = selectionViewPort;
		initScene();
	}
	
	@Override
	public void destroy() {
		selectionViewPort.removeChangeListener(this);
	}
	
	/**
	 * Swing components must be built on the event dispatch thread, so a call from any other thread
	 * queues itself there and returns at once; the header is then filled in later, not when the
	 * constructor returns.
	 */
	private void initScene() {
		
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}
			});
			return;
		}
		
		header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.LINE_AXIS));
		header.setBackground(MediaViewConstants.GREY);
		
		
		
		JLabel mediaLabel = new JLabel(TranslationUtilUpload.getMessage("media.selection.legend.thumbnail"));
		JLabel fileNameLabel = new JLabel(TranslationUtilUpload.getMessage("media.selection.legend.filename"));
		JLabel fileSizeLabel = new JLabel(TranslationUtilUpload.getMessage("media.selection.legend.filesize"));
		JLabel lastUpdatedLabel = new JLabel(TranslationUtilUpload.getMessage("media.selection.legend.lastupdate"));
		
		LayoutPanel mediaThumbnailPanel = new LayoutPanel(MediaViewDimensions.MEDIA_THUMBNAIL_PANEL_WIDTH, 20, BoxLayout.LINE_AXIS);
		mediaThumbnailPanel.add(mediaLabel);
		// The one-pixel right-hand matte border draws a dark grey divider after each of the first
		// three columns; the last column has none.
		mediaThumbnailPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));
		LayoutPanel fileNamePanel = new LayoutPanel(MediaViewDimensions.MEDIA_FILENAME_PANEL_WIDTH, 20, BoxLayout.LINE_AXIS);
		fileNamePanel.add(fileNameLabel);
		fileNamePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));
		LayoutPanel fileSizePanel = new LayoutPanel(MediaViewDimensions.MEDIA_FILESIZE_PANEL_WIDTH, 20, BoxLayout.LINE_AXIS);
		fileSizePanel.add(fileSizeLabel);
		fileSizePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, MediaViewConstants.DARK_GREY));
		LayoutPanel lastUpdatePanel = new LayoutPanel(MediaViewDimensions.MEDIA_LAST_UPDATE_PANEL_WIDTH, 20, BoxLayout.LINE_AXIS);
		lastUpdatePanel.add(lastUpdatedLabel);
		
		// A large gap comes before the first column and a small gap between each pair; keeping
		// these in step with the list rows is what lines the titles up with the data.
		header.add(Box.createRigidArea(MediaViewDimensions.MEDIA_LARGE_BUFFER));
		header.add(mediaThumbnailPanel);
		header.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));
		header.add(fileNamePanel);
		header.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));
		header.add(fileSizePanel);
		header.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));
		header.add(lastUpdatePanel);
		
		setView(header);
		
		// The listener is registered only after the view is set, so the first stateChanged already
		// has a header to move.
		selectionViewPort.addChangeListener(this);
	}
	
	/**
	 * Only the x offset is copied, and y is held at 0 because the header is a single row. When the
	 * header already sits at that x, the call is skipped.
	 */
	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		int selectionViewPortXPosition = selectionViewPort.getViewPosition().x;
		if (selectionViewPortXPosition != getViewPosition().x) {
			setViewPosition(new Point(selectionViewPortXPosition, 0));
		}
	}

	/**
	 * The width comes from the upload panel's fixed minimum, not from the labels; only the height
	 * follows the header row.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension _minimumSize = header.getMinimumSize();
		return new Dimension(MediaViewDimensions.UPLOAD_PANEL_MINIMUM_SIZE.width, _minimumSize.height);
	}


	@Override
	public Dimension getMaximumSize() {
		Dimension _maximumSize = header.getMaximumSize();
		return new Dimension(MediaViewDimensions.UPLOAD_PANEL_MAXIMUM_SIZE.width, _maximumSize.height);	
	}


	/**
	 * The preferred size is the minimum size, so layouts size the header to the upload panel's
	 * minimum width.
	 */
	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
