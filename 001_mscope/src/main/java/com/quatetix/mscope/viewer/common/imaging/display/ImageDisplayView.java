/*
 * Assembles the display pipeline. It creates a settable position provider, initially empty, and
 * passes it as the setter to the content view, which publishes each painted position. The same
 * provider goes to the layered pane as an observable. Callers use the pane as the Swing component
 * and the provider to follow what is shown. The protected factory methods are hooks called from
 * the constructor.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Main container for all other components involved in image display.
 */
public class ImageDisplayView implements Destroyable {

	/** Underlying image source */
	private final TaggedImageBox<PaintedImagePosition> imageBox;

	/** Observable provider for the position of the currently displayed image */
	private final SettableObservableProviderImpl<PaintedImagePosition> displayedImagePositionProvider;

	/** Actual image renderer */
	private final ImageDisplayContentView imageDisplayContentView;

	/**
	 * The component returned by asComponent; it hosts the content view as its main layer.
	 */
	private final ImageDisplayLayeredPane imageDisplayLayeredPane;

	public ImageDisplayView(
			final TaggedImageBox<PaintedImagePosition> imageBox,
			final ObservableProvider<Color> backgroundColorProvider) {
		this.imageBox = imageBox;
		// Created before both factories, which depend on it; createImageDisplayLayeredPane reads
		// this field directly rather than through a parameter.
		this.displayedImagePositionProvider = new SettableObservableProviderImpl<PaintedImagePosition>(
				PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
		// The content view must exist before the pane, which adds it as a child.
		imageDisplayContentView = createImageDisplayContentView(imageBox,
				displayedImagePositionProvider);
		imageDisplayLayeredPane = createImageDisplayLayeredPane(
				imageDisplayContentView, backgroundColorProvider);
	}

	@Override
	public void destroy() {
		// The pane is torn down first, removing the content view from the hierarchy; the content
		// view then stops observing the image box.
		imageDisplayLayeredPane.destroy();
		imageDisplayContentView.destroy();
	}

	/**
	 * Runs during construction, so a subclass override sees its own fields not yet initialised.
	 */
	protected ImageDisplayContentView createImageDisplayContentView(
			final TaggedImageBox<PaintedImagePosition> imageBox,
			final Setter<PaintedImagePosition> imagePositionSetter) {
		return new ImageDisplayContentView(imageBox, imagePositionSetter);
	}

	protected ImageDisplayLayeredPane createImageDisplayLayeredPane(
			final ImageDisplayContentView imageDisplayContentView,
			final ObservableProvider<Color> backgroundColorProvider) {
		return new ImageDisplayLayeredPane(displayedImagePositionProvider,
				imageDisplayContentView, backgroundColorProvider);
	}

	protected TaggedImageBox<PaintedImagePosition> getImageBox() {
		return imageBox;
	}

	public Uninstaller addOverlayComponent(final JComponent component,
			final OverlayComponentPosition position,
			final InteractiveImageDisplayContext.VisibilityOption visibilityOption) {
		// Returns NO_UNINSTALLER once the pane has been destroyed.
		return getImageDisplayLayeredPane().addOverlayComponent(component,
				position);
	}

	public Uninstaller addOverlayRenderer(final ImageOverlayRenderer renderer) {
		return imageDisplayLayeredPane.addOverlayRenderer(renderer);
	}

	public ImageOverlaysRenderer getImageOverlaysRenderer() {
		return imageDisplayLayeredPane.getImageOverlaysRenderer();
	}

	public JComponent asComponent() {
		return imageDisplayLayeredPane;
	}

	/**
	 * The content view's top-left is the image's top-left, so listeners on it get points in image
	 * pixel coordinates.
	 */
	protected JComponent getMouseListenerComponent() {
		return imageDisplayContentView;
	}

	ImageDisplayLayeredPane getImageDisplayLayeredPane() {
		return imageDisplayLayeredPane;
	}

	ImageDisplayContentView getImageDisplayContentView() {
		return imageDisplayContentView;
	}

	/**
	 * The same instance given to the layered pane; it updates each time the content view paints an
	 * image with a tag.
	 */
	public ObservableProvider<PaintedImagePosition> getDisplayedImagePositionProvider() {
		return this.displayedImagePositionProvider;
	}

}
