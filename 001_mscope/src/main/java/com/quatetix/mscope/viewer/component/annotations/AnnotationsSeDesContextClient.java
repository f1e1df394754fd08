/*
 * Mirrors the annotation list model to and from a protobuf byte message for collaboration.
 * serialize walks the list and writes, per annotation, its id, its visibility in this viewer's
 * display context, its editing flag, and transcribed forms of its current and original annotation.
 * deserialize reconciles the local list against a received message: it creates unknown ids through
 * the factory, overwrites changed ones, applies the sent visibility, clears editing, and removes
 * local ids the message lacks. Because the client observes the list, every list change, including
 * those made by deserialize, is relayed to this client's observers until destroy unregisters it.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationClientReaderWriter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelFactory;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AnnotationsSeDesContextClient extends AbstractSeDesContextClient implements Observer {
    private final AnnotationListModel annotations;
    private final ViewerImageDisplayContext displayContext;
    private final Provider<Media> mediaProvider;
    private final Provider<DisplayedSlideDescription> slideDescriptionProvider;

    public AnnotationsSeDesContextClient(
            AnnotationListModel annotations,
            ViewerImageDisplayContext displayContext,
            Provider<Media> mediaProvider,
            Provider<DisplayedSlideDescription> slideDescriptionProvider) {
        this.annotations = annotations;
        this.displayContext = displayContext;
        this.mediaProvider = mediaProvider;
        this.slideDescriptionProvider = slideDescriptionProvider;
        // Subscribing here is what lets update relay list changes, so the constructor leaves this
        // client registered on the model until destroy runs.
        annotations.addObserver(this);
    }

    @Override
    public void destroy() {
        try {
            // The try/finally runs the superclass cleanup even if unregistering from the list
            // throws.
            annotations.deleteObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public byte[] serialize() {
        final CollaborationProtos.CollaborationAnnotationListMsg.Builder annotationsMsg = CollaborationProtos.CollaborationAnnotationListMsg.newBuilder();
        for (AnnotationModel annotation : annotations) {
            annotationsMsg.addElements(CollaborationProtos.CollaborationAnnotationMsg.newBuilder()
                            .setId(annotation.getId())
                            .setVisible(annotation.isVisible(displayContext))
                            .setEditing(annotation.isEditing())
                            .setAnnotation(AnnotationClientReaderWriter.transcribeAnnotation(annotation.getAnnotation()))
                            .setOriginalAnnotation(AnnotationClientReaderWriter.transcribeAnnotation(annotation.getOriginalAnnotation()))
            );
        }
        // An empty list yields a message with no elements, which deserialize on the receiving side
        // treats as removing every local annotation.
        return annotationsMsg.build().toByteArray();
    }

    @Override
    public void deserialize(final byte[] data, final String executionContext) {
        try {
            final CollaborationProtos.CollaborationAnnotationListMsg annotationsMsgIfAny = CollaborationProtos.CollaborationAnnotationListMsg.parseFrom(data);

            // Every local id starts out as obsolete and is struck off when the message contains
            // it. For example, with local ids {1,2,3} and message ids {2,4}, id 2 is updated, id 4
            // is created, and ids 1 and 3 are removed.
            final List<Integer> obsoleteAnnotations = new LinkedList<>();
            for (AnnotationModel annotationModel : annotations) {
                obsoleteAnnotations.add(annotationModel.getId());
            }

            for (CollaborationProtos.CollaborationAnnotationMsg annotationMsg : annotationsMsgIfAny.getElementsList()) {
                // Integer.valueOf selects List.remove(Object); with a plain int, the call would
                // remove by list position instead of by id.
                obsoleteAnnotations.remove(Integer.valueOf(annotationMsg.getId()));

                AnnotationModel existing = annotations.getForId(annotationMsg.getId());
                if (existing == null) {
                    // Creating an annotation needs the current media reference and the slide's
                    // virtual image, so both providers must already hold values at this point.
                    existing = AnnotationModelFactory.newAnnotationModel(
                            mediaProvider.getValue().getMediaReference(),
                            AnnotationClientReaderWriter.readAnnotation(annotationMsg.getAnnotation()),
                            slideDescriptionProvider.getValue().getVirtualImage());
                    // The original annotation is filled in before the new model is added to the
                    // list.
                    existing.setOriginalAnnotation(AnnotationClientReaderWriter.readAnnotation(annotationMsg.getOriginalAnnotation()));
                    annotations.add(existing);
                } else if (!ObjectUtil.isEqual(AnnotationClientReaderWriter.transcribeAnnotation(existing.getAnnotation()), annotationMsg.getAnnotation())
                        || !ObjectUtil.isEqual(AnnotationClientReaderWriter.transcribeAnnotation(existing.getOriginalAnnotation()), annotationMsg.getOriginalAnnotation())) {
                    // A change is detected by comparing protobuf transcriptions, so unchanged
                    // models are not rewritten. When either the current or the original annotation
                    // differs, both are replaced.
                    existing.setOriginalAnnotation(AnnotationClientReaderWriter.readAnnotation(annotationMsg.getOriginalAnnotation()));
                    existing.setAnnotation(AnnotationClientReaderWriter.readAnnotation(annotationMsg.getAnnotation()));
                }

                // Visibility is applied to every annotation in the message, whether it is new,
                // changed or unchanged.
                existing.setVisible(annotationMsg.getVisible(), displayContext);
                // The sender's editing flag is not adopted, so every received annotation ends up
                // not editing locally.
                existing.setEditing(false);
            }

            for (Integer id : obsoleteAnnotations) {
                // Removals are deferred until after the loop over the message, so the list model
                // is not changed while it is being walked earlier.
                annotations.remove(annotations.getForId(id));
            }
        } catch (InvalidProtocolBufferException e) {
            // Parsing happens before any change, so unreadable bytes leave the list untouched and
            // surface as an IllegalArgumentException that wraps the protobuf error.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getIdentifier() {
        return "annotations";
    }

    @Override
    public void update(Observable o, Object arg) {
        // Forwards any list notification to this client's observers and drops the source and
        // argument.
        notifyObservers();
    }
}
