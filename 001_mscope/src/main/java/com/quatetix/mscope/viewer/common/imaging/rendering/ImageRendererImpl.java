/*
 * Paints a source image into a viewport graphics context, first through any active filters and
 * then with each add-on renderer drawn on top. renderInto derives a viewport transform from the
 * requested center, rotation and viewport size. It creates an image-space graphics copy and a
 * graphics copy shifted to the canvas area, paints the image, passes both copies to every add-on,
 * and returns the new painted position. Filters and add-ons sit in OrderedLists built from the
 * constructor's order arrays, and adding or uninstalling one notifies this renderer's observers.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.OrderedList;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageFilter;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.ImageUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

class ImageRendererImpl extends AbstractNoParameterObservable<ImageRenderer> implements Destroyable, ImageRenderer {
    /**
     * Iterated in list order during rendering, so list order decides which add-on draws last and
     * therefore on top.
     */
    private final OrderedList<ImageAddOnRenderer> imageAddOnRenderers;
    /**
     * Iterated in list order, so each filter works on the output of the one before it.
     */
    private final OrderedList<ImageFilter> imageFilters;

    ImageRendererImpl(String[] addOnRendererOrder, String[] filterOrder) {
        this.imageAddOnRenderers = new OrderedList<ImageAddOnRenderer>(addOnRendererOrder);
        this.imageFilters = new OrderedList<ImageFilter>(filterOrder);
    }

    @Override
    public void destroy() {
        imageFilters.destroy();
        imageAddOnRenderers.destroy();
    }

    @Override
    public PaintedImagePosition renderInto(BufferedImage image, PaintedImagePosition imagePosition, RequestedImagePosition requestedImagePosition, Graphics2D viewportGraphics, PixelDimension viewportGraphicsSize) {
        // Hints are set on the caller's context before create() so both child contexts start with
        // them; they also stay set on the caller's context after return.
        setRenderingHints(viewportGraphics);

        // The first transform maps pixel locations and is reused for the canvas area and the
        // returned position; the second is the AWT form applied to the image graphics.
        Tuple2<PixelLocationAffineTransform, AffineTransform> transforms = AffineTransformUtils.getImageViewportTransform(requestedImagePosition.getCenter(), requestedImagePosition.getRotation(), viewportGraphicsSize);
        // Working on a copy keeps the caller's transform unchanged, and add-ons still receive the
        // untouched viewportGraphics as well.
        Graphics2D imageGraphics = (Graphics2D) viewportGraphics.create();
        imageGraphics.setTransform(transforms._2);

        PixelArea canvasArea = ImagePositionUtil.getViewportAreaInCanvas(requestedImagePosition.getLayer().getLayerSize(), viewportGraphicsSize, requestedImagePosition.getRotation(), transforms._1);
        Graphics2D boundingBoxGraphics = (Graphics2D) viewportGraphics.create();
        // Replaces the inherited transform with a shift by the canvas origin, so with canvasArea
        // at (300,200) a canvas point (310,205) is drawn at (10,5).
        boundingBoxGraphics.setTransform(AffineTransform.getTranslateInstance(-canvasArea.getX(), -canvasArea.getY()));
        RenderingImagePosition renderingImagePosition = new RenderingImagePositionImpl(requestedImagePosition.getLayer(), requestedImagePosition.getRotation(), requestedImagePosition.getCenter(), canvasArea, transforms._1);

        // The image is painted before the add-on loop so add-on output lands on top of it.
        paintFiltered(image, imagePosition, requestedImagePosition, imageGraphics, viewportGraphicsSize);

        for (ImageAddOnRenderer addOnRenderer : imageAddOnRenderers) {
            addOnRenderer.renderInto(imageGraphics, boundingBoxGraphics, viewportGraphics, renderingImagePosition);
        }

        // Only the two copies are disposed here; viewportGraphics belongs to the caller.
        imageGraphics.dispose();
        boundingBoxGraphics.dispose();
        // Whether the result is completely painted is taken unchanged from the incoming
        // imagePosition.
        return new PaintedImagePositionImpl(requestedImagePosition, viewportGraphicsSize, imagePosition.isCompletelyPainted(), transforms._1);
    }

    private static void setRenderingHints(Graphics2D graphics2D) {
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
    }

    private void paintFiltered(BufferedImage source, PaintedImagePosition imagePosition, RequestedImagePosition requestedImagePosition, Graphics2D graphics, PixelDimension graphicsSize) {
        // Ratio of the requested layer's magnification index to that of the layer the source image
        // was painted at; requested 4 and painted 2 give 2, so the source is drawn at twice its
        // size.
        double scaling = requestedImagePosition.getLayer().getRelativeMagnificationIndex() / imagePosition.getLayer().getRelativeMagnificationIndex();

        // A zero ratio would collapse the drawing, so nothing is painted.
        if (scaling == 0) {
            return;
        }

        // Inactive filters are skipped; if none are active the cheaper direct path below is used.
        List<ImageFilter> activeFilters = new LinkedList<ImageFilter>();
        for (ImageFilter filter : imageFilters) {
            if (filter.isActive()) {
                activeFilters.add(filter);
            }
        }

        // Where the source image sits in canvas coordinates of its own layer.
        PixelArea imageArea = imagePosition.getViewportAreaInCanvas();

        if (!activeFilters.isEmpty()) {
            paintImageWithFilters(source, imageArea, requestedImagePosition, scaling, activeFilters, graphics, graphicsSize);
        } else {
            paintImageWithScaling(source, imageArea.getX(), imageArea.getY(), scaling, graphics);
        }
    }

    private void paintImageWithFilters(BufferedImage source, PixelArea imageArea, RequestedImagePosition requestedImagePosition, double scaling, Iterable<ImageFilter> filters, Graphics2D graphics2D, PixelDimension graphicsSize) {
        // Sizes are worked out in requested-layer pixels and then brought to source-layer pixels:
        // with center (1000,800), a 400x300 bounding box and scaling 2, upperLeft is (800,650),
        // the scaled origin (400,325) and the temporary image 200x150.
        PixelDimension boundingBoxSize = AffineTransformUtils.getBoundingBoxDimension(graphicsSize, requestedImagePosition.getRotation());
        PixelDimension imageSize = boundingBoxSize.scale(1 / scaling);
        PixelLocation upperLeft = new PixelLocation(requestedImagePosition.getCenter().getX() - boundingBoxSize.getWidth() / 2, requestedImagePosition.getCenter().getY() - boundingBoxSize.getHeight() / 2);
        int scaledRequestedX = (int) Math.round(upperLeft.getX() / scaling);
        int scaledRequestedY = (int) Math.round(upperLeft.getY() / scaling);

        // Create new image to apply filters to
        BufferedImage filteredImage = ImageUtil.createBufferedImage(imageSize.getWidth(), imageSize.getHeight());
        Graphics2D filteredGraphics = filteredImage.createGraphics();
        // Draw the portion of the image that needs to be painted at 1:1, we'll scale it up next.
        filteredGraphics.drawImage(source, imageArea.getX() - scaledRequestedX, imageArea.getY() - scaledRequestedY, null);
        filteredGraphics.dispose();
        // Apply filters
        for (ImageFilter filter : filters) {
            // A filter may hand back a different image, so the variable is reassigned each pass.
            filteredImage = filter.filter(filteredImage);
        }

        // Drawn at the scaled origin under scaling, so (400,325) maps back to (800,650) in
        // requested-layer coordinates.
        paintImageWithScaling(filteredImage, scaledRequestedX, scaledRequestedY, scaling, graphics2D);
    }

    /**
     * x and y are in unscaled units; with scaling 2 an x of 400 ends up 800 pixels along under the
     * graphics' existing transform.
     */
    private void paintImageWithScaling(BufferedImage image, int x, int y, double scaling, Graphics2D graphics) {
        // Scaling a copy leaves the caller's transform as it was for later drawing.
        Graphics2D scaledGraphics = (Graphics2D) graphics.create();
        if (scaling != 1) {
            scaledGraphics.scale(scaling, scaling);
        }
        scaledGraphics.drawImage(image, x, y, null);
        scaledGraphics.dispose();
    }

    public Uninstaller addImageFilter(final ImageFilter imageFilter) {
        imageFilters.add(imageFilter);
        notifyObservers(this);
        return new Uninstaller() {
            @Override
            public void uninstall() {
                // Removes the same instance that was added and notifies again so observers see the
                // removal.
                imageFilters.remove(imageFilter);
                // Plain this would refer to the anonymous Uninstaller, not the renderer.
                notifyObservers(ImageRendererImpl.this);
            }
        };
    }

    public Uninstaller addImageAddOnRenderer(final ImageAddOnRenderer imageAddOnRenderer) {
        imageAddOnRenderers.add(imageAddOnRenderer);
        notifyObservers(this);
        return new Uninstaller() {
            @Override
            public void uninstall() {
                imageAddOnRenderers.remove(imageAddOnRenderer);
                notifyObservers(ImageRendererImpl.this);
            }
        };
    }
}
