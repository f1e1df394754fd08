package com.quatetix.mscope.viewer.common.imaging.rip2view.simple;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxObserver;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.singular.SingularVirtualImage;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageProducerRenderer;
import com.quatetix.mscope.viewer.common.imaging.rendering.UpdatingImageProducerRenderer;
import com.quatetix.mscope.viewer.common.imaging.rip2view.AbstractInteractiveRip2View;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * This class represents a simple rip adapter for url based images.
 */
// todo: add progression provider feature?
public class SimpleRip2View extends AbstractInteractiveRip2View {
    /** Maximum size for thumbnails. */
    public static final PixelDimension MAXIMUM_THUMBNAIL_SIZE = new PixelDimension(256, 256);
    /** No scaling. */
    public static final double NO_SCALING = 1.;

    private final SimpleImageProducer imageProducer;
    private final UpdatingImageProducerRenderer imageRenderer;

    /**
     * Constructor that retains various observable providers as well as observers required.
     *
     * @param defaultImage the default image any default painted image position
     * @param urlProvider the url provider
     * @param rotationProvider the rotation provider
     * @param relativeSizeProvider the relative size provider
     * @param backgroundColorProvider an observable background color provider
     * @param failureHandler a failure handler for the download services
     * @param configuration the image production configuration for availablity of services
     * @param addonRendererOrder the order of the initial image add on renderers to load
     * @param listenerOrder the order of the initial mouse listeners to load
     */
    public SimpleRip2View(final BufferedImage defaultImage, final ObservableProvider<URL> urlProvider,
            final ObservableProvider<Rotation> rotationProvider, final ObservableProvider<Double> relativeSizeProvider,
            final ObservableProvider<Color> backgroundColorProvider, final FailureHandler failureHandler,
            final ImageProductionConfiguration configuration, final String[] addonRendererOrder, final String[] listenerOrder) {
        // Delegates with an empty filter order.
        this(defaultImage, urlProvider, rotationProvider, relativeSizeProvider, backgroundColorProvider, failureHandler, configuration,
                addonRendererOrder, new String[0], listenerOrder);
    }


    /**
     * Constructor that retains various observable providers as well as observers required.
     *
     * @param defaultImage the default image any default painted image position
     * @param urlProvider the url provider
     * @param rotationProvider the rotation provider
     * @param relativeSizeProvider the relative size provider
     * @param backgroundColorProvider an observable background color provider
     * @param failureHandler a failure handler for the download services
     * @param configuration the image production configuration for availablity of services
     * @param addonRendererOrder the order of the initial image add on renderers to load
     * @param filterOrder the persistent order of image display filters
     * @param listenerOrder the order of the initial mouse listeners to load
     */
    public SimpleRip2View(final BufferedImage defaultImage, final ObservableProvider<URL> urlProvider,
            final ObservableProvider<Rotation> rotationProvider, final ObservableProvider<Double> relativeSizeProvider,
            final ObservableProvider<Color> backgroundColorProvider, final FailureHandler failureHandler,
            final ImageProductionConfiguration configuration, final String[] addonRendererOrder, final String[] filterOrder, final String[] listenerOrder) {
        // The image manager becomes the view's image box. The renderer writes rendered images into
        // it through loanWriteImage.
        super(new SimpleImageManager(defaultImage), backgroundColorProvider, listenerOrder);
        // Created after the superclass call, this starts downloading the current URL at once.
        imageProducer = new SimpleImageProducer(defaultImage, urlProvider, failureHandler, configuration);
        // getImageBox() is the SimpleImageManager passed to the superclass, so the cast holds.
        // RipProvider reads tags from the producer's raw box, not from the rendered one.
        imageRenderer = new UpdatingImageProducerRenderer(imageProducer, (ImageManager) getImageBox(), configuration, new RipProvider(imageProducer.getImageBox(),
                rotationProvider, relativeSizeProvider), backgroundColorProvider, addonRendererOrder, filterOrder);
        // The component is resized to the viewport of each rendered image.
        getImageBox().addObserver(sizeSetObserver);
    }

    @Override
    public void destroy() {
        try {
            // The observer is detached first, and the renderer is destroyed before the producer it
            // was built on.
            getImageBox().removeObserver(sizeSetObserver);
            sizeSetObserver = null;
            imageRenderer.destroy();
            imageProducer.destroy();
        } finally {
            super.destroy();
        }
    }

    @Override
    public ImageProducerRenderer getImageProducerRenderer() {
        return imageRenderer;
    }

    /**
     * Returns the raw image box of the renderer (the image box of the image producer).
     *
     * @return the raw image box
     */
    public TaggedImageBox<PaintedImagePosition> getRawImageBox() {
        return imageProducer.getImageBox();
    }

    /**
     * Viewport size of the most recent rendered image. It starts as NO_PIXEL_DIMENSION.
     */
    private PixelDimension lastSize = PixelDimension.NO_PIXEL_DIMENSION;

