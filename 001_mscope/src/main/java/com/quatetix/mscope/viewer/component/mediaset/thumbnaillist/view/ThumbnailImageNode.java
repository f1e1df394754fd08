/*
 * Renders a media tree item as a thumbnail picture above a label, switching between a 128-pixel
 * placeholder and the cached thumbnail as the node is made visible or hidden. setThumbnailVisible
 * drives the switch. A visible node whose thumbnail is not yet in the ThumbnailSource registers
 * itself as an observer and shows the placeholder with a loading suffix. When the source reports
 * an add event for its media identifier, the node unregisters and redraws, and this time it finds
 * the image. A hidden node always shows the placeholder and stops observing, and each later change
 * ends by telling the container about the new size.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.Attributes;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSource;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSourceObserver;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Image thumbnail node.
 * 
 */
public class ThumbnailImageNode extends ThumbnailNode implements ThumbnailSourceObserver {
	private static final int THUMBNAIL_PLACEHOLDER_SIZE = 64 * 2;

	/**
	 * Shared by all image nodes: a 128 by 128 picture that keeps the image's initial black except
	 * for the one-pixel light-gray frame drawn below.
	 */
	private static BufferedImage PLACEHOLDER_IMAGE = new BufferedImage(
		THUMBNAIL_PLACEHOLDER_SIZE, THUMBNAIL_PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_RGB);
	
	static {

		// Add border to placeholder image.
		Graphics g = PLACEHOLDER_IMAGE.getGraphics();
		Color c = g.getColor();
		g.setColor(Color.LIGHT_GRAY.brighter());
		// drawRect covers width plus one pixels, so passing the size minus 1 keeps the frame on
		// pixels 0 through 127.
		g.drawRect(0, 0, THUMBNAIL_PLACEHOLDER_SIZE - 1, THUMBNAIL_PLACEHOLDER_SIZE - 1);
		g.setColor(c);
	}

	private final ThumbnailImageNodeContainer container;
	private final ThumbnailTreeItem treeItem;
	private final ThumbnailSource source;

	private JLabel thumbnail;
	private JLabel label;

	/**
	 * Starts false, so the constructor shows the placeholder until setThumbnailVisible(true) is
	 * called.
	 */
	private boolean isVisible;
	/**
	 * Tracks registration with the source, so the observer is added at most once and is removed
	 * only after it was added.
	 */
	private boolean isObserving;
	
	/**
	 * Constructor. 
	 * 
	 * @param container
	 * 			container for thumbnails
	 * @param treeItem
	 * 			object describing item
	 * @param source
	 * 			provides thumbnail images
	 */
	public ThumbnailImageNode(
		ThumbnailImageNodeContainer container, ThumbnailTreeItem treeItem, ThumbnailSource source) {
		this.container = container;
		this.treeItem = treeItem;
		this.source = source;
		initScene();
	}
	
	@Override
	public void setThumbnailVisible(boolean visible) {
		// Equal values are ignored, so repeated calls neither rebuild the node nor re-register it.
		if (isVisible != visible) {
			isVisible = visible;
			reinitScene();
		}
	}

	/**
	 * Redraw this item.
	 */
	private void reinitScene() {
		updateVisibility();
		revalidate();
		// Swapping between the placeholder and the real image can change this node's size, so the
		// container is told after revalidating.
		container.nodeResized();
	}

