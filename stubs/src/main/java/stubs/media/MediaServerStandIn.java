/*
 * Stand-in for the mScope web application and media server, for the viewer in server mode.
 * It serves the slides of one local folder, read through the project's own ems.imaging library
 * (VirtualImageUtils); each slide file that the library recognises gets a media id, 1, 2, ...
 * in file-name order. On 127.0.0.1 it answers:
 *   /mscope/viewer/config?mediaId=N[&clientSessionId=S]  the viewer's configuration (Java properties):
 *                                            for a known media always error=nolicense (no licence is handed
 *                                            out), else mediaExists=false or another error=... answer. The
 *                                            viewer is given the URLs below as applet parameters instead
 *                                            (ViewerApplication). The slide model names the slide's
 *                                            sub-images and both export capabilities.
 *   /ms/jdgshttp?mediaId=N&info=INI          the slide model (MediaMetadataWriter, "INI"); for a .jp2
 *                                            slide it names the jpip transport, at a JpipResponder
 *                                            for the file on a free port of 127.0.0.1
 *   /ms/jdgshttp?mediaId=N&image=&layer=&zlevel=&x=&y=   one tile
 *   /ms/jdgshttp?mediaId=N&size=applet|applet128|<pixels>   a thumbnail of the whole slide (JPEG)
 *   /ms/jdgshttp?mediaId=N&tiles=i:l:z:x:y,x:y,...       many tiles in one multipart stream
 *   /ms/jdgshttp?mediaId=N&downloadReportSourceImageThumbnail=R&size=...   the thumbnail, for a
 *                                            held report image R (ReportStandIn)
 *   /ms/jdgshttp?mediaId=N&analysisId=A&resultImg=REF    a result image of an analysis (AnalysisStandIn)
 *   /ms/jdgshttp?mediaId=N&src=subimage-label|macro[&size=]   the slide's label or macro image (JPEG)
 *   /ms/jdgshttp?mediaId=N&roi.x=&roi.y=&roi.width=&roi.height=&layer=&zlevel=&generateTiff=true
 *                                            that region of the layer as a TIFF (native export)
 *   /ms/collaboration, /ms/mediacomm-api     the collaboration endpoint (collaborationUrl) and the
 *                                            media-comm URL derived from it (CollaborationStandIn)
 * Key media made by MediaHighlightStandIn get the next media ids and show their slide clipped.
 * Stacks (setStacks, WebAppServer setting media.stacks=3+4+5,6+7): the media set lists each group
 * of slides as one stack media (mediaInfoId=K, the first slide's URL and thumbnail) holding them in
 * that order; the viewer's stack tool then steps through them.
 * Usage: MediaServerStandIn <slide folder> [port] [session id], or inside the web application
 * stand-in (stubs.web.WebAppServer, settings media.folder and media.session); with a session id the
 * configuration answers error=unauthorized_access to a request without that JSESSIONID cookie.
 */
package stubs.media;

