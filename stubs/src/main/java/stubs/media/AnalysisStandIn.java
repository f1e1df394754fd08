/*
 * Stand-in for the media server's analysis execution service (media-comm s=AnalysisExecutionService)
 * and its push channel (s=System), kept in memory per media (the mediaId parameter).
 *   GET_ALGORITHM_TYPES  the algorithms the stand-in runs itself on the slide's pixels, read through
 *                        ems.imaging over the requested area: "Mean intensity" (mean red, green,
 *                        blue and grey) and "Threshold" (parameter "threshold", 0-255: the share of
 *                        pixels darker than it, and a mask image of them)
 *   GET_ANALYSES         the media's analyses
 *   REQUEST_ANALYSIS     AnalysisRequestMsg -> AnalysisMsg (REQUEST_SUBMITTED); a second later it
 *                        runs, and each change of state (IN_PROGRESS, then COMPLETE or FAILED) is
 *                        pushed as an AnalysisPushMsg UPDATED to every resource open on the media
 *   DELETE_ANALYSIS      analysisId= (pushed as DELETED)
 *   System connect       headers cid (a new client id) and seq
 *   System pull          cid=, seq= (the next message wanted): held open until a message from seq
 *                        on is queued for the client or PULL_TIMEOUT_MILLIS pass; headers seq
 *                        (the next one) and ts (the service it is for), the message as body. A
 *                        message stays queued until a pull asks for a later one, so one sent on a
 *                        dropped connection is sent again; an unknown cid gets a new queue.
 *   System disconnect    forgets the client and its resources
 *   System open/close    ts=<service> and the media parameters -> a resource id (text)
 * The result images are served by the image server's &analysisId=<id>&resultImg=<reference>
 * (resultImage).
 */