	/**
	 * Instantiate this component.
	 */
	private void initScene() {
		// Off the event thread the setup is queued there, and label stays null until that run,
		// which setForeground guards against.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}});
			return;
		}
		setOpaque(false);
		label = new JLabel();
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		thumbnail = new JLabel();
		thumbnail.setAlignmentX(Component.LEFT_ALIGNMENT);
		thumbnail.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(thumbnail);
		add(Box.createVerticalStrut(3));
		add(label);
		// A node whose media carries a true extracted-image attribute gets a 2-pixel blue frame
		// around the whole node.
		if (isExtractedImage()) {
			setBorder(BorderFactory.createLineBorder(Color.BLUE, 2));
		}
		updateVisibility();
	}
	
	/**
	 * Update visibility of this item.
	 */
	private void updateVisibility() {
		if (isVisible) {
			setVisible();
		}
		else {
			setInvisible();
		}
	}
	
	/**
	 * Set visible.
	 */
	private void setVisible() {
		// The real thumbnail is shown only when the item has media and the source already holds
		// its image; otherwise the node waits for an add event.
		if (treeItem.hasMedia() && source.hasThumbnail(
			treeItem.getMedia().getMediaReference().getGlobalMediaIdentifier())) {
			setToImage();
		}
		else {
			observeSource();
			setToPlaceholderImage();
		}
	}
	
	/**
	 * Set invisible. 
	 */
	private void setInvisible() {
		dontObserveSource();
		setToPlaceholderImage();
	}

	/**
	 * Use the source thumbnail image.
	 */
	private void setToImage() {
		if (treeItem.hasMedia()) {
			BufferedImage image = source.getThumbnail(
				treeItem.getMedia().getMediaReference().getGlobalMediaIdentifier()).getImage();
			setThumbnail(image);
			setText(treeItem.getLabel());
		}
	}

	/**
	 * Check for extracted image.
	 * 
	 * @return true - extracted image.
	 */
	private boolean isExtractedImage() {
		if (!treeItem.hasMedia()) {
			return false;
		}
		Attribute<Boolean> attribute = treeItem.getMedia().getAttribute(Attributes.EXTRACTED_IMAGE_ATTRIBUTE);
		// A missing attribute, or any value other than Boolean.TRUE including null, counts as not
		// extracted.
		return attribute != null && Boolean.TRUE.equals(attribute.getValue());
	}
	
	/**
	 * Display the placeholder image instead of the source thumbnail. 
	 */
	private void setToPlaceholderImage() {
		setThumbnail(PLACEHOLDER_IMAGE);
		setText(treeItem.getLabel() + " (loading ...)");
	}

	/**
	 * Set picture description.
	 * 
	 * @param text
	 * 			image description  
	 */
	private void setText(String text) {
		label.setText(text);
	}

	/**
	 * Set thumbnail image.
	 * 
	 * @param image
	 * 			thumbnail image
	 */
	private void setThumbnail(BufferedImage image) {
		// A null image clears the icon instead of wrapping null in an ImageIcon.
		thumbnail.setIcon(image != null ? new ImageIcon(image) : null);
	}

	/**
	 * Observe source changes.
	 */
	private void observeSource() {
		if (!isObserving) {
			source.addSourceObserver(this);
			isObserving = true;
		}
	}

	/**
	 * Stop observing source changes.
	 */
	private void dontObserveSource() {
		if (isObserving) {
			// The flag is cleared before the delete call, so the node treats itself as
			// unregistered even if the delete fails.
			isObserving = false;
			source.deleteSourceObserver(this);
		}
	}

	@Override
	public void thumbnailSourceUpdate(CacheEvent<GlobalMediaIdentifier> event) {
		// Only ADD events whose key set contains this item's media identifier matter. Removals and
		// other items' thumbnails are ignored, and items without media never react.
		boolean isAddEvent = event.getType() == CacheEvent.EVENT_TYPE.ADD;
		boolean isThisThumbnailAffected =
			treeItem.hasMedia() &&
				event.getKeys().contains(
					treeItem.getMedia().getMediaReference().getGlobalMediaIdentifier());
		if (isAddEvent && isThisThumbnailAffected) {
			// Unregistering first means the redraw, which runs setVisible again, re-registers only
			// if the thumbnail is still absent.
			dontObserveSource();
			reinitScene();
		}
	}

	@Override
	public void destroy() {
		// The finally block makes sure the base class still removes all children even if
		// unregistering throws.
		try {
			dontObserveSource();
		}
		finally {
			super.destroy();
		}
	}

	@Override
	public void setForeground(Color color) {
		// label is null until initScene has run, and Swing can call setForeground earlier, for
		// example while the panel itself is being constructed.
		if (label != null) {
			label.setForeground(color);
		}
		super.setForeground(color);
	}
}
