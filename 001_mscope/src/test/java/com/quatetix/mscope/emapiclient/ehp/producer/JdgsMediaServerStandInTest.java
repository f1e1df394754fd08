/*
 * Runs the whole client path against a local media server that serves a freshly written 512x512
 * pyramid TIFF. The slide model is downloaded, an image producer is built for it and asked for the
 * full image, and the test polls the producer's image box until each quadrant shows its colour.
 * Both tests share one helper and differ only in the download flag passed into the production
 * configuration.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * A pyramid TIFF of four coloured quadrants, served by the stand-in media server: the client reads
 * its slide model (&info=INI) and paints its full-resolution tiles, fetched one per request
 * (multi-threaded download) or all in one multipart response (single-threaded download).
 */
public class JdgsMediaServerStandInTest {

    private static final int SIZE = 512;

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> TestSlides.writePyramidTiff(new File(folder, "slide.tif"), SIZE, SIZE, 2, 256));

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        server = media.getServer();
    }

    @Test
    public void tilesArriveOnePerRequest() throws Exception {
        assertQuadrantsPainted(ImageProducerContextBuilderFlag.MULTI_THREADED);
    }

    @Test
    public void tilesArriveInOneMultipartResponse() throws Exception {
        assertQuadrantsPainted(ImageProducerContextBuilderFlag.SINGLE_THREADED);
    }

    private void assertQuadrantsPainted(ImageProducerContextBuilderFlag flag) throws Exception {
        // Download runs on two threads and decoding on one; the flag picks how tiles are fetched.
        ImageProductionConfigurationImpl configuration = new ImageProductionConfigurationImpl(
                new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(2, "Image-Data Download"),
                new PriorityThreadedQueuedExecutor(1, "Image-Data Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"),
                100000000L, 0, flag);
        // Processing the reference requests the slide model from the server; the filename check
        // confirms the model came from the written file.
        SlideModel slideModel = new SlideModelDownloadProcess(configuration, "INI")
                .process(new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=1")));
        assertEquals("slide.tif", slideModel.getFilename());

        ManageableImageProducer producer = new ImageProducerFactoryImpl(configuration,
                JdgsImageProducer.JDGS_IMAGE_PRODUCER_INSTANTIATOR).createImageProducer(slideModel);
        // The layer is scaled to SIZE x SIZE, the slide's own size, so tiles are read at full
        // resolution.
        VirtualLayer layer = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(SIZE, SIZE),
                slideModel.getVirtualImage());
        // A centre of 0.5,0.5 with a SIZE x SIZE window covers the whole slide.
        producer.produceImage(new RequestedImagePositionImpl(layer, new RelativeLocation(0.5, 0.5),
                new PixelDimension(SIZE, SIZE)), ImageSelectionFactory.getBrightFieldImageSelection());

        AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        // Polls up to 100 times at 100 ms, about ten seconds in all. The image is copied inside
        // the loan callback, so painted keeps its own pixels.
        for (int i = 0; i < 100 && !allQuadrants(painted.get()); i++) {
            Thread.sleep(100);
            producer.getImageBox().loanImage((image, tag) -> painted.set(TestSlides.copy(image)));
        }
        // Destroyed before the assertions, so its threads stop even when an assertion fails.
        producer.destroy();
        assertNotNull(painted.get());
        for (int q = 0; q < 4; q++) {
            // q runs over the quadrant centres: q 0 at (128,128), 1 at (384,128), 2 at (128,384)
            // and 3 at (384,384).
            int x = q % 2 == 0 ? SIZE / 4 : 3 * SIZE / 4;
            int y = q < 2 ? SIZE / 4 : 3 * SIZE / 4;
            TestSlides.assertColour(TestSlides.QUADRANTS[q], painted.get().getRGB(x, y));
        }
    }

    /**
     * Tells the loop to stop once the image is full size and every quadrant centre is within 39 of
     * its expected colour on each channel. For example, an expected red of 255 accepts 216 but not
     * 215.
     */
    private static boolean allQuadrants(BufferedImage image) {
        if (image == null || image.getWidth() < SIZE || image.getHeight() < SIZE) {
            return false;
        }
        for (int q = 0; q < 4; q++) {
            int rgb = image.getRGB(q % 2 == 0 ? SIZE / 4 : 3 * SIZE / 4, q < 2 ? SIZE / 4 : 3 * SIZE / 4);
            java.awt.Color expected = TestSlides.QUADRANTS[q];
            java.awt.Color actual = new java.awt.Color(rgb);
            if (Math.abs(expected.getRed() - actual.getRed()) >= 40 || Math.abs(expected.getGreen() - actual.getGreen()) >= 40
                    || Math.abs(expected.getBlue() - actual.getBlue()) >= 40) {
                return false;
            }
        }
        return true;
    }
}