import com.quatetix.mscope.common.marshalling.metadata.SimpleMetadataOutputTarget;
import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emapiclient.JdgsProtocol;
import com.quatetix.mscope.emapiclient.metadata.MediaMetadataWriter;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class MediaServerStandIn {

    static final String CONFIG_PATH = "/mscope/viewer/config";

    private HttpServer server;
    private final Map<Integer, File> slides = new java.util.concurrent.ConcurrentSkipListMap<Integer, File>();
    private final Map<Integer, VirtualImage> openImages = new ConcurrentHashMap<Integer, VirtualImage>();
    private final String sessionId;
    private final MediaCommStandIn mediaComm = new MediaCommStandIn();
    private final CollaborationStandIn collaboration = new CollaborationStandIn();
    private final Map<Integer, java.net.ServerSocket> jpipServers = new TreeMap<Integer, java.net.ServerSocket>();
    private final List<List<Integer>> stacks = new java.util.concurrent.CopyOnWriteArrayList<List<Integer>>();
    private final ReportStandIn report = new ReportStandIn();
    private final AnalysisStandIn analysis = new AnalysisStandIn(this::image);
    private final MediaHighlightStandIn mediaHighlight = new MediaHighlightStandIn(slides::containsKey, source -> {
        synchronized (slides) {
            int id = ((java.util.NavigableMap<Integer, File>) slides).lastKey() + 1;
            slides.put(id, slides.get(source));
            return id;
        }
    });

    {
        mediaComm.addService("MediaHighlight", mediaHighlight);
        mediaComm.setMediaSet(this::mediaSet);
        mediaComm.addService("report", report);
        analysis.register(mediaComm);
        mediaComm.setSlideAttributes(mediaId -> {
            try {
                VirtualImage image = image(mediaId);
                return image == null ? new ArrayList<NameValuePair>() : attributes(mediaId, image);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Serves the slides of the folder on 127.0.0.1 at the port (0 picks a free one). */
    public MediaServerStandIn(File slideFolder, int port, String sessionId) throws IOException {
        this(slideFolder, sessionId);
        mount(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Holds the slides of the folder; mount puts them on a server. */
    public MediaServerStandIn(File slideFolder, String sessionId) {
        this.sessionId = sessionId;
        File[] files = slideFolder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.getName().startsWith(".") && VirtualImageUtils.isVirtualImage(file)) {
                    slides.put(slides.size() + 1, file);
                }
            }
        }
    }

    /** Adds the configuration URL and the media server's URLs to the server. */
    public void mount(HttpServer httpServer) {
        this.server = httpServer;
        server.createContext(CONFIG_PATH, exchange -> handle(exchange, false));
        server.createContext("/ms/jdgshttp", exchange -> handle(exchange, true));
        mediaComm.mount(server);
        server.createContext(MediaCommStandIn.PATH + "-api", mediaComm::handle);
        mediaComm.addService("Collaboration", collaboration::connection);
        collaboration.mount(server);
    }

    public MediaCommStandIn getMediaComm() {
        return mediaComm;
    }

    public CollaborationStandIn getCollaboration() {
        return collaboration;
    }

    /** The base URL, e.g. http://127.0.0.1:8096 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The configuration URL of a media, for the msv:// link. */
    public String getConfigUrl(int mediaId) {
        return getBaseUrl() + CONFIG_PATH + "?mediaId=" + mediaId;
    }

    /** Groups slides into stacks: "3+4+5,6+7" makes two stacks of those media ids, in that order. */
    public void setStacks(String groups) {
        stacks.clear();
        for (String group : groups.trim().split("\\s*,\\s*")) {
            List<Integer> stack = new ArrayList<Integer>();
            for (String id : group.split("\\s*\\+\\s*")) {
                if (id.matches("\\d+") && slides.containsKey(Integer.valueOf(id))) {
                    stack.add(Integer.valueOf(id));
                }
            }
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
    }

    public Map<Integer, File> getSlides() {
        return slides;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        synchronized (jpipServers) {
            for (java.net.ServerSocket jpip : jpipServers.values()) {
                try {
                    jpip.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    private void handle(HttpExchange exchange, boolean media) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + query.keySet()
                    + (query.containsKey("mediaId") ? " mediaId=" + query.get("mediaId") : ""));
            if (!media) {
                send(exchange, 200, "text/plain; charset=UTF-8", configuration(query, exchange));
            } else {
                VirtualImage image = image(query.get("mediaId"));
                if (image == null) {
                    send(exchange, 404, "text/plain", ("No media " + query.get("mediaId")).getBytes(StandardCharsets.UTF_8));
                } else if ("INI".equals(query.get("info"))) {
                    send(exchange, 200, "text/plain; charset=UTF-8", slideModel(query.get("mediaId"), image));
                } else if (query.containsKey("downloadReportSourceImageThumbnail")
                        && !report.contains(query.get("downloadReportSourceImageThumbnail"))) {
                    send(exchange, 404, "text/plain", ("No report image " + query.get("downloadReportSourceImageThumbnail")).getBytes(StandardCharsets.UTF_8));
                } else if (query.containsKey("resultImg")) {
                    byte[] result = analysis.resultImage(query.get("analysisId"), query.get("resultImg"));
                    send(exchange, result == null ? 404 : 200, result == null ? "text/plain" : "image/png", result == null ? new byte[0] : result);
                } else if (String.valueOf(query.get("src")).startsWith(ThumbnailProperties.SUBIMAGE_IDENTIFIER_PREFIX)) {
                    send(exchange, 200, "image/jpeg", subImage(image, query.get("src"), query.get("size")));
                } else if ("true".equals(query.get("generateTiff"))) {
                    send(exchange, 200, "image/tiff", region(image, clipping(query.get("mediaId")), query));
                } else if (query.containsKey("size")) {
                    int bound = thumbnailBound(query.get("size"));
                    if (bound <= 0) {
                        send(exchange, 404, "text/plain", ("No thumbnail " + query.get("size")).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "image/jpeg", thumbnail(image, bound, clipping(query.get("mediaId"))));
                    }
                } else if (query.containsKey("tiles")) {
                    send(exchange, 200, JdgsProtocol.CONTENT_TYPE_MULTIPART, tiles(image, query.get("tiles")));
                } else {
                    VirtualImageTile tile = tile(image, Integer.parseInt(query.get("image")), Integer.parseInt(query.get("layer")),
                            Integer.parseInt(query.get("zlevel")), Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y")));
                    byte[] bytes = tile.getImageAsBytes();
                    send(exchange, 200, contentType(bytes), bytes);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The configuration properties: an error answer for a request without a valid session (when
     * the server has one) or without a media reference; mediaExists=false for an unknown media;
     * error=nolicense for a known one.
     */
    byte[] configuration(Map<String, String> query, HttpExchange exchange) throws IOException {
        Properties properties = new Properties();
        String cookie = exchange == null ? null : exchange.getRequestHeaders().getFirst("Cookie");
        String mediaId = query.get("mediaId");
        if (sessionId != null && (cookie == null || !cookie.contains("JSESSIONID=" + sessionId))) {
            properties.setProperty("error", "unauthorized_access");
        } else if (mediaId == null || mediaId.isEmpty()) {
            properties.setProperty("error", "noreference");
        } else if (!mediaId.matches("\\d+")) {
            properties.setProperty("error", "unknown");
        } else {
            boolean exists = slides.containsKey(Integer.valueOf(mediaId));
            properties.setProperty("mediaExists", String.valueOf(exists));
            if (exists) {
                properties.setProperty("error", "nolicense"); // the licence server's part: it always refuses
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), null);
        return out.toByteArray();
    }

    /** The slide model as the jdgs client reads it: protocol, media properties, static attributes. */
    private byte[] slideModel(String mediaId, VirtualImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaMetadataWriter writer = new MediaMetadataWriter("INI", new SimpleMetadataOutputTarget(out));
        writer.writeProtocolProperties(protocol(Integer.valueOf(mediaId)));
        List<NameValuePair> properties = new ArrayList<NameValuePair>(Arrays.<NameValuePair>asList(
                new ImmutableNameValuePair("physicalSlideProperties", JSONUtil.toJSONString(new PhysicalSlideDto(image.getPhysicalSlide()))),
                new ImmutableNameValuePair("mediaType", "SLIDE"),
                new ImmutableNameValuePair("slideCapabilities", "NATIVE_EXPORT_CAPABILITY,IMAGE_EXTRACTION_CAPABILITY")));
        if (image instanceof MultiImageSlide && !((MultiImageSlide) image).getAvailableSecondaryImages().isEmpty()) {
            StringBuilder subImages = new StringBuilder();
            for (SubImageType type : ((MultiImageSlide) image).getAvailableSecondaryImages()) {
                subImages.append(subImages.length() == 0 ? "" : ";").append(type);
            }
            properties.add(new ImmutableNameValuePair("subImages", subImages.toString()));
        }
        MediaHighlightStandIn.KeyMedia keyMedia = mediaHighlight.getKeyMedia(Integer.parseInt(mediaId));
        if (keyMedia != null) {
            properties.add(new ImmutableNameValuePair("clipping", MediaHighlightStandIn.KeyMedia.text(keyMedia.roi)));
            properties.add(new ImmutableNameValuePair("bbClipping", MediaHighlightStandIn.KeyMedia.text(keyMedia.bbRoi)));
            properties.add(new ImmutableNameValuePair("rotation", String.valueOf(keyMedia.rotation)));
        }
        writer.writeMediaProperties(properties);
        writer.writeStaticAttributes(attributes(mediaId, image));
        writer.close();
        return out.toByteArray();
    }

    /** The jdgs transport, or for a JPEG 2000 file jpip with the data URL of its responder (started on first use). */
    private List<NameValuePair> protocol(Integer mediaId) throws IOException {
        File file = slides.get(mediaId);
        if (!file.getName().toLowerCase().endsWith(".jp2")) {
            return Arrays.<NameValuePair>asList(new ImmutableNameValuePair("transport", "jdgs"));
        }
        synchronized (jpipServers) {
            if (!jpipServers.containsKey(mediaId)) {
                jpipServers.put(mediaId, new stubs.jpip.JpipResponder(file, "jpip").start(0));
            }
            return Arrays.<NameValuePair>asList(new ImmutableNameValuePair("transport", "jpip"), new ImmutableNameValuePair("dataurl",
                    "http://127.0.0.1:" + jpipServers.get(mediaId).getLocalPort() + "/jpip?target=" + file.getName()));
        }
    }

    /**
     * Every slide as one media of the set, grouped by its format and sorted by its name (both
     * sortable, filterable attributes); the slides of a stack (setStacks) as one stack media,
     * identifier mediaInfoId=K, whose stack media are those slides at positions 1, 2, ...
     */
    private MediaSetMsg mediaSet() {
        MediaSetMsg.Builder set = MediaSetMsg.newBuilder().addAttributeIdentifiers(MediaSetProtos.MediaAttributeIdentifierMsg.newBuilder()
                .setResourceId("format").setDefaultLabel("Format").setSortable(true).setFilterable(true)
                .setDataType(MediaSetProtos.MediaAttributeIdentifierMsg.DataType.STRING))
                .addAttributeIdentifiers(MediaSetProtos.MediaAttributeIdentifierMsg.newBuilder()
                .setResourceId("name").setDefaultLabel("Name").setSortable(true).setFilterable(true)
                .setDataType(MediaSetProtos.MediaAttributeIdentifierMsg.DataType.STRING))
                .setDefaultGroupingAttribute("format").setDefaultSortingAttribute("name")
                .addSortFilterAttributes("format").addSortFilterAttributes("name");
        for (Integer id : slides.keySet()) {
            List<Integer> stack = stacks.stream().filter(group -> group.contains(id)).findFirst().orElse(null);
            if (stack == null) {
                set.addMedias(media(id));
            } else if (stack.get(0).equals(id)) { // a stack stands where its first slide would
                MediaSetProtos.MediaMsg.Builder media = media(id).setIsStack(true).setTitle("Stack " + (stacks.indexOf(stack) + 1)
                        + " (" + stack.size() + " slides)");
                media.getMediaReferenceBuilder().getIdentifierBuilder().setIdentifier("mediaInfoId=" + (stacks.indexOf(stack) + 1));
                media.getStringAttributesBuilder(1).setValue(media.getTitle());
                for (int i = 0; i < stack.size(); i++) {
                    media.addStackMedia(media(stack.get(i)).setStackPosition(i + 1));
                }
                set.addMedias(media);
            }
        }
        return set.build();
    }

    /** One slide as a media of the set. */
    private MediaSetProtos.MediaMsg.Builder media(Integer id) {
        String url = getBaseUrl() + "/ms/jdgshttp?mediaId=" + id;
        String format;
        try {
            format = image(String.valueOf(id)).getFormat();
        } catch (Exception e) {
            format = "";
        }
        String title = slides.get(id).getName() + (mediaHighlight.getKeyMedia(id) != null ? " (key media " + id + ")" : "");
        return MediaSetProtos.MediaMsg.newBuilder()
                .setMediaReference(GeneralProtos.MediaReferenceMsg.newBuilder().setUrl(url)
                        .setIdentifier(GeneralProtos.GlobalMediaIdentifierMsg.newBuilder().setIdentifier("mediaId=" + id)))
                .setThumbnailUrl(url).setTitle(title).setDescription(format)
                .addStringAttributes(MediaSetProtos.MediaStringAttributeMsg.newBuilder().setResourceId("format").setValue(format))
                .addStringAttributes(MediaSetProtos.MediaStringAttributeMsg.newBuilder().setResourceId("name").setValue(title));
    }

    /** The slide's own attributes: file name, format, manufacturer and those the format holds. */
    private List<NameValuePair> attributes(String mediaId, VirtualImage image) throws Exception {
        List<NameValuePair> attributes = new ArrayList<NameValuePair>();
        attributes.add(new ImmutableNameValuePair("mScope Filename", slides.get(Integer.valueOf(mediaId)).getName()));
        attributes.add(new ImmutableNameValuePair("Format", image.getFormat()));
        attributes.add(new ImmutableNameValuePair("Manufacturer", image.getManufacturer()));
        if (image.getAttributeNameValuePairs() != null) {
            attributes.addAll(image.getAttributeNameValuePairs());
        }
        return attributes;
    }

    /**
     * The tiles listed as image:layer:zlevel:x:y entries, where an entry of the same source gives
     * x:y only and an empty part repeats the previous value; each tile is a text part of its
     * coordinates followed by an image part.
     */
    byte[] tiles(VirtualImage image, String list) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] last = new int[5];
        for (String entry : list.split(",")) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split(":", -1);
            int offset = parts.length == 5 ? 0 : 3;
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    last[offset + i] = Integer.parseInt(parts[i]);
                }
            }
            VirtualImageTile tile = tile(image, last[0], last[1], last[2], last[3], last[4]);
            byte[] bytes = tile.getImageAsBytes();
            java.awt.Point location = tile.getAbsoluteLocation();
            StringBuilder text = new StringBuilder();
            text.append(JdgsProtocol.MULTIPART_SEGMENT_SEPARATOR).append("\r\nContent-Type: text/plain\r\n\r\n");
            text.append("x=").append(last[3]).append("\r\ny=").append(last[4]).append("\r\nimage=").append(last[0])
                .append("\r\nlayer=").append(last[1]).append("\r\nzlevel=").append(last[2]).append("\r\n");
            if (location != null) {
                text.append("absX=").append(location.x).append("\r\nabsY=").append(location.y).append("\r\n");
            }
            text.append(JdgsProtocol.MULTIPART_SEGMENT_SEPARATOR).append("\r\nContent-Type: ").append(contentType(bytes))
                .append("\r\nContent-Length: ").append(bytes.length).append("\r\n\r\n");
            out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        out.write((JdgsProtocol.MULTIPART_END_INDICATOR + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** The bound of a thumbnail size: applet, applet128 or a number of pixels; 0 for others (sub-images). */
    static int thumbnailBound(String size) {
        if (ThumbnailProperties.APPLET_THUMBNAIL_SIZE_IDENTIFIER.equals(size)) {
            return ThumbnailProperties.APPLET_THUMBNAIL_BOUND_SIZES;
        } else if (ThumbnailProperties.APPLET_128_THUMBNAIL_SIZE_IDENTIFIER.equals(size)) {
            return ThumbnailProperties.APPLET_128_THUMBNAIL_BOUND_SIZES;
        }
        return size.matches("\\d{1,4}") ? Integer.parseInt(size) : 0;
    }

    /** The whole slide (of a key media: its region) painted into a square of the bound, as a JPEG. */
    private byte[] thumbnail(VirtualImage image, int bound, RelativeArea clipping) throws Exception {
        BufferedImage painted;
        synchronized (image) {
            painted = PainterUtil.paintPostScaled(new PixelDimension(bound, bound), VirtualImageBuilder.getVirtualImage(image.getPhysicalSlide(), clipping),
                    ImageSelection.ALL_IMAGE_SELECTION, new FileTileProvider(image));
        }
        return jpeg(painted);
    }

    /** The slide's label or macro image (src=subimage-<type>), within the size's bound (default: the sub-image bound). */
    private byte[] subImage(VirtualImage image, String src, String size) throws Exception {
        SubImageType type = SubImageType.fromString(src.substring(ThumbnailProperties.SUBIMAGE_IDENTIFIER_PREFIX.length()));
        if (!(image instanceof MultiImageSlide) || !((MultiImageSlide) image).getAvailableSecondaryImages().contains(type)) {
            throw new IllegalArgumentException("No sub-image " + src);
        }
        int bound = size == null || thumbnailBound(size) <= 0 ? ThumbnailProperties.SUBIMAGE_THUMBNAIL_BOUND_SIZE : thumbnailBound(size);
        VirtualImage subImage = ((MultiImageSlide) image).getSecondaryImage(type);
        synchronized (image) {
            return jpeg(PainterUtil.paintPostScaled(new PixelDimension(bound, bound), subImage.getPhysicalSlide(),
                    ImageSelection.ALL_IMAGE_SELECTION, new FileTileProvider(subImage)));
        }
    }

    /**
     * The region roi.* (relative to the layer) of the layer whose one unscaled segment is the
     * physical layer "layer" at z-level "zlevel", painted from the slide's tiles, as a TIFF.
     */
    private byte[] region(VirtualImage image, RelativeArea clipping, Map<String, String> query) throws Exception {
        RelativeArea roi = new RelativeArea(Double.parseDouble(query.get("roi.x")), Double.parseDouble(query.get("roi.y")),
                Double.parseDouble(query.get("roi.width")), Double.parseDouble(query.get("roi.height")));
        int layerIndex = Integer.parseInt(query.get("layer"));
        int zLevel = Integer.parseInt(query.get("zlevel"));
        synchronized (image) {
            ClientVirtualImage virtualImage = VirtualImageBuilder.getVirtualImage(image.getPhysicalSlide(), clipping);
            for (VirtualMagnificationLevel level : virtualImage.getMagnificationLevels()) {
                for (VirtualZLevel z : virtualImage.getZLevels()) {
                    VirtualLayer layer = virtualImage.getLayer(level, z);
                    VirtualSegment segment = layer.getSegments().iterator().next();
                    if (z.getZLevelIndex() == zLevel && segment.getPhysicalLayer().getIndex() == layerIndex && segment.getScalingFactor() == 1d) {
                        BufferedImage painted = PainterUtil.paint(new PixelArea(roi, layer.getLayerSize()), layer,
                                ImageSelection.ALL_IMAGE_SELECTION, new FileTileProvider(image));
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageIO.write(painted, "tiff", out);
                        return out.toByteArray();
                    }
                }
            }
        }
        throw new IllegalArgumentException("No layer " + layerIndex + " at z-level " + zLevel);
    }

    /** The region a key media shows, or the whole slide. */
    private RelativeArea clipping(String mediaId) {
        MediaHighlightStandIn.KeyMedia keyMedia = mediaHighlight.getKeyMedia(Integer.parseInt(mediaId));
        return keyMedia == null ? RelativeArea.COMPLETE_RELATIVE_AREA
                : new RelativeArea(keyMedia.roi[0], keyMedia.roi[1], keyMedia.roi[2], keyMedia.roi[3]);
    }

    static byte[] jpeg(BufferedImage painted) throws IOException {
        BufferedImage rgb = new BufferedImage(painted.getWidth(), painted.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(painted, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }

    private VirtualImageTile tile(VirtualImage image, int imageIndex, int layer, int zLevel, int x, int y) throws Exception {
        synchronized (image) {
            return image.getTile(new TileId(TileSourceId.createForImageAndLayerAndZlevel(imageIndex, layer, zLevel),
                    new TileCoordinate(x, y)));
        }
    }

    private VirtualImage image(String mediaId) throws Exception {
        if (mediaId == null || !mediaId.matches("\\d+") || !slides.containsKey(Integer.valueOf(mediaId))) {
            return null;
        }
        Integer id = Integer.valueOf(mediaId);
        synchronized (openImages) {
            VirtualImage image = openImages.get(id);
            if (image == null) {
                image = VirtualImageUtils.getVirtualImage(slides.get(id), true);
                openImages.put(id, image);
            }
            return image;
        }
    }

    private static String contentType(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P') {
            return "image/png";
        }
        if (bytes.length > 3 && ((bytes[0] == 'M' && bytes[1] == 'M') || (bytes[0] == 'I' && bytes[1] == 'I'))) {
            return "image/tiff";
        }
        return "image/jpeg";
    }

    static Map<String, String> parseQuery(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            // long tile lists arrive as a POST with the query as the body
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                query = (query == null ? "" : query + "&") + new String(body, StandardCharsets.ISO_8859_1);
            }
        }
        return parseQuery(query);
    }

    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    String[] nameValue = pair.split("=", 2);
                    result.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                            nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        MediaServerStandIn standIn = new MediaServerStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8096, args.length > 2 ? args[2] : null);
        for (Map.Entry<Integer, File> slide : standIn.getSlides().entrySet()) {
            System.out.println("media " + slide.getKey() + " " + slide.getValue().getName() + ": msv://viewer/standalone?url="
                    + java.net.URLEncoder.encode(standIn.getConfigUrl(slide.getKey()), "UTF-8"));
        }
    }
}
