/*
 * Stacks the image display in a layered pane and lays out its children by hand. initScene builds
 * four children on the Swing event thread: an overlay component panel on the palette layer, an
 * overlay renderer panel just above the default layer, the content view on the default layer and a
 * background panel just below it. doLayoutLocked gives every child except the content view the
 * full pane bounds, and centres the content view at its image size. The overlay methods return
 * no-op values once destroy has nulled the panel fields. The background panel observes the image
 * position and background colour providers until destroyed.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Main JComponent for image display widgets. Several layers:
 * <ul>
 * <li>Bottom layer: an opaque panel filling the container, painted with the
 * background color</li>
 * <li>Top layer: overlay panel, a full-size container for overlay
 * components</li>
 * <li>Overlay renderer layer: one layer above the main layer, a full-size
 * container for rendering overlay graphics</li>
 * <li>Main layer: {@link ImageDisplayContentView}, which displays the image
 * centered at the image's size.
 * </li>
 * </ul>
 */
class ImageDisplayLayeredPane extends JLayeredPane implements Destroyable {
	
	/**
	 * Shared with the renderer panel and the background panel; this class only passes it on.
	 */
	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	private final ObservableProvider<Color> backgroundColorProvider;

	private final ImageDisplayContentView imageDisplayContentView;

	/**
	 * Created in initScene and nulled by destroy; callers read it through a local copy and check
	 * for null.
	 */
	private OverlayRendererPanel overlayRendererPanel;

	private JComponent overlayPanel;

	private Bottom bottom;

	ImageDisplayLayeredPane(
			final ObservableProvider<PaintedImagePosition> imagePositionProvider,
			final ImageDisplayContentView imageDisplayContentView,
			final ObservableProvider<Color> backgroundColorProvider) {
		
		this.imagePositionProvider = imagePositionProvider;

		this.imageDisplayContentView = imageDisplayContentView;
		this.backgroundColorProvider = backgroundColorProvider;

		initScene();
	}

	@Override
	public void destroy() {
		// Detaches all children first. Each field is then copied and nulled before its teardown,
		// so later add calls fall back to NO_UNINSTALLER.
		setLayout(null);
		removeAll();
		
		final JComponent _overlayPanel = overlayPanel;
		overlayPanel = null;
		if (_overlayPanel != null) {
			_overlayPanel.setLayout(null);
			_overlayPanel.removeAll();
		}

		final Destroyable _overlayRendererPanel = overlayRendererPanel;
		overlayRendererPanel = null;
		if (_overlayRendererPanel != null) {
			_overlayRendererPanel.destroy();
		}

		final Destroyable _bottom = bottom;
		bottom = null;
		if (_bottom != null) {
			_bottom.destroy();
		}
	}

