/*
 * Shows a small translucent label with the magnification, focus level and rotation of the position
 * a view currently displays. A Swing-aware observer on the position provider rebuilds the text on
 * each update, and clears it when no position is given. Setup runs on the event dispatch thread
 * and reschedules itself there when the constructor is called from another thread. The component
 * paints its own translucent background and then the label text over it. destroy unsubscribes the
 * observer.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.PaintUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Component overlaying a label displaying magnification, layer, and other information.
 */
@SuppressWarnings("serial")
public class PositionOverlayComponent extends JLabel implements Destroyable {

	/**
	 * Each font set on this label is shrunk by this amount; for example, 12 pt becomes 10 pt.
	 */
	public static final float FONT_SIZE_DIFFERENCE_TO_DEFAULT_FONT = -2;

	/**
	 * The opacity of the painted background, from 0 (clear) to 1 (solid).
	 */
	public static final float BACKGROUND_ALPHA_COMPOSITE = 0.7f;

	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	public PositionOverlayComponent(final ObservableProvider<PaintedImagePosition> imagePositionProvider) {
		this.imagePositionProvider = imagePositionProvider;

		// From another thread this only queues the setup, so it may run after the observer is
		// already registered.
		initScene();

		imagePositionProvider.addObserver(imagePositionObserver);
	}

	@Override
	public void destroy() {
		imagePositionProvider.removeObserver(imagePositionObserver);
		// After destroy the field is null, so destroy must run only once.
		imagePositionObserver = null;
	}

	private void initScene() {
		// The queued task calls this method again, so the actual setup always runs on the event
		// dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}
			});
			return;
		}

		// Layout
		setBackground(Color.WHITE);
		// Non-opaque, so Swing does not fill the area; the translucent fill in paintComponent
		// replaces it.
		setOpaque(false);
	}

	@Override
	public void setFont(final Font font) {
		// Each call derives a new font from the one passed in, so setting the same font twice does
		// not shrink it twice.
		super.setFont(font.deriveFont(font.getSize() + FONT_SIZE_DIFFERENCE_TO_DEFAULT_FONT));
	}

	@Override
	protected void paintComponent(final Graphics graphics) {
		// The background goes first so the text from super.paintComponent is drawn on top of it.
		PaintUtils.paintTransparentBackground(BACKGROUND_ALPHA_COMPOSITE, getSize(), (Graphics2D) graphics);

		super.paintComponent(graphics);
	}

	/**
	 * Field initializers run before the constructor body, so this observer exists when the
	 * constructor registers it.
	 */
	private ProviderObserver<PaintedImagePosition> imagePositionObserver = new AbstractSwingProviderObserver<PaintedImagePosition>() {

		@Override
		protected void swingObservableUpdate(ObservableProvider<PaintedImagePosition> observable,
				PaintedImagePosition parameter) {
			// update labels
			if (parameter != PaintedImagePosition.NO_PAINTED_IMAGE_POSITION) {
				final VirtualLayer layer = parameter.getLayer();

				final StringBuilder sb = new StringBuilder();
				sb.append(layer.getMagnificationLevel().getFormattedMagnification());

				if (layer.getImage().hasMultipleZLevels()) {
					sb.append(' ').append(layer.getZLevel().getFormattedZLevel());
				}
				if (parameter.getRotation() != Rotation.NO_ROTATION) {
					sb.append(' ').append(parameter.getRotation().getLabel());
				}
				PositionOverlayComponent.this.setText(sb.toString());
			} else {
				// Null text empties the label when no image position is displayed.
				PositionOverlayComponent.this.setText(null);
			}
		}
	};

}
