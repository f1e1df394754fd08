/*
 * Writes a 512x256 JPEG 2000 file, tiled at 128x128, from a computed source image. The local media
 * server announces a JPIP transport for it, and the image producer is built through the JPIP
 * instantiator. A 200x100 window at the centre of the full-resolution layer is requested. The test
 * polls the producer's image box until the painted image matches the source exactly over the
 * window's layer area, then asserts that it did.
 */
package com.quatetix.mscope.emapiclient.jpip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;

/**
 * A tiled JP2 slide (512x256, tiles of 128x128) served by the stand-in media server, which names
 * its JPIP responder on 127.0.0.1: the producer that the factory picks for the slide's "jpip"
 * transport opens a session, receives the main header and the tiles of its window as data-bins
 * and decodes the window from its cache.
 */
public class JpipImageProducerTest {

    /**
     * Kept as the reference that the decoded pixels are compared against, not only as input to the
     * file.
     */
    private static final BufferedImage SOURCE = new BufferedImage(512, 256, BufferedImage.TYPE_3BYTE_BGR);

    static {
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 512; x++) {
                // Red is 3x, green 5y and blue x+y, each taken modulo 256, so neighbouring pixels
                // differ and any offset shows. For example, x=100, y=50 gives red 44, green 250
                // and blue 150.
                SOURCE.setRGB(x, y, ((x * 3) & 0xff) << 16 | ((y * 5) & 0xff) << 8 | ((x + y) & 0xff));
            }
        }
    }

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> {
        ImageWriter writer = new J2KImageWriterSpi().createWriterInstance();
        J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
        param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
        param.setTiling(128, 128, 0, 0);
        // Two decomposition levels give the file lower resolutions besides the full one.
        param.setNumDecompositionLevels(2);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(folder, "slide.jp2"))) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(SOURCE, null, null), param);
        }
    });

    @Test
    public void decodesTheRequestedRegionFromTheStreamedDataBins() throws Exception {
        // Same production settings as the JDGS test, with multi-threaded download.
        ImageProductionConfigurationImpl configuration = new ImageProductionConfigurationImpl(
                new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(2, "Image-Data Download"),
                new PriorityThreadedQueuedExecutor(1, "Image-Data Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"),
                100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED);
        SlideModel slideModel = new SlideModelDownloadProcess(configuration, "INI").process(
                new MediaReferenceImpl(new URL(media.getServer().getBaseUrl() + "/ms/jdgshttp?mediaId=1")));
        ManageableImageProducer producer = new ImageProducerFactoryImpl(configuration,
                JpipImageProducerFactory.JPIP_IMAGE_PRODUCER_INSTANTIATOR).createImageProducer(slideModel);

        // The layer is scaled to the source's 512x256, so the window is read at full resolution
        // and its pixels map one to one onto SOURCE.
        VirtualLayer layer = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(512, 256),
                slideModel.getVirtualImage());
        RequestedImagePositionImpl position = new RequestedImagePositionImpl(layer, new RelativeLocation(0.5, 0.5),
                new PixelDimension(200, 100));
        producer.produceImage(position, ImageSelectionFactory.getBrightFieldImageSelection());

        TaggedImageBox<PaintedImagePosition> box = producer.getImageBox();
        final AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        // The window's place in layer pixels; matches uses its offset to pick the source pixels to
        // compare.
        PixelArea area = position.getLayerPixelArea();
        // Polls up to 100 times at 100 ms until the copy matches; a null or undersized image just
        // means it is not yet painted.
        for (int i = 0; i < 100 && !matches(painted.get(), area); i++) {
            Thread.sleep(100);
            box.loanImage((image, tag) -> painted.set(TestSlides.copy(image)));
        }
        // Destroyed before the assertions, so its threads stop even if an assertion fails.
        producer.destroy();

        assertNotNull("an image painted into the box", painted.get());
        assertTrue("the decoded region equals the source's " + area, matches(painted.get(), area));
    }

    /**
     * Demands exact equality of every pixel over the area, with no tolerance. Image pixel (x, y)
     * is compared with the source pixel at the area's offset plus (x, y).
     */
    private boolean matches(BufferedImage image, PixelArea area) {
        if (image == null || image.getWidth() < area.getWidth() || image.getHeight() < area.getHeight()) {
            return false;
        }
        for (int y = 0; y < area.getHeight(); y++) {
            for (int x = 0; x < area.getWidth(); x++) {
                if (image.getRGB(x, y) != SOURCE.getRGB(area.getX() + x, area.getY() + y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