	private void initScene() {
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				overlayPanel = new OverlayComponentPanel();
				// Palette layer is 100 and default is 0, so from top down the order is overlay
				// components, renderer (1), image (0), background (-1); higher layers paint over
				// lower ones.
				setLayer(overlayPanel, PALETTE_LAYER);
				add(overlayPanel);
				overlayRendererPanel = new OverlayRendererPanel(
						imagePositionProvider);
				setLayer(overlayRendererPanel, DEFAULT_LAYER.intValue() + 1);
				add(overlayRendererPanel);
				setLayer(imageDisplayContentView, DEFAULT_LAYER);
				add(imageDisplayContentView);
				bottom = new Bottom(imagePositionProvider,
						backgroundColorProvider);
				setLayer(bottom, DEFAULT_LAYER.intValue() - 1);
				add(bottom);
			}
		});
	}

	public Uninstaller addOverlayComponent(final JComponent component,
			final OverlayComponentPosition position) {
		// The uninstaller captures this panel instance, so it still removes the component after
		// destroy has nulled the field.
		final JComponent _overlayPanel = overlayPanel;
		if (_overlayPanel != null) {
			_overlayPanel.add(component, position);
			return new Uninstaller() {
				@Override
				public void uninstall() {
					_overlayPanel.remove(component);
				}
			};
		}
		return Uninstaller.NO_UNINSTALLER;
	}

	public Uninstaller addOverlayRenderer(final ImageOverlayRenderer renderer) {
		final OverlayRendererPanel _overlayRendererPanel = overlayRendererPanel;
		if (_overlayRendererPanel != null) {
			return _overlayRendererPanel.addOverlayRenderer(renderer);
		}
		return Uninstaller.NO_UNINSTALLER;
	}

	public ImageOverlaysRenderer getImageOverlaysRenderer() {
		final OverlayRendererPanel _overlayRendererPanel = overlayRendererPanel;
		// The renderer panel itself acts as the overlays renderer; after destroy a no-op renderer
		// is returned.
		return _overlayRendererPanel != null ? _overlayRendererPanel
				: ImageOverlaysRenderer.NO_IMAGE_OVERLAY_RENDERER;
	}

	@Override
	public void setOpaque(final boolean b) {
		// Keeps the content view's opacity in step with the pane's.
		imageDisplayContentView.setOpaque(b);
		super.setOpaque(b);
	}

	@Override
	public final void doLayout() {
		// Holds the AWT tree lock, which Swing uses for hierarchy changes, so the child list can't
		// change mid-layout; subclasses override doLayoutLocked instead.
		synchronized (getTreeLock()) {
			doLayoutLocked();
		}
	}

	protected void doLayoutLocked() {
		final int w = getWidth();
		final int h = getHeight();
		final PixelDimension contentSize = imageDisplayContentView
				.getImageSize();
		// Floors at 1 so an empty or zero image size still yields a 1 by 1 view.
		final int iw = Math.max(contentSize.getWidth(), 1);
		final int ih = Math.max(contentSize.getHeight(), 1);

		for (Component c : getComponents()) {
			if (c == imageDisplayContentView) {
				// E.g. pane 800x600 and image 640x480 give x 80, y 60; an image 1000 wide in 800
				// gives x -100, cropping equally on both sides. Odd differences round toward zero:
				// 5 gives 2.
				final int ix = ((w - iw) / 2);
				final int iy = ((h - ih) / 2);
				c.setBounds(ix, iy, iw, ih);
			} else {
				c.setBounds(0, 0, w, h);
			}
		}
	}

	/**
	 * Opaque panel filled with the provider's colour; repaints on every image position update.
	 */
	private static class Bottom extends JPanel implements Destroyable {

		private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

		private final ObservableProvider<Color> backgroundColorProvider;

		private Bottom(
				final ObservableProvider<PaintedImagePosition> imagePositionProvider,
				final ObservableProvider<Color> backgroundColorProvider) {
			this.imagePositionProvider = imagePositionProvider;
			this.backgroundColorProvider = backgroundColorProvider;
			imagePositionProvider.addObserver(imagePositionObserver);
			backgroundColorProvider.addObserver(backgroundColorObserver);
			// Opaque so Swing fills its whole area with the background colour.
			setOpaque(true);
			updateBackground();
		}

		@Override
		public void destroy() {
			imagePositionProvider.removeObserver(imagePositionObserver);
			// Observers are dropped after removal; destroy must run only once.
			imagePositionObserver = null;
			backgroundColorProvider.removeObserver(backgroundColorObserver);
			backgroundColorObserver = null;
		}

		void updateBackground() {
			setBackground(backgroundColorProvider.getValue());
		}

		private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>() {
			@Override
			public void observableUpdate(
					final ObservableProvider<PaintedImagePosition> observable,
					final PaintedImagePosition parameter) {
				repaint();
			}
		};

		private ProviderObserver<Color> backgroundColorObserver = new ProviderObserver<Color>() {
			@Override
			public void observableUpdate(
					final ObservableProvider<Color> observable,
					final Color parameter) {
				updateBackground();
			}

		};
	}

}
