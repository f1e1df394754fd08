package com.quatetix.mscope.emapiclient.ehp.producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.marshalling.metadata.SimpleMetadataOutputTarget;
import com.quatetix.mscope.common.media.JSONUtil;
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
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A slide served by a small "jdgs" media server on 127.0.0.1: its metadata (&info=INI), then its
 * two tiles (red at x=0, blue at x=1) downloaded one request per tile and painted into the image
 * box of the producer the factory picks for the slide.
 */
public class JdgsImageProducerTest {

    private static final Color[] TILE_COLOURS = {Color.RED, Color.BLUE};

    private HttpServer server;
    private URL mediaUrl;
    private final List<String> tileRequests = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jdgshttp", exchange -> {
            try {
                Map<String, String> query = parse(exchange.getRequestURI().getQuery());
                byte[] body;
                if ("INI".equals(query.get("info"))) {
                    body = slideInfo();
                } else {
                    tileRequests.add(exchange.getRequestURI().getQuery());
                    body = tile(Integer.parseInt(query.get("x")));
                }
                send(exchange, body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        mediaUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/jdgshttp?mediaId=42");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> result = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            result.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return result;
    }

    private static void send(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One bright-field image of 512x256 with tiles of 256x256, written as the media server does. */
    private static byte[] slideInfo() throws Exception {
        PhysicalLayerDto layer = new PhysicalLayerDto(0, 512, 256, 256, 256, 0, 0, 2, 1, 40, 1, 0.25,
                0, 0, 0, 0, false, 0, Collections.singletonList(0), true);
        PhysicalImageDto image = new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25,
                512, 256, 0, 0, 0xFFFFFF, 0, Arrays.asList(layer));
        PhysicalSlideDto slide = new PhysicalSlideDto(0, 0, 40, 0.25, 512, 256, true, Color.WHITE.getRGB(),
                Arrays.asList(image));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaMetadataWriter writer = new MediaMetadataWriter("INI", new SimpleMetadataOutputTarget(out));
        writer.writeProtocolProperties(Arrays.<NameValuePair>asList(new ImmutableNameValuePair("transport", "jdgs")));
        writer.writeMediaProperties(Arrays.<NameValuePair>asList(
                new ImmutableNameValuePair("physicalSlideProperties", JSONUtil.toJSONString(slide)),
                new ImmutableNameValuePair("mediaType", "SLIDE")));
        writer.writeStaticAttributes(Arrays.<NameValuePair>asList(new ImmutableNameValuePair("mScope Filename", "slide.jp2")));
        writer.close();
        return out.toByteArray();
    }

    private static byte[] tile(int x) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(TILE_COLOURS[x]);
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void fetchesTheSlideInfoAndPaintsTheDownloadedTiles() throws Exception {
        ImageProductionConfigurationImpl configuration = new ImageProductionConfigurationImpl(
                new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(2, "Image-Data Download"),
                new PriorityThreadedQueuedExecutor(1, "Image-Data Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"),
                100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED);

        SlideModel slideModel = new SlideModelDownloadProcess(configuration, "INI").process(new MediaReferenceImpl(mediaUrl));
        assertEquals("jdgs", slideModel.getTransportProtocol());
        assertEquals(MediaType.SLIDE, slideModel.getMediaType());
        assertEquals("slide.jp2", slideModel.getFilename());

        ManageableImageProducer producer = new ImageProducerFactoryImpl(configuration,
                JdgsImageProducer.JDGS_IMAGE_PRODUCER_INSTANTIATOR).createImageProducer(slideModel);
        assertTrue(producer instanceof JdgsImageProducer);

        VirtualLayer layer = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(512, 256),
                slideModel.getVirtualImage());
        producer.produceImage(new RequestedImagePositionImpl(layer, new RelativeLocation(0.5, 0.5),
                new PixelDimension(512, 256)), ImageSelectionFactory.getBrightFieldImageSelection());

        TaggedImageBox<PaintedImagePosition> box = producer.getImageBox();
        final AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        for (int i = 0; i < 100 && !bothTilesPainted(painted.get()); i++) {
            Thread.sleep(100);
            box.loanImage((image, tag) -> painted.set(copy(image)));
        }
        producer.destroy();

        assertTrue("tiles painted into the image box", bothTilesPainted(painted.get()));
        assertEquals(2, tileRequests.size());
        assertTrue(tileRequests.toString(), tileRequests.toString().contains("mediaId=42&image=0&layer=0&zlevel=0&x=1&y=0"));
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

    private static boolean bothTilesPainted(BufferedImage image) {
        return image != null && image.getWidth() >= 512
                && image.getRGB(128, 128) == Color.RED.getRGB()
                && image.getRGB(384, 128) == Color.BLUE.getRGB();
    }
}