package stubs.media;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.GeneralProtos.NameValuePairMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisAlgorithmMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisListMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisProviderAlgorithmListMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisPushMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisRequestMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisResultMsg;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisProtos.AnalysisStateMsg;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class AnalysisStandIn implements MediaCommStandIn.Service {

    static final String SERVICE = "AnalysisExecutionService";
    static final String PROVIDER = "standin";
    static final String MEAN_INTENSITY = "mean-intensity";
    static final String THRESHOLD = "threshold";
    /** The longer side of the area as it is read from the slide, at most. */
    static final int AREA_BOUND = 1024;
    static final long PULL_TIMEOUT_MILLIS = 25000;

    /** Where the slide of a media is read from (null for none). */
    public interface Slides {
        VirtualImage image(String mediaId) throws Exception;
    }

    private final Slides slides;
    private final PushChannel channel = new PushChannel();
    private final Map<String, List<AnalysisMsg>> analyses = new HashMap<String, List<AnalysisMsg>>();
    private final Map<String, byte[]> resultImages = new HashMap<String, byte[]>();
    private final ScheduledExecutorService runner = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "analysis stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private int nextId = 1;

    public AnalysisStandIn(Slides slides) {
        this.slides = slides;
    }

    /** Answers s=AnalysisExecutionService and s=System on the media-comm stand-in. */
    public void register(MediaCommStandIn mediaComm) {
        mediaComm.addService(SERVICE, this);
        mediaComm.addService("System", channel);
    }

    @Override
    public byte[] answer(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
        String media = String.valueOf(query.get("mediaId"));
        if ("GET_ALGORITHM_TYPES".equals(operation)) {
            return AnalysisProviderAlgorithmListMsg.newBuilder()
                    .addAlgorithms(AnalysisAlgorithmMsg.newBuilder().setProviderId(PROVIDER).setId(MEAN_INTENSITY)
                            .setName("Mean intensity").setEnabled(true).setAreaRequired(true))
                    .addAlgorithms(AnalysisAlgorithmMsg.newBuilder().setProviderId(PROVIDER).setId(THRESHOLD)
                            .setName("Threshold").setEnabled(true).setAreaRequired(true).addParameters("threshold"))
                    .build().toByteArray();
        }
        synchronized (this) {
            List<AnalysisMsg> list = analyses.computeIfAbsent(media, m -> new ArrayList<AnalysisMsg>());
            if ("GET_ANALYSES".equals(operation)) {
                return AnalysisListMsg.newBuilder().addAllAnalyses(list).build().toByteArray();
            } else if ("REQUEST_ANALYSIS".equals(operation)) {
                AnalysisRequestMsg request = AnalysisRequestMsg.parseFrom(body);
                if (!PROVIDER.equals(request.getProviderId())
                        || !(MEAN_INTENSITY.equals(request.getAlgorithmId()) || THRESHOLD.equals(request.getAlgorithmId()))) {
                    throw new MediaCommStandIn.StatusException(400, "Unknown algorithm " + request.getProviderId() + "/" + request.getAlgorithmId());
                }
                AnalysisMsg analysis = AnalysisMsg.newBuilder().setId(nextId++).setProviderId(request.getProviderId())
                        .setAlgorithmId(request.getAlgorithmId()).setTitle(request.getTitle()).setDescription(request.getDescription())
                        .setArea(request.getArea()).setZLevelIndex(request.getZLevelIndex()).addAllParameters(request.getParametersList())
                        .setState(state(AnalysisStateMsg.State.REQUEST_SUBMITTED)).build();
                list.add(analysis);
                // A single daemon thread runs the analyses one after another, each about a second
                // after its request, and all of them are kept only in memory.
                runner.schedule(() -> run(media, analysis), 1, TimeUnit.SECONDS);
                return analysis.toByteArray();
            } else if ("DELETE_ANALYSIS".equals(operation)) {
                AnalysisMsg analysis = find(list, query.get("analysisId"));
                if (analysis == null) {
                    throw new MediaCommStandIn.StatusException(404, "No analysis " + query.get("analysisId"));
                }
                list.remove(analysis);
                channel.push(SERVICE, media, AnalysisPushMsg.Type.DELETED, analysis);
                return null;
            }
        }
        throw new MediaCommStandIn.StatusException(400, "Unknown operation " + SERVICE + "/" + operation);
    }

    /** A result image as PNG, or null for none. */
    public synchronized byte[] resultImage(String analysisId, String reference) {
        return resultImages.get(analysisId + "/" + reference);
    }

    /** Runs the analysis on the slide's pixels of its area and pushes each change of its state. */
    private void run(String media, AnalysisMsg analysis) {
        AnalysisMsg.Builder done = analysis.toBuilder().setState(state(AnalysisStateMsg.State.IN_PROGRESS));
        update(media, done.build());
        try {
            BufferedImage area = area(media, GeneralClientReaderWriter.readRelativeArea(analysis.getArea()));
            AnalysisResultMsg.Builder results = AnalysisResultMsg.newBuilder();
            if (MEAN_INTENSITY.equals(analysis.getAlgorithmId())) {
                long[] sums = new long[4];
                for (int y = 0; y < area.getHeight(); y++) {
                    for (int x = 0; x < area.getWidth(); x++) {
                        int rgb = area.getRGB(x, y);
                        sums[0] += (rgb >> 16) & 0xFF;
                        sums[1] += (rgb >> 8) & 0xFF;
                        sums[2] += rgb & 0xFF;
                        sums[3] += grey(rgb);
                    }
                }
                double pixels = (double) area.getWidth() * area.getHeight();
                String[] names = {"Mean red", "Mean green", "Mean blue", "Mean grey"};
                for (int i = 0; i < names.length; i++) {
                    results.addResultData(pair(names[i], String.format(Locale.ROOT, "%.1f", sums[i] / pixels)));
                }
                results.addResultData(pair("Pixels", String.valueOf((long) pixels)));
            } else {
                int threshold = Integer.parseInt(value(analysis.getParametersList(), "threshold").trim());
                BufferedImage mask = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_ARGB);
                long below = 0;
                for (int y = 0; y < area.getHeight(); y++) {
                    for (int x = 0; x < area.getWidth(); x++) {
                        if (grey(area.getRGB(x, y)) < threshold) {
                            below++;
                            mask.setRGB(x, y, 0xA0FF0000);
                        }
                    }
                }
                double pixels = (double) area.getWidth() * area.getHeight();
                results.addResultData(pair("Pixels below " + threshold, String.valueOf(below)));
                results.addResultData(pair("Share below " + threshold, String.format(Locale.ROOT, "%.1f %%", 100 * below / pixels)));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(mask, "png", png);
                synchronized (this) {
                    resultImages.put(analysis.getId() + "/mask.png", png.toByteArray());
                }
                results.addResultImages(AnalysisResultMsg.ResultImage.newBuilder().setReference("mask.png")
                        .setName("Mask").setDescription("Pixels darker than " + threshold));
            }
            done.setResults(results).setState(state(AnalysisStateMsg.State.COMPLETE));
        } catch (Exception e) {
            System.out.println("analysis " + analysis.getId() + " failed: " + e);
            done.setState(state(AnalysisStateMsg.State.FAILED));
        }
        update(media, done.build());
    }

    /** Stores the new state of the analysis (unless it was deleted) and pushes it. */
    private synchronized void update(String media, AnalysisMsg analysis) {
        List<AnalysisMsg> list = analyses.get(media);
        AnalysisMsg old = find(list, String.valueOf(analysis.getId()));
        if (old != null) {
            list.set(list.indexOf(old), analysis);
            channel.push(SERVICE, media, AnalysisPushMsg.Type.UPDATED, analysis);
        }
    }

    /** The pixels of the slide's relative area, read at the level where its longer side is about AREA_BOUND. */
    private BufferedImage area(String media, RelativeArea area) throws Exception {
        VirtualImage image = slides.image(media);
        if (image == null) {
            throw new IllegalArgumentException("No media " + media);
        } else if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            throw new IllegalArgumentException("Empty area " + area);
        }
        BufferedImage painted;
        synchronized (image) {
            ClientVirtualImage virtual = VirtualImageBuilder.getVirtualImage(image.getPhysicalSlide());
            double side = Math.max(area.getWidth(), area.getHeight());
            PixelDimension wanted = new PixelDimension((int) Math.ceil(AREA_BOUND / side), (int) Math.ceil(AREA_BOUND / side));
            VirtualMagnificationLevel level = com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils
                    .getMagnificationLevelForLayerSize(wanted, SlideUtils.RoundingMode.ROUND_TOWARDS_BOTTOM, virtual);
            VirtualLayer layer = (level != null ? level : virtual.getTopMagnificationLevel()).getDefaultLayer();
            painted = PainterUtil.paint(new PixelArea(area, layer.getLayerSize()), layer, ImageSelection.ALL_IMAGE_SELECTION,
                    new FileTileProvider(image));
        }
        if (painted == null) {
            throw new IllegalStateException("The area could not be read");
        }
        // Results are computed on pixels read at a reduced level, not at full resolution, and an
        // image still more than twice AREA_BOUND on its longer side is scaled down to fit
        // AREA_BOUND.
        return Math.max(painted.getWidth(), painted.getHeight()) > 2 * AREA_BOUND
                ? PainterUtil.scaleDown(AREA_BOUND, AREA_BOUND, painted) : painted;
    }

    private static int grey(int rgb) {
        return (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
    }

    private static AnalysisStateMsg state(AnalysisStateMsg.State state) {
        return AnalysisStateMsg.newBuilder().setState(state).build();
    }

    private static NameValuePairMsg pair(String name, String value) {
        return NameValuePairMsg.newBuilder().setName(name).setValue(value).build();
    }

    private static String value(List<NameValuePairMsg> pairs, String name) {
        for (NameValuePairMsg pair : pairs) {
            if (name.equals(pair.getName())) {
                return pair.getValue();
            }
        }
        throw new IllegalArgumentException("No parameter " + name);
    }

    private static AnalysisMsg find(List<AnalysisMsg> list, String id) {
        for (AnalysisMsg analysis : list == null ? new ArrayList<AnalysisMsg>() : list) {
            if (String.valueOf(analysis.getId()).equals(id)) {
                return analysis;
            }
        }
        return null;
    }

    /** The System service: the clients' message queues and the resources they have opened. */
    static class PushChannel implements MediaCommStandIn.Service {

        private static class Client {
            final LinkedList<byte[]> messages = new LinkedList<byte[]>();
            final LinkedList<String> services = new LinkedList<String>();
            /** The sequence number of the first queued message. */
            long first;
        }

        private static class Resource {
            final String id;
            final String cid;
            final String service;
            final String media;

            Resource(String id, String cid, String service, String media) {
                this.id = id;
                this.cid = cid;
                this.service = service;
                this.media = media;
            }
        }

        private final Map<String, Client> clients = new HashMap<String, Client>();
        private final List<Resource> resources = new ArrayList<Resource>();
        private int nextClient = 1;
        private int nextResource = 1;

        @Override
        public byte[] answer(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
            String cid = query.get("cid");
            if ("connect".equals(operation)) {
                String newCid;
                synchronized (this) {
                    newCid = "c" + nextClient++;
                    clients.put(newCid, new Client());
                }
                exchange.getResponseHeaders().set("cid", newCid);
                exchange.getResponseHeaders().set("seq", "0");
                return null;
            } else if (cid == null || cid.isEmpty()) {
                throw new MediaCommStandIn.StatusException(400, "System/" + operation + " without a client id");
            } else if ("pull".equals(operation)) {
                return pull(cid, query.get("seq"), exchange);
            }
            // the resource id is read as text
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            synchronized (this) {
                if ("disconnect".equals(operation)) {
                    clients.remove(cid);
                    notifyAll();
                    resources.removeIf(resource -> resource.cid.equals(cid));
                    return null;
                } else if ("open".equals(operation)) {
                    Resource resource = new Resource("r" + nextResource++, cid, query.get("ts"), String.valueOf(query.get("mediaId")));
                    resources.add(resource);
                    return resource.id.getBytes(StandardCharsets.UTF_8);
                } else if ("close".equals(operation)) {
                    for (Resource resource : new ArrayList<Resource>(resources)) {
                        if (resource.cid.equals(cid) && resource.service.equals(query.get("ts"))
                                && resource.media.equals(String.valueOf(query.get("mediaId")))) {
                            resources.remove(resource);
                            return resource.id.getBytes(StandardCharsets.UTF_8);
                        }
                    }
                    throw new MediaCommStandIn.StatusException(404, "No resource open on " + query.get("ts"));
                }
            }
            throw new MediaCommStandIn.StatusException(400, "Unknown operation System/" + operation);
        }

        /** The first queued message from seq on, waiting for one up to PULL_TIMEOUT_MILLIS. */
        private synchronized byte[] pull(String cid, String seq, HttpExchange exchange) throws Exception {
            Client client = clients.computeIfAbsent(cid, c -> new Client());
            long wanted = seq == null || !seq.matches("\\d+") ? client.first : Long.parseLong(seq);
            while (client.first < wanted && !client.messages.isEmpty()) {
                client.messages.removeFirst();
                client.services.removeFirst();
                client.first++;
            }
            wanted = Math.max(wanted, client.first);
            long end = System.currentTimeMillis() + PULL_TIMEOUT_MILLIS;
            while (client.first + client.messages.size() <= wanted && System.currentTimeMillis() < end
                    && clients.get(cid) == client) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            if (client.first + client.messages.size() <= wanted) {
                exchange.getResponseHeaders().set("seq", String.valueOf(wanted));
                return null;
            }
            int index = (int) (wanted - client.first);
            exchange.getResponseHeaders().set("seq", String.valueOf(wanted + 1));
            exchange.getResponseHeaders().set("ts", client.services.get(index));
            return client.messages.get(index);
        }

        /** Queues the analysis for every client with a resource of the service open on the media. */
        synchronized void push(String service, String media, AnalysisPushMsg.Type type, AnalysisMsg analysis) {
            for (Resource resource : resources) {
                Client client = clients.get(resource.cid);
                if (client != null && resource.service.equals(service) && resource.media.equals(media)) {
                    client.messages.add(AnalysisPushMsg.newBuilder().setResourceId(resource.id).setType(type)
                            .setAnalysis(analysis).build().toByteArray());
                    client.services.add(service);
                }
            }
            notifyAll();
        }
    }
}