    private TaggedImageBoxObserver<PaintedImagePosition> sizeSetObserver = new TaggedImageBoxObserver<PaintedImagePosition>() {
        @Override
        public void observableUpdate(final TaggedImageBox<PaintedImagePosition> observable, final PaintedImagePosition parameter) {
            // The tag passed with each update must be non-null, since its viewport size is read
            // directly.
            final PixelDimension size = parameter.getViewportSize();
            if (!ObjectUtil.isEqual(lastSize, size)) {
                lastSize = size;
            }
            // The sizes are set on every update, whether or not the viewport changed.
            SwingUtils.setAllSizes(asComponent(), size.getWidth(), size.getHeight());
        }
    };

    /**
     * Internal implementation of a rendered image position provider for the image producer renderer.
     */
    private static class RipProvider extends AbstractObservableProvider<RequestedImagePosition> {
        private final TaggedImageBox<PaintedImagePosition> imageBox;
        private final ObservableProvider<Rotation> rotationProvider;
        private final ObservableProvider<Double> relativeSizeProvider;

        /**
         * Constructor that retains the image box, rotation observable provider as well as relative size observable
         * provider.
         *
         * @param imageBox the image box with available painted image positions
         * @param rotationProvider the rotation observable provider
         * @param relativeSizeProvider the relative size observable provider
         */
        private RipProvider(final TaggedImageBox<PaintedImagePosition> imageBox, final ObservableProvider<Rotation> rotationProvider,
                final ObservableProvider<Double> relativeSizeProvider) {
            this.imageBox = imageBox;
            this.relativeSizeProvider = relativeSizeProvider;
            this.rotationProvider = rotationProvider;

            relativeSizeProvider.addObserver(relativeSizeObserver);
            rotationProvider.addObserver(rotationObserver);
        }

        @Override
        public void destroy() {
            try {
                relativeSizeProvider.removeObserver(relativeSizeObserver);
                relativeSizeObserver = null;
                rotationProvider.removeObserver(rotationObserver);
                rotationObserver = null;
            } finally {
                super.destroy();
            }
        }

        @Override
        public RequestedImagePosition getValue() {
            final PaintedImagePosition rawPip = imageBox.getCurrentTag();
            // The relative size provider must hold a non-null value, because it is unboxed here.
            final double scaling = relativeSizeProvider.getValue().doubleValue();
            final Rotation rotation = rotationProvider.getValue();
            // The thumbnail size is scaled by the relative size. For example, 0.5 gives a 128 x
            // 128 viewport.
            final PixelDimension viewport = MAXIMUM_THUMBNAIL_SIZE.scale(scaling);

            // todo: do this in painted image position observer rather than each time as value is requested!!!
            final RequestedImagePosition rip;
            // When rotated, the image is fitted into the viewport, so the relative size only acts
            // through the viewport.
            if (rotation != Rotation.NO_ROTATION) {
                final PixelDimension sourceLayerSize = rawPip.getViewportSize();
                PixelDimension dimension = AffineTransformUtils.getBestFitInnerBoxDimension(sourceLayerSize, viewport, rotation);
                // The factor rescales the source itself, which keeps its aspect ratio. For
                // example, an 800 x 600 source with factor 0.25 becomes 200 x 150, giving
                // effScaling 0.25.
                final double factor = VirtualImageUtils.getMinPosFactor(dimension, sourceLayerSize);
                dimension = sourceLayerSize.scale(factor);
                // effective scaling after fitting the rotated box
                final double effScaling = ((double) dimension.getWidth()) / sourceLayerSize.getWidth();
                final VirtualLayer layer = new SingularVirtualImage(dimension, effScaling).getVirtualLayer();
                // The viewport is the bounding box of the rotated image rather than the thumbnail
                // viewport. For example, 200 x 150 rotated by a quarter turn needs 150 x 200.
                rip = new RequestedImagePositionImpl(layer, RelativeLocation.CENTER, rotation, AffineTransformUtils.getBoundingBoxDimension(dimension, rotation));
            } else if (scaling != NO_SCALING) {
                final PixelDimension dimension = rawPip.getLayer().getLayerSize().scale(scaling);
                final VirtualLayer layer = new SingularVirtualImage(dimension, scaling).getVirtualLayer();
                rip = new RequestedImagePositionImpl(layer, RelativeLocation.CENTER, rotation, viewport);
            } else {
                // Unrotated and unscaled, the raw layer is reused inside the 256 x 256 thumbnail
                // viewport.
                rip = new RequestedImagePositionImpl(rawPip.getLayer(), RelativeLocation.CENTER, Rotation.NO_ROTATION, viewport);
            }
            return rip;
        }

        private ProviderObserver<Double> relativeSizeObserver = new ProviderObserver<Double>() {
            @Override
            public void observableUpdate(final ObservableProvider<Double> observable, final Double parameter) {
                // Notifies observers so the renderer requests a newly computed position.
                valueChanged();
            }
        };

        private ProviderObserver<Rotation> rotationObserver = new ProviderObserver<Rotation>() {
            @Override
            public void observableUpdate(final ObservableProvider<Rotation> observable, final Rotation parameter) {
                valueChanged();
            }
        };
    }
}
