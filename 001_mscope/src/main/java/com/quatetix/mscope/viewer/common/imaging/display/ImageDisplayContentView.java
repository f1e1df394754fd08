/*
 * Shows the current image of a tagged image box, drawn unscaled at its top-left corner, and sizes
 * itself to the viewport size carried in each image's tag. The constructor registers it as an
 * observer of the box and also loans the current image once. Every notification passes the tag's
 * viewport size to update, which runs on the Swing event thread. If the size changed, update
 * stores it and revalidates, so the parent re-reads getImageSize. Otherwise it only repaints.
 * Painting loans the image again, draws it, remembers its tag for tooltip lookups and publishes
 * the tag through the setter. destroy stops observing and strips the mouse listeners.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ImageDisplayContentView extends JComponent implements
		TaggedImageBoxObserver<PaintedImagePosition>, Destroyable {
	
	/** Underlying image source */
	private final TaggedImageBox<PaintedImagePosition> imageBox;
	
	/**
	 * Receives the position of each painted image; may be null, in which case painting publishes
	 * nothing.
	 */
	private final Setter<PaintedImagePosition> imagePositionSetter;
	
	/**
	 * Copy-on-write lets providers be added or uninstalled while getTooltip iterates, without
	 * locking.
	 */
	private final List<TooltipProvider> tooltipProviders = new CopyOnWriteArrayList<TooltipProvider>();
	
	/**
	 * Tag of the last image actually painted, used to map tooltip mouse points; stays empty until
	 * a paint sees both an image and a tag.
	 */
	private PaintedImagePosition paintedImagePosition = PaintedImagePosition.NO_PAINTED_IMAGE_POSITION;
	
	/** Size of the displayed image. */
	private PixelDimension imageSize = new PixelDimension();

	
	/**
	 * Registers first, then loans the current image once, so a box that already holds an image
	 * sizes this view without waiting for the next notification.
	 */
	protected ImageDisplayContentView(final TaggedImageBox<PaintedImagePosition> imageBox,
			final Setter<PaintedImagePosition> imagePositionSetter) {
		this.imageBox = imageBox;
		this.imagePositionSetter = imagePositionSetter;
		imageBox.addObserver(this);
		imageBox.loanImage(new TaggedImageBox.TaggedLoaner<PaintedImagePosition>() {
			@Override
			public void withLoanedImage(final BufferedImage image,
					final PaintedImagePosition tag) {
				update(tag != null ? tag.getViewportSize() : PixelDimension.NO_PIXEL_DIMENSION);
			}
			});
		initScene();
	}

	public void destroy() {
		tooltipProviders.clear();
		imageBox.removeObserver(this);
		destroyScene();
	}

	private void initScene() {
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				// Starts at 1 by 1 pixels until the parent lays it out from getImageSize.
				setSize(1, 1);
				addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(final MouseEvent e) {
						requestFocusInWindow();
					}

					});
			}

			});
	}

	private void destroyScene() {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				// Removes every registered mouse listener, not only the focus adapter added in
				// initScene.
				for (MouseListener mouseListener : getMouseListeners()) {
					removeMouseListener(mouseListener);
				}
			}

			});
	}

	/**
	 * Last size accepted by update; the layered pane centres this view at this size.
	 */
	public PixelDimension getImageSize() {
		return imageSize;
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		imageBox.loanImage(new TaggedImageBox.TaggedLoaner<PaintedImagePosition>() {
			@Override
			public void withLoanedImage(final BufferedImage image,
					final PaintedImagePosition tag) {
				// With no image or tag nothing is drawn and the previously painted tag is kept.
				if ((image == null) || (tag == null)) {
					return;
				}
				paintImage(image, g);
				paintedImagePosition = tag;
				if (imagePositionSetter != null) {
					// Only request-based tags are published; any other tag publishes the empty
					// position, so observers see the display as not showing a requested image.
					imagePositionSetter
					.setValue(tag.isBasedOnRequest() ? tag
							: PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
				}
			}
			});
	}

	/**
	 * Override to scale or offset; the default draws at the origin with no image observer.
	 */
	protected void paintImage(final BufferedImage image, final Graphics g) {
		g.drawImage(image, 0, 0, null);
	}

	@Override
	public String getToolTipText(final MouseEvent event) {
		return getTooltip(event).getText();
	}

	/**
	 * First provider in registration order that returns non-null wins; e.g. if A returns null and
	 * B a tooltip, B's is used. With no match, NO_TOOLTIP is returned, never null.
	 */
	private TooltipProvider.Tooltip getTooltip(final MouseEvent event) {
		final MousePosition mousePosition = new MousePositionImpl(
				event.getPoint(), paintedImagePosition);
		for (TooltipProvider tooltipProvider : tooltipProviders) {
			final TooltipProvider.Tooltip tooltip = tooltipProvider.provideTooltip(mousePosition);
			if (tooltip != null) {
				return tooltip;
			}
		}
		return TooltipProvider.Tooltip.NO_TOOLTIP;
	}

	private void update(final PixelDimension size) {
		// Identity check: only the sentinel instance is skipped, which is what a null tag maps to.
		if (size == PixelDimension.NO_PIXEL_DIMENSION) {
			return;
		}
		// Calls from other threads re-post themselves, so imageSize is written only on the event
		// thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					update(size);
				}
			});
			return;
		}
		// A new size triggers revalidate so the parent recentres this view; an equal size only
		// needs a repaint of the new pixels.
		if (!(imageSize.equals(size))) {
			imageSize = size;
			revalidate();
		} else {
			repaint();
		}
	}

	@Override
	public void setCursor(final Cursor cursor) {
		// Forwards to the parent without calling super, so this component's own cursor is never
		// set; does nothing while unparented.
		final Component parent = getParent();
		
		if (parent != null) {
		
			parent.setCursor(cursor);
		}
	}

	public Uninstaller addTooltipProvider(final TooltipProvider tooltipProvider) {
		tooltipProviders.add(tooltipProvider);
		// A non-null tooltip text registers the component with Swing's tooltip manager, which then
		// asks getToolTipText(MouseEvent) for the actual text.
		setToolTipText("");
		return new Uninstaller() {
			@Override
			public void uninstall() {
				// Removes only the provider; the tooltip registration stays.
				tooltipProviders.remove(tooltipProvider);
			}
		
		};
	}

	@Override
	public void observableUpdate(
			final TaggedImageBox<PaintedImagePosition> observable,
			final PaintedImagePosition parameter) {
		update(parameter != null ? parameter.getViewportSize()
				: PixelDimension.NO_PIXEL_DIMENSION);
	}

}
