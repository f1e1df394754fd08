/*
 * Talks to the media comm server's Annotation service. Each method copies the MediaReference's
 * media parameters into an ordered map and adds operation-specific parameters. It then sends a GET
 * or POST through MediaCommClient and decodes the protobuf reply with
 * AnnotationClientReaderWriter. The private request helpers wrap any failure in
 * AnnotationApiException, whereas list logs the failure and returns an empty list. Saving
 * validates every annotation first through the inherited validator, and the single-annotation save
 * goes through the batch form.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.common.validation.Validator;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.MessageListener;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationClientReaderWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class AnnotationApiImpl extends AbstractAnnotationApi
    implements MessageListener {

    private final static Logger LOGGER =
            Logger.getLogger(AnnotationApiImpl.class);

    /**
     * Single transport for all calls; every request names the "Annotation" service plus an
     * operation.
     */
    private final MediaCommClient mediaCommClient;

    public AnnotationApiImpl(Validator<Annotation> annotationValidator,
                             MediaCommClient mediaCommClient) {
        super(annotationValidator);
        this.mediaCommClient = mediaCommClient;
    }

    @Override
    public Set<AnnotationConstants.AllowedAction> getAllowedActions(
            MediaReference mediaReference) throws AnnotationApiException {

        final Map<String, String> parameters = new LinkedHashMap<>();
        // Media parameters go in before outputType here, so a media parameter with that key is
        // overwritten by "protobuf"; the other methods put outputType first and let media
        // parameters win.
        parameters.putAll(mediaReference.getMediaParameters());
        parameters.put("outputType","protobuf");

        MediaCommResponse response = getRequest("Query", parameters);
        try {
            return AnnotationClientReaderWriter
                    .readAllowedActions(response.getAsBytes());
        } catch (IOException ex) {
            throw new AnnotationApiException(ex);
        }
    }

    /**
     * Nothing is prepared per media item, so this and close do nothing and need no pairing.
     */
    @Override
    public void open(MediaReference mediaReference) {

    }

    @Override
    public void close(MediaReference mediaReference) {

    }

    @Override
    public List<Annotation> list(MediaReference mediaReference) {
        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("outputType","protobuf");
        parameters.putAll(mediaReference.getMediaParameters());

        // Calls the client directly, and any failure in sending or decoding is logged and becomes
        // an empty list, so a caller sees the same result as for a media item with no annotations.
        try {
            MediaCommResponse response =
                    mediaCommClient.getRequest("Annotation", "List", parameters);
            return AnnotationClientReaderWriter.readAnnotations(response.getAsBytes());
        } catch (Exception e) {
            LOGGER.error("Error listing annotations", e);
            return new LinkedList<>();
        }
    }

    @Override
    public Annotation save(MediaReference mediaReference, Annotation annotation,
                           Iterable<Integer> orderedAnnotationIds)
            throws AnnotationApiException, ValidationFailedException {
        // Wraps the one annotation in a fixed-size list and reuses the batch path, which also
        // validates it.
        final List<Annotation> result =
                save(mediaReference, Arrays.asList(annotation), orderedAnnotationIds);
        // Any other count, for example 0 from an empty reply, becomes an AnnotationApiException
        // naming that count.
        if (result.size() == 1) {
            return result.get(0);
        }
        throw new AnnotationApiException(
                "Received " + result.size() + " annotations instead of one");
    }

    @Override
    public List<Annotation> save(MediaReference mediaReference,
                   Iterable<Annotation> annotations,
                   Iterable<Integer> orderedAnnotationIds
    ) throws AnnotationApiException, ValidationFailedException {
        // Every annotation is checked before anything is sent, so the first invalid one throws
        // ValidationFailedException and no request goes out; the Iterable is walked again when
        // encoding, so it must be re-iterable.
        for (Annotation annotation : annotations)
            validateAnnotation(annotation);

        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("outputType","protobuf");
        parameters.putAll(mediaReference.getMediaParameters());

        final MediaCommResponse response;

        try {
            byte[] payload = AnnotationClientReaderWriter
                    .writePositionAnnotations(annotations, orderedAnnotationIds);
            response = postRequest("Save", parameters, payload);
        } catch (AnnotationApiException e) {
            throw e;
        } catch (Exception e) {
            throw new AnnotationApiException("Error encoding/sending annotations", e );
        }

        try {
            return AnnotationClientReaderWriter.readAnnotations(response.getAsBytes());
        } catch (Exception e) {
            throw new AnnotationApiException("Error parsing response", e);
        }
    }

    @Override
    public void order(MediaReference mediaReference, Iterable<Integer> annotationIds)
            throws AnnotationApiException {

        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("indices",
                CollectionUtil.elementsToString(annotationIds, ","));
        parameters.putAll(mediaReference.getMediaParameters());

        // The reply is ignored; only a failed request surfaces, as AnnotationApiException.
        postRequest("Order", parameters);
    }

    @Override
    public void delete(MediaReference mediaReference, Annotation annotation)
            throws AnnotationApiException {
        final Map<String, String> parameters = new LinkedHashMap<>();
        // Only the annotation id identifies what to delete; the rest of the annotation is not
        // sent.
        parameters.put("annotationId", String.valueOf(annotation.getId()));
        parameters.putAll(mediaReference.getMediaParameters());

        postRequest("Delete", parameters);
    }

    @Override
    public void handleNewMessage(MediaCommResponse message) {
        LOGGER.info("Received message from media comm server.");
    }

    /**
     * Each helper turns any exception from the client, checked or unchecked, into
     * AnnotationApiException, so callers handle one type.
     */
    private MediaCommResponse getRequest(String operation,
                                         Map<String, String> parameters)
            throws AnnotationApiException {
        try {

            return mediaCommClient.getRequest(
                    "Annotation", operation, parameters);

        } catch (Exception e) {
            throw new AnnotationApiException(e);
        }
    }

    private MediaCommResponse postRequest(String operation,
                                         Map<String, String> parameters)
            throws AnnotationApiException {
        try {

            return mediaCommClient.postRequest(
                    "Annotation", operation, parameters);

        } catch (Exception e) {
            throw new AnnotationApiException(e);
        }
    }

    /**
     * Sends the encoded body with the application/x-protobuf content type.
     */
    private MediaCommResponse postRequest(String operation,
                                         Map<String, String> parameters,
                                         byte[] payload)
            throws AnnotationApiException {
        try {

            return mediaCommClient.postRequest(
                    "Annotation", operation, parameters,"application/x-protobuf", payload);

        } catch (Exception e) {
            throw new AnnotationApiException(e);
        }
    }

}
