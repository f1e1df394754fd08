/*
 * Decodes regions of a local JPEG 2000 file with Kakadu. The constructor opens a private Decoder
 * over the file, and its output goes to a BufferingJ2KImageManager; that manager is also what
 * getImageBox returns. produceImage queues a decode on the painting executor. The decoder prepares
 * the codestream for the requested layer area and size, then decompresses straight into a raster
 * loaned by the manager. destroy closes the decoder before releasing the manager and executor.
 * LOCAL_J2K_IMAGE_PRODUCER_INSTANTIATOR creates instances only for local slides in the JPEG 2000
 * format.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.AbstractImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerInstantiator;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.decoding.kakadu.BufferingJ2KImageManager;
import com.quatetix.mscope.imaging.decoding.kakadu.DecompDestination;
import com.quatetix.mscope.imaging.decoding.kakadu.J2KImageManager;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduFileDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUnavailableException;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUtils;
import com.quatetix.mscope.imaging.decoding.kakadu.ManageableJ2KImageManager;
import com.quatetix.mscope.imaging.decoding.kakadu.PreparedDecodingCodestreamClient;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.io.File;
import java.net.URL;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

public class LocalJ2KImageProducer extends AbstractImageProducer {

    private final MediaReference mediaReference;
    private final DisposableExecutor executor;
    private final Decoder kakaduDecoder;
    private final ManageableJ2KImageManager imageManager;

    /**
     * A KduException from open is rethrown unchecked, so no producer is built when the file could
     * not be opened.
     */
    public LocalJ2KImageProducer(File imageFile, MediaReference mediaReference, ImageProducerContext context) {
        this.mediaReference = mediaReference;
        executor = context.createPaintingExecutor();
        imageManager = new BufferingJ2KImageManager();
        // The manager is created first because the decoder holds it and writes every decoded
        // region into it.
        kakaduDecoder = new Decoder(imageFile, imageManager);
        try {
            kakaduDecoder.open();
        } catch (KduException e) {
            // destroy releases the executor and manager already created before the exception
            // leaves the constructor.
            destroy();
            throw new RuntimeException(e);
        }
    }

    /**
     * Also reached from the constructor when open fails, so close then runs on a decoder that did
     * not open. The finally block makes super.destroy run even if closing the decoder or releasing
     * the manager throws.
     */
    @Override
    public void destroy() {
        try {
            kakaduDecoder.close();
            imageManager.destroy();
            executor.dispose();
        } finally {
            super.destroy();
        }
    }

    /**
     * Only the request reaches the decoder; imageSelection does not affect J2K decoding. Any
     * failure, including Kakadu being unavailable, is printed on the executor thread and not
     * reported back to the caller.
     */
    @Override
    public void produceImage(final RequestedImagePosition request, final ImageSelection imageSelection) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kakaduDecoder.decode(request);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        });
    }

    @Override
    public MediaReference getMediaReference() {
        return mediaReference;
    }

    @Override
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
        return imageManager;
    }

    @Override
    public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
        return ProgressionProvider.NO_PROGRESSION_PROVIDER;
    }

    @Override
    public void startDragging() {
    }

    @Override
    public void endDragging() {
    }

    /**
     * Requires both the local transport protocol, compared ignoring case, and an image format
     * exactly equal to the JPEG2K format string. A null image format never matches.
     */
    public static final ImageProducerInstantiator LOCAL_J2K_IMAGE_PRODUCER_INSTANTIATOR = new ImageProducerInstantiator() {
        @Override
        public boolean isSuitableForSlide(String transportProtocol, String imageFormat) {
            return "local".equalsIgnoreCase(transportProtocol) && VirtualImageUtils.ImageType.JPEG2K.getFormat().equals(imageFormat);
        }

        @Override
        public ManageableImageProducer instantiate(URL mediaUrl, MediaReference mediaReference, ImageProducerContext context, RelativeArea clippingArea) {
            try {
                // Errors from the constructor, including the unchecked wrapper around a
                // KduException, are printed and wrapped again in a RuntimeException.
                return new LocalJ2KImageProducer(FileUtil.getLocalFileFromUrl(mediaReference.getMediaURL()), mediaReference, context);
            } catch (Exception e) {
            	e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

    };

    /**
     * Kakadu file decoder bound to the producer's image manager, so each decode ends up in that
     * manager's buffer.
     */
    private static class Decoder extends KakaduFileDecoder {

        private final ManageableJ2KImageManager imageManager;
        private Decoder(File imageFile, ManageableJ2KImageManager imageManager) {
            super(imageFile);
            this.imageManager = imageManager;
        }

        @Override
        public void open() throws KduException {
            // The codestream is marked persistent right after opening, which in Kakadu keeps it
            // reusable. This lets successive requests decode different regions from one open file.
            super.open();
            getCodestream().setPersistent();
        }

        public void decode(final RequestedImagePosition request) throws KduException, KakaduUnavailableException {
            // Availability is checked on every decode, before the codestream is touched, so a
            // missing native library surfaces as a KakaduUnavailableException on each request.
            if (!KakaduUtils.isKakaduAvailable())
                throw new KakaduUnavailableException();
            // The area is given in the layer's own pixel space, and the layer's full size is
            // passed as the target size for preparing the codestream.
            PixelArea areaOfInterest = request.getLayerPixelArea();
            PixelDimension targetSize = request.getLayer().getLayerSize();
            getCodestream().withPreparedCodestream(areaOfInterest, targetSize, new PreparedDecodingCodestreamClient<Object>() {
                @Override
                public Object withPreparedCodestream(final Kdu_codestream codestream, final Kdu_dims preparedRegion, final int levelsToSkip, final int numberOfComponents) throws KduException {
                    // The prepared region's size, not the request's, sets the raster dimensions.
                    int imgWidth = preparedRegion.Access_size().Get_x();
                    int imgHeight = preparedRegion.Access_size().Get_y();
                    // The request's dimension is reused when both sizes match exactly; otherwise a
                    // new one is built. For a 512x512 request and a 256x256 prepared region, the
                    // raster is 256x256.
                    PixelDimension decodingDimension = imgWidth == areaOfInterest.getWidth() && imgHeight == areaOfInterest.getHeight() ? areaOfInterest.getDimension() : new PixelDimension(imgWidth, imgHeight);
                    // decompress writes into the loaned destination only while the loan is active.
                    // The channels decompressed are the mapping's (colour only), not every component.
                    final int channelCount = getChannels().Get_num_channels();
                    imageManager.loanImageRaster(request, decodingDimension, new J2KImageManager.DecompDestinationLoaner() {
                        @Override
                        public void withLoanedDecompDestination(DecompDestination destination) {
                            // levelsToSkip and the prepared region come unchanged from the
                            // preparation step, so decompression covers exactly the region that
                            // was prepared.
                            KakaduFileDecoder.decompress(codestream, getChannels(), preparedRegion, levelsToSkip, channelCount, destination);
                        }
                    }, true);
                    // No value is needed from the preparation step, so the client's Object result
                    // is null.
                    return null;
                }
            });
        }
    }
}
