/*
 * Stand-in for the media server's MediaHighlight service (media-comm s=MediaHighlight), which makes
 * "key media": new media that show a region of a slide. Answers, by operation:
 *   isEnabled       GET mediaId= : JSON true when the media exists, else false (application/json)
 *   isKeyMedia      GET mediaId= : JSON true for a media this service created, else false
 *   CreateKeyMedia  POST form mediaId, roiX, roiY, roiWidth, roiHeight, bbRoiX ... bbRoiHeight,
 *                   rotation : adds a media to the server (it then appears in the media set) that
 *                   shows the slide of mediaId clipped to the ROI, and answers its id as text;
 *                   404 for an unknown media, 400 for a missing or non-numeric value.
 * A key media's slide model carries the region as its clipping, bbClipping and rotation.
 */
package stubs.media;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

public class MediaHighlightStandIn implements MediaCommStandIn.Service {

    /** The region of a source media that a key media shows, relative to the source's slide. */
    public static class KeyMedia {
        public final int source;
        public final double[] roi;
        public final double[] bbRoi;
        public final double rotation;

        KeyMedia(int source, double[] roi, double[] bbRoi, double rotation) {
            this.source = source;
            this.roi = roi;
            this.bbRoi = bbRoi;
            this.rotation = rotation;
        }

        /** The region as the slide model's x;y;width;height text. */
        public static String text(double[] area) {
            return String.format(Locale.ROOT, "%s;%s;%s;%s", area[0], area[1], area[2], area[3]);
        }
    }

    private final Map<Integer, KeyMedia> keyMedia = new ConcurrentHashMap<Integer, KeyMedia>();
    private final IntPredicate exists;
    private final IntUnaryOperator addMedia;

    /**
     * @param exists   whether the server has a media of that id
     * @param addMedia adds a media showing the slide of the given media and returns its id
     */
    public MediaHighlightStandIn(IntPredicate exists, IntUnaryOperator addMedia) {
        this.exists = exists;
        this.addMedia = addMedia;
    }

    /** The key media of that id, or null for another media. */
    public KeyMedia getKeyMedia(int mediaId) {
        return keyMedia.get(mediaId);
    }

    @Override
    public byte[] answer(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
        String mediaId = query.get("mediaId");
        boolean known = mediaId != null && mediaId.matches("\\d{1,9}") && exists.test(Integer.parseInt(mediaId));
        exchange.getResponseHeaders().set("Content-Type", "CreateKeyMedia".equals(operation) ? "text/plain" : "application/json");
        if ("isEnabled".equals(operation)) {
            return String.valueOf(known).getBytes(StandardCharsets.UTF_8);
        } else if ("isKeyMedia".equals(operation)) {
            return String.valueOf(known && keyMedia.containsKey(Integer.valueOf(mediaId))).getBytes(StandardCharsets.UTF_8);
        } else if ("CreateKeyMedia".equals(operation)) {
            if (!known) {
                throw new MediaCommStandIn.StatusException(404, "No media " + mediaId);
            }
            double[] roi = area(query, "roi");
            double[] bbRoi = area(query, "bbRoi");
            double rotation = number(query, "rotation");
            int source = Integer.parseInt(mediaId);
            KeyMedia parent = keyMedia.get(source);
            if (parent != null) {
                // a region of a key media is a region of the slide it shows
                roi = within(parent.roi, roi);
                bbRoi = within(parent.bbRoi, bbRoi);
                rotation += parent.rotation;
                source = parent.source;
            }
            int id = addMedia.applyAsInt(source);
            keyMedia.put(id, new KeyMedia(source, roi, bbRoi, rotation));
            System.out.println("[mediahighlight] key media " + id + " of media " + source + ": " + KeyMedia.text(roi));
            return String.valueOf(id).getBytes(StandardCharsets.UTF_8);
        }
        throw new MediaCommStandIn.StatusException(400, "Unknown MediaHighlight operation " + operation);
    }

    private static double[] area(Map<String, String> query, String prefix) throws MediaCommStandIn.StatusException {
        return new double[] {number(query, prefix + "X"), number(query, prefix + "Y"),
                number(query, prefix + "Width"), number(query, prefix + "Height")};
    }

    private static double number(Map<String, String> query, String name) throws MediaCommStandIn.StatusException {
        try {
            return Double.parseDouble(query.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new MediaCommStandIn.StatusException(400, "Missing or bad " + name + ": " + query.get(name));
        }
    }

    /** The area given relative to the outer one, made relative to the outer one's reference. */
    private static double[] within(double[] outer, double[] area) {
        return new double[] {outer[0] + area[0] * outer[2], outer[1] + area[1] * outer[3], area[2] * outer[2], area[3] * outer[3]};
    }
}
