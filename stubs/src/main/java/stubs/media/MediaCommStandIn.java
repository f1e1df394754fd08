/*
 * Stand-in for the media server's media-comm API (one URL, dispatched by s=<service>&o=<operation>,
 * protobuf bodies), kept in memory per media (the mediaId parameter):
 *   Annotation  Query (allowed actions: READ for the media ids set read-only, else
 *               REORDER, which grants all), List, Save (new ids for annotations without one, then the
 *               ordered_ids order), Order (indices=3,1,2), Delete (annotationId=; a read-only
 *               annotation is refused)
 *   Attributes  Permissions (READ, plus UPDATE unless the media is read-only), List (the slide's
 *               own attributes, not updatable, then the updatable "Comment"), Update (an
 *               OpResponseMsg: NO_SUCH_ATTRIBUTE, OTHER for one not updatable, MISSING_VALUE)
 *   MediaSet    List (the media set of the server's slides)
 *   viewerstate create, update (the stored id is printed), read, delete (viewerStateId=)
 *   AUDIT       AUDIT (the records are kept and printed)
 * Changes on a media whose actions are READ answer 403. Other services are answered by the stand-ins
 * added with addService (their answers are protobuf unless they set another Content-Type).
 */
package stubs.media;

import com.quatetix.mscope.media.comm.service.annotations.AnnotationsProtos.AnnotationListMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationsProtos.AnnotationMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationsProtos.AnnotationsAllowedActionsMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationsProtos.PositionAnnotationListMsg;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeListMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributePermissionsMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.OpResponseMsg;
import com.quatetix.mscope.media.comm.service.audit.AuditProtos.MediaAuditMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerSerializationIdContainerMsg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class MediaCommStandIn {

    static final String PATH = "/ms/mediacomm";

    private final Set<String> readOnlyMedia = new HashSet<String>();
    private final Map<String, List<AnnotationMsg>> annotations = new HashMap<String, List<AnnotationMsg>>();
    private final Map<Integer, ViewerSerializationIdContainerMsg> viewerStates = new HashMap<Integer, ViewerSerializationIdContainerMsg>();
    private final List<MediaAuditMsg> auditRecords = new CopyOnWriteArrayList<MediaAuditMsg>();
    private final Map<String, List<AttributeMsg>> attributes = new HashMap<String, List<AttributeMsg>>();
    private Function<String, List<NameValuePair>> slideAttributes = media -> new ArrayList<NameValuePair>();
    private int nextId = 1;
    private final Map<String, Service> services = new java.util.concurrent.ConcurrentHashMap<String, Service>();

    /** A service answered by its own stand-in, outside this one's lock (it may hold a pull open and set headers). */
    public interface Service {
        byte[] answer(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception;
    }

    /** Lets the stand-in answer the service s=name. */
    public void addService(String name, Service service) {
        services.put(name, service);
    }

    private java.util.function.Supplier<MediaSetMsg> mediaSet = () -> MediaSetMsg.getDefaultInstance();

    /** Where the media set comes from. */
    public void setMediaSet(java.util.function.Supplier<MediaSetMsg> mediaSet) {
        this.mediaSet = mediaSet;
    }

    /** Where the attributes of a media's slide are read from. */
    public void setSlideAttributes(Function<String, List<NameValuePair>> slideAttributes) {
        this.slideAttributes = slideAttributes;
    }

    /** Lets the annotations of the media only be read. */
    public synchronized void setReadOnly(String mediaId) {
        readOnlyMedia.add(mediaId);
    }

    public void mount(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    public List<MediaAuditMsg> getAuditRecords() {
        return auditRecords;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = MediaServerStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(MediaServerStandIn.parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
            }
            System.out.println(exchange.getRequestMethod() + " " + PATH + " s=" + query.get("s") + " o=" + query.get("o"));
            Service service = services.get(String.valueOf(query.get("s")));
            byte[] answer = service != null ? service.answer(query.get("o"), query, body, exchange)
                    : answer(query.get("s"), query.get("o"), query, body);
            send(exchange, 200, answer == null ? new byte[0] : answer);
        } catch (StatusException e) {
            send(exchange, e.status, e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized byte[] answer(String service, String operation, Map<String, String> query, byte[] body) throws Exception {
        String media = String.valueOf(query.get("mediaId"));
        if ("Annotation".equals(service)) {
            List<AnnotationMsg> list = annotations.computeIfAbsent(media, m -> new ArrayList<AnnotationMsg>());
            boolean readOnly = readOnlyMedia.contains(media);
            if ("Query".equals(operation)) {
                return AnnotationsAllowedActionsMsg.newBuilder().setAllowedActions(readOnly
                        ? AnnotationsAllowedActionsMsg.Action.READ : AnnotationsAllowedActionsMsg.Action.REORDER)
                        .build().toByteArray();
            } else if ("List".equals(operation)) {
                return AnnotationListMsg.newBuilder().addAllAnnotations(list).build().toByteArray();
            }
            if (readOnly) {
                throw new StatusException(403, "Annotations of media " + media + " are read-only");
            }
            if ("Save".equals(operation)) {
                return save(list, PositionAnnotationListMsg.parseFrom(body)).toByteArray();
            } else if ("Order".equals(operation)) {
                List<Integer> ids = new ArrayList<Integer>();
                for (String id : query.get("indices").split(",")) {
                    if (!id.isEmpty()) {
                        ids.add(Integer.valueOf(id.trim()));
                    }
                }
                order(list, ids);
                return null;
            } else if ("Delete".equals(operation)) {
                int id = Integer.parseInt(query.get("annotationId"));
                AnnotationMsg annotation = find(list, id);
                if (annotation == null) {
                    throw new StatusException(404, "No annotation " + id);
                } else if (annotation.getReadonly()) {
                    throw new StatusException(403, "Annotation " + id + " is read-only");
                }
                list.remove(annotation);
                return null;
            }
        } else if ("Attributes".equals(service)) {
            boolean readOnly = readOnlyMedia.contains(media);
            if ("Permissions".equals(operation)) {
                AttributePermissionsMsg.Builder permissions = AttributePermissionsMsg.newBuilder()
                        .addPermissions(AttributePermissionsMsg.AttributePermissionType.READ);
                if (!readOnly) {
                    permissions.addPermissions(AttributePermissionsMsg.AttributePermissionType.UPDATE);
                }
                return permissions.build().toByteArray();
            }
            List<AttributeMsg> list = attributes.get(media);
            if (list == null) {
                list = new ArrayList<AttributeMsg>();
                for (NameValuePair pair : slideAttributes.apply(media)) {
                    list.add(AttributeMsg.newBuilder().setName(pair.getName()).setValue(String.valueOf(pair.getValue()))
                            .setCanBeUpdated(false).build());
                }
                list.add(AttributeMsg.newBuilder().setName("Comment").setValue("").setCanBeUpdated(true).build());
                attributes.put(media, list);
            }
            if ("List".equals(operation)) {
                return AttributeListMsg.newBuilder().addAllAttributes(list).build().toByteArray();
            } else if ("Update".equals(operation)) {
                if (readOnly) {
                    throw new StatusException(403, "Attributes of media " + media + " are read-only");
                }
                AttributeMsg update = AttributeMsg.parseFrom(body);
                OpResponseMsg.ValidationError.Type error = OpResponseMsg.ValidationError.Type.NO_SUCH_ATTRIBUTE;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(update.getName())) {
                        if (!list.get(i).getCanBeUpdated()) {
                            error = OpResponseMsg.ValidationError.Type.OTHER;
                        } else if (!update.hasValue() || update.getValue().isEmpty()) {
                            error = OpResponseMsg.ValidationError.Type.MISSING_VALUE;
                        } else {
                            list.set(i, list.get(i).toBuilder().setValue(update.getValue()).build());
                            return OpResponseMsg.newBuilder().setOk(true).build().toByteArray();
                        }
                    }
                }
                return OpResponseMsg.newBuilder().setOk(false).addErrors(OpResponseMsg.ValidationError.newBuilder()
                        .setAttribute(update.getName()).setType(error)).build().toByteArray();
            }
        } else if ("MediaSet".equals(service) && "List".equals(operation)) {
            return mediaSet.get().toByteArray();
        } else if ("viewerstate".equals(service)) {
            if ("create".equals(operation) || "update".equals(operation)) {
                ViewerSerializationIdContainerMsg state = ViewerSerializationIdContainerMsg.parseFrom(body);
                long now = System.currentTimeMillis();
                ViewerSerializationIdContainerMsg.Builder stored = state.toBuilder().setModificationDate(now);
                if ("create".equals(operation)) {
                    stored.setId(nextId++).setCreationDate(now);
                } else if (!viewerStates.containsKey(state.getId())) {
                    throw new StatusException(404, "No viewer state " + state.getId());
                } else {
                    stored.setCreationDate(viewerStates.get(state.getId()).getCreationDate());
                }
                viewerStates.put(stored.getId(), stored.build());
                System.out.println("viewerstate " + stored.getId() + " " + operation + "d");
                return stored.build().toByteArray();
            }
            int id = Integer.parseInt(query.get("viewerStateId"));
            if (!viewerStates.containsKey(id)) {
                throw new StatusException(404, "No viewer state " + id);
            } else if ("read".equals(operation)) {
                return viewerStates.get(id).toByteArray();
            } else if ("delete".equals(operation)) {
                viewerStates.remove(id);
                return null;
            }
        } else if ("AUDIT".equals(service) && "AUDIT".equals(operation)) {
            MediaAuditMsg record = MediaAuditMsg.parseFrom(body);
            auditRecords.add(record);
            System.out.println("audit " + record.getMediaReference().getIdentifier() + " component=" + record.getComponent()
                    + " event=" + record.getAuditEvent());
            return null;
        }
        throw new StatusException(400, "Unknown service/operation " + service + "/" + operation);
    }

    /** Stores the annotations (new ids for those without one) and returns them as stored. */
    private AnnotationListMsg save(List<AnnotationMsg> list, PositionAnnotationListMsg request) throws StatusException {
        AnnotationListMsg.Builder saved = AnnotationListMsg.newBuilder();
        for (AnnotationMsg annotation : request.getAnnotationsList()) {
            AnnotationMsg old = annotation.getId() > 0 ? find(list, annotation.getId()) : null;
            if (old != null && old.getReadonly()) {
                throw new StatusException(403, "Annotation " + old.getId() + " is read-only");
            }
            AnnotationMsg stored = old != null ? annotation : annotation.toBuilder().setId(nextId++).build();
            if (old != null) {
                list.set(list.indexOf(old), stored);
            } else {
                list.add(stored);
            }
            saved.addAnnotations(stored);
        }
        order(list, request.getOrderedIdsList());
        return saved.build();
    }

    /** Puts the listed ids first, in the given order; the others follow as they were. */
    private static void order(List<AnnotationMsg> list, List<Integer> ids) {
        List<AnnotationMsg> ordered = new ArrayList<AnnotationMsg>();
        for (Integer id : ids) {
            AnnotationMsg annotation = find(list, id);
            if (annotation != null && !ordered.contains(annotation)) {
                ordered.add(annotation);
            }
        }
        for (AnnotationMsg annotation : list) {
            if (!ordered.contains(annotation)) {
                ordered.add(annotation);
            }
        }
        list.clear();
        list.addAll(ordered);
    }

    private static AnnotationMsg find(List<AnnotationMsg> list, int id) {
        for (AnnotationMsg annotation : list) {
            if (annotation.getId() == id) {
                return annotation;
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class StatusException extends Exception {
        final int status;

        public StatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
