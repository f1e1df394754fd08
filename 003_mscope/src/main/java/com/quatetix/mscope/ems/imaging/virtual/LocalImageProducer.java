/*
 * Paints regions of a locally stored slide file for the viewer. The constructor opens the file as
 * a VirtualImage, wraps it in a FileTileProvider and hands that to an ImagePainter, which paints
 * into a ManageableEhpImageManager. The same manager is returned from getImageBox, so painted
 * results reach the caller only through it. produceImage queues each paint on the painting
 * executor taken from the context and returns at once, and destroy releases the manager, executor
 * and image in turn. LOCAL_IMAGE_PRODUCER_INSTANTIATOR builds instances for slides whose transport
 * protocol is local.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emapiclient.ehp.ManageableEhpImageManager;
import com.quatetix.mscope.emapiclient.ehp.client.EhpClient;
import com.quatetix.mscope.emapiclient.ehp.painter.ImagePainter;
import com.quatetix.mscope.emapiclient.ehp.producer.JdgsImageProducer;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.AbstractImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerInstantiator;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.util.FormatNotSupportedException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.imaging.util.TileSetCalculator;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class LocalImageProducer extends AbstractImageProducer {

    private final MediaReference mediaReference;
    private final DisposableExecutor executor;
    private final TileSetCalculator tileSetCalculator;
    private final VirtualImage virtualImage;
    private final ManageableEhpImageManager imageManager;
    private final ImagePainter imagePainter;

    public LocalImageProducer(File imageFile, MediaReference mediaReference, ImageProducerContext context) throws IOException, MScopeException, FormatNotSupportedException {
        this.mediaReference = mediaReference;
        executor = context.createPaintingExecutor();
        tileSetCalculator = new DefaultTileSetCalculator();
        virtualImage = VirtualImageUtils.getVirtualImage(imageFile, true);
        imageManager = JdgsImageProducer.createImageManager(context);
        // The image manager and the virtual image must both exist before this line, since the
        // painter is given the tile provider over that image and the manager it paints into.
        imagePainter = new ImagePainter(new FileTileProvider(virtualImage), imageManager);
    }

    @Override
    public MediaReference getMediaReference() {
        return mediaReference;
    }

    /**
     * Tears down in a fixed order: image manager, then executor, then the image. An exception from
     * closing the image is swallowed, and the finally block runs super.destroy even when the
     * manager or executor throws.
     */
    @Override
    public void destroy() {
        try {
            imageManager.destroy();
            executor.dispose();
            try {
                virtualImage.close();
            } catch (Exception e) {
                //ignore
            }
        } finally {
            super.destroy();
        }
    }

    /**
     * Returns immediately, and the painting runs later on the executor thread. An MScopeException
     * raised there is only printed, so the caller gets no signal that the paint failed.
     */
    @Override
    public void produceImage(final RequestedImagePosition request, final ImageSelection imageSelection) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
				try {
					// EhpClient.prepareRequest turns the requested position and selection into a
					// paint request, using this producer's tile set calculator to work out the
					// tiles.
					imagePainter.paintImage(EhpClient.prepareRequest(request, imageSelection, false, 0L, tileSetCalculator), true);
				} catch (MScopeException e) {
					e.printStackTrace();
				}
            }
        });
    }

    @Override
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
        return imageManager;
    }

    /**
     * No progress is reported for local files; the shared no-op provider is returned.
     */
    @Override
    public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
        return ProgressionProvider.NO_PROGRESSION_PROVIDER;
    }

    /**
     * Dragging changes nothing for this producer, so both dragging hooks are empty.
     */
    @Override
    public void startDragging() {
    }

    @Override
    public void endDragging() {
    }

    /**
     * Matches on transport protocol alone, ignoring case and image format. A local JPEG 2000 slide
     * therefore satisfies both this instantiator and LOCAL_J2K_IMAGE_PRODUCER_INSTANTIATOR.
     */
    public static final ImageProducerInstantiator LOCAL_IMAGE_PRODUCER_INSTANTIATOR = new ImageProducerInstantiator() {
        @Override
        public boolean isSuitableForSlide(String transportProtocol, String imageFormat) {
            return "local".equalsIgnoreCase(transportProtocol);
        }

        @Override
        public ManageableImageProducer instantiate(URL mediaUrl, MediaReference mediaReference, ImageProducerContext context, RelativeArea clippingArea) {
            try {
                // The file comes from the media reference's URL. Constructor failures, checked
                // ones included, are printed and rethrown wrapped in a RuntimeException, so
                // callers get either a producer or an unchecked exception, never null.
                return new LocalImageProducer(FileUtil.getLocalFileFromUrl(mediaReference.getMediaURL()), mediaReference, context);
            } catch (Exception e) {
            	e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

    };

}
