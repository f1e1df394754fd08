package com.quatetix.mscope.emapiclient.jpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.marshalling.metadata.SimpleMetadataOutputTarget;
import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.metadata.MediaMetadataWriter;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.jpip.JpipResponder;

/**
 * A tiled JP2 slide (512x256, tiles of 128x128) served by the stand-in JPIP responder on
 * 127.0.0.1: the producer that the factory picks for the slide's "jpip" transport opens a session,
 * receives the main header and the tiles of its window as data-bins, decodes the window from its
 * cache and closes the session when destroyed.
 */
public class JpipImageProducerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BufferedImage source;
    private JpipResponder responder;
    private ServerSocket jpipServer;
    private HttpServer mediaServer;
    private URL mediaUrl;

    @Before
    public void startServers() throws Exception {
        source = new BufferedImage(512, 256, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 512; x++) {
                source.setRGB(x, y, ((x * 3) & 0xff) << 16 | ((y * 5) & 0xff) << 8 | ((x + y) & 0xff));
            }
        }
        File slide = folder.newFile("slide.jp2");
        ImageWriter writer = new J2KImageWriterSpi().createWriterInstance();
        J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
        param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
        param.setTiling(128, 128, 0, 0);
        param.setNumDecompositionLevels(2);
        slide.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(slide)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(source, null, null), param);
        }

        responder = new JpipResponder(slide, "jpip");
        jpipServer = responder.start(0);
        final String dataUrl = "http://127.0.0.1:" + jpipServer.getLocalPort() + "/jpip?target=slide.jp2";
        mediaServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mediaServer.createContext("/jdgshttp", exchange -> {
            byte[] body;
            try {
                body = slideInfo(dataUrl);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mediaServer.start();
        mediaUrl = new URL("http://127.0.0.1:" + mediaServer.getAddress().getPort() + "/jdgshttp?mediaId=7");
    }

    @After
    public void stopServers() throws Exception {
        mediaServer.stop(0);
        jpipServer.close();
    }

    /** The slide's metadata as the media server writes it: one layer, transport jpip. */
    private static byte[] slideInfo(String dataUrl) throws Exception {
        PhysicalLayerDto layer = new PhysicalLayerDto(0, 512, 256, 128, 128, 0, 0, 4, 2, 40, 1, 0.25,
                0, 0, 0, 0, false, 0, Collections.singletonList(0), true);
        PhysicalImageDto image = new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25,
                512, 256, 0, 0, 0xFFFFFF, 0, Arrays.asList(layer));
        PhysicalSlideDto slide = new PhysicalSlideDto(0, 0, 40, 0.25, 512, 256, true, Color.WHITE.getRGB(),
                Arrays.asList(image));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaMetadataWriter writer = new MediaMetadataWriter("INI", new SimpleMetadataOutputTarget(out));
        writer.writeProtocolProperties(Arrays.<NameValuePair>asList(new ImmutableNameValuePair("transport", "jpip"),
                new ImmutableNameValuePair("dataurl", dataUrl)));
        writer.writeMediaProperties(Arrays.<NameValuePair>asList(
                new ImmutableNameValuePair("physicalSlideProperties", JSONUtil.toJSONString(slide)),
                new ImmutableNameValuePair("mediaType", "SLIDE")));
        writer.writeStaticAttributes(Arrays.<NameValuePair>asList(new ImmutableNameValuePair("mScope Filename", "slide.jp2")));
        writer.close();
        return out.toByteArray();
    }

    @Test
    public void decodesTheRequestedRegionFromTheStreamedDataBins() throws Exception {
        ImageProductionConfigurationImpl configuration = new ImageProductionConfigurationImpl(
                new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(2, "Image-Data Download"),
                new PriorityThreadedQueuedExecutor(1, "Image-Data Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"),
                100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED);
        SlideModel slideModel = new SlideModelDownloadProcess(configuration, "INI").process(new MediaReferenceImpl(mediaUrl));
        ManageableImageProducer producer = new ImageProducerFactoryImpl(configuration,
                JpipImageProducerFactory.JPIP_IMAGE_PRODUCER_INSTANTIATOR).createImageProducer(slideModel);

        VirtualLayer layer = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(512, 256),
                slideModel.getVirtualImage());
        RequestedImagePositionImpl position = new RequestedImagePositionImpl(layer, new RelativeLocation(0.5, 0.5),
                new PixelDimension(200, 100));
        producer.produceImage(position, ImageSelectionFactory.getBrightFieldImageSelection());

        TaggedImageBox<PaintedImagePosition> box = producer.getImageBox();
        final AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        PixelArea area = position.getLayerPixelArea();
        for (int i = 0; i < 100 && !matches(painted.get(), area); i++) {
            Thread.sleep(100);
            box.loanImage((image, tag) -> painted.set(copy(image)));
        }
        assertEquals("sessions opened", 1, responder.openSessions());
        producer.destroy();
        for (int i = 0; i < 50 && responder.openSessions() > 0; i++) {
            Thread.sleep(100);
        }

        assertEquals("sessions left open", 0, responder.openSessions());
        assertNotNull("an image painted into the box", painted.get());
        assertTrue("the decoded region equals the source's " + area, matches(painted.get(), area));
    }

    private boolean matches(BufferedImage image, PixelArea area) {
        if (image == null || image.getWidth() < area.getWidth() || image.getHeight() < area.getHeight()) {
            return false;
        }
        for (int y = 0; y < area.getHeight(); y++) {
            for (int x = 0; x < area.getWidth(); x++) {
                if (image.getRGB(x, y) != source.getRGB(area.getX() + x, area.getY() + y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static BufferedImage copy(BufferedImage image) {
        if (image == null) {
            return null;
        }
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }
}
