/*
 * A Swing component that paints a set of overlay renderers in the order given by the order names
 * passed to its constructor. Adding or removing a renderer, or any notification from a renderer,
 * triggers a repaint. On-screen painting uses the component's own size, the current image position
 * and the SCREEN target. renderInto can also be called directly with another target, and each
 * renderer's isApplicableIn decides whether it draws there.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.OrderedList;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * An image overlay renderer for on-screen rendering.
 */
class OverlayRendererPanel extends JComponent implements ImageOverlaysRenderer, NoParameterObserver<ImageOverlayRenderer>, Destroyable {

    /**
     * Read at each paint, so every repaint uses the latest image position.
     */
    private final Provider<PaintedImagePosition> imagePositionProvider;
    /**
     * Iteration order is draw order, so renderers drawn later paint over earlier ones.
     */
    private final OrderedList<ImageOverlayRenderer> renderers;

    OverlayRendererPanel(Provider<PaintedImagePosition> imagePositionProvider, String... order) {
        this.imagePositionProvider = imagePositionProvider;
        this.renderers = new OrderedList<ImageOverlayRenderer>(order);
    }

    @Override
    public void destroy() {
        renderers.destroy();
    }

    public Uninstaller addOverlayRenderer(final ImageOverlayRenderer renderer) {
        renderers.add(renderer);
        // Registering this panel as an observer routes the renderer's notifications to
        // observableUpdate, which repaints.
        renderer.addObserver(this);
        repaint();
        return new Uninstaller() {
            @Override
            public void uninstall() {
                // Undoes the registration and the list entry made by addOverlayRenderer, then
                // repaints so the overlay disappears.
                renderer.removeObserver(OverlayRendererPanel.this);
                renderers.remove(renderer);
                repaint();
            }
        };
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Skips reading the image position when there is nothing to draw.
        if (!renderers.isEmpty()) {
            renderInto((Graphics2D) g, new PixelDimension(getWidth(), getHeight()), imagePositionProvider.getValue(), RenderingTarget.SCREEN);
        }
    }

    @Override
    public void renderInto(Graphics2D graphics, PixelDimension paintableArea, PaintedImagePosition paintedImagePosition, RenderingTarget renderingTarget) {
        if (!renderers.isEmpty()) {
            for (ImageOverlayRenderer renderer : renderers) {
                // Renderers that do not apply to the requested target are skipped.
                if (renderer.isApplicableIn(renderingTarget)) {
                    renderer.renderInto(graphics, paintableArea, paintedImagePosition);
                }
            }
        }
    }

    @Override
    public void observableUpdate(ImageOverlayRenderer observable) {
        repaint();
    }

}
