package com.quatetix.mscope.viewer.common.imaging.rip2view.simple;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.observer.AbstractSingleParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.emapiclient.imagebox.ImageBoxObserver;
import com.quatetix.mscope.emapiclient.imagebox.SimpleTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.SimpleTaggedImageBoxWithDefault;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.idd.single.NoTagParserSingleImageDownloader;
import com.quatetix.mscope.imaging.slides.virtual.impl.singular.SingularVirtualImage;

import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Dummy implementation of an image producer which downloads a single image (given as {@link URL}) and hands it to the
 * retained image box as image with a raw painted image position (i.e. no rotation, no scaling and the complete image).
 */
class SimpleImageProducer extends AbstractSingleParameterObservable<ImageProducer, ImageProductionEvent> implements  ImageProducer, Destroyable {
    private final ObservableProvider<URL> urlProvider;
    private final SimpleTaggedImageBoxWithDefault<PaintedImagePosition> imageBox;
    private final NoTagParserSingleImageDownloader downloader;
    /**
     * The most recently downloaded image, or null until a download has completed.
     */
    private BufferedImage rawImage = null;

    /**
     * Constructor that retains a raw image, url provider, a failure handler as well as the production configuration.
     *
     * @param defaultImage the raw default image
     * @param urlProvider the url provider
     * @param failureHandler the failure handler
     * @param configuration the production configuration
     */
    SimpleImageProducer(final BufferedImage defaultImage, final ObservableProvider<URL> urlProvider,
            final FailureHandler failureHandler,
            final ImageProductionConfiguration configuration) {
        this.urlProvider = urlProvider;
        // This box is the producer's output, separate from the view's image manager, and starts
        // with the default image.
        imageBox = new SimpleTaggedImageBoxWithDefault<PaintedImagePosition>(defaultImage, SimpleImageManager.createPaintedImagePosition(defaultImage));
        downloader = new NoTagParserSingleImageDownloader(failureHandler, configuration.getDataDownloadExecutor(),
                configuration.getDecodingExecutor());
        // urlObserver is declared at the end of the class, but field initializers run before this
        // body, so it is already set here.
        urlProvider.addObserver(urlObserver);
        // The initial download runs immediately. A null URL clears the box instead.
        downloadImage();
    }

    @Override
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
        return imageBox;
    }

    @Override
    public void destroy() {
        try {
            urlProvider.removeObserver(urlObserver);
            // Clearing the field drops the anonymous observer, which holds a reference to this
            // producer.
            urlObserver = null;
            imageBox.destroy();
        } finally {
            // The superclass is destroyed even if removing the observer or destroying the box
            // throws.
            super.destroy();
        }
    }

    /**
     * Downloads the image from the underlying URL.
     */
    private void downloadImage() {
        final URL url = urlProvider.getValue();
        if (url == null) {
            // Without a URL there is nothing to download, so the box's image is unset.
            imageBox.unsetImage();
            return;
        }

        // Each download gets its own box and observer, so a later URL change does not reuse an
        // earlier request's box.
        final SimpleTaggedImageBox<URL> box = new SimpleTaggedImageBox<URL>(null);
        final ImageBoxObserver observer = new ImageBoxObserver() {
            @Override
            public void observableUpdate(final ImageBox observable) {
                box.loanImage(new ImageBox.Loaner() {
                    @Override
                    public void withLoanedImage(final BufferedImage image) {
                        SimpleImageProducer.this.rawImage = image;
                        updateImage();
                    }
                });
                // The observer removes itself after the first update, so each download is handled
                // once. This also stops the box from keeping this producer reachable.
                box.removeObserver(this); // otherwise referenced "forever" ...
            }
        };
        box.addObserver(observer);
        downloader.downloadTagged(url, box);
    }

    /**
     * Converts available {@link java.awt.image.Image} to {@link PaintedImagePosition} and sets the result as image at the
     * retainer image box.
     */
    private void updateImage() {
        // The field is read once so that the null check and the use see the same image.
        final BufferedImage image = rawImage;
        if (image != null) {
            final PixelDimension dimension = new PixelDimension(image.getWidth(), image.getHeight());
            // The downloaded image is tagged as complete, centered and unrotated at its own size.
            // For example, an 800 x 600 download gets an 800 x 600 layer and viewport.
            final PaintedImagePosition pip = new PaintedImagePositionImpl(new SingularVirtualImage(dimension).getVirtualLayer(),
                    RelativeLocation.CENTER, Rotation.NO_ROTATION, dimension, true);
            imageBox.setImage(image, pip);
        } else {
            imageBox.unsetImage();
        }
    }

    @Override
    public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
        // No download progress is reported.
        return ProgressionProvider.NO_PROGRESSION_PROVIDER;
    }

    /**
     * A single static image has nothing to adjust while dragging.
     */
    @Override
    public void startDragging() {
        // nothing to do
    }

    @Override
    public void endDragging() {
        // nothing to do
    }

    /**
     * Every URL change starts a new download.
     */
    private ProviderObserver<URL> urlObserver = new ProviderObserver<URL>() {
        @Override
        public void observableUpdate(final ObservableProvider<URL> observable, final URL parameter) {
            downloadImage();
        }
    };
}
