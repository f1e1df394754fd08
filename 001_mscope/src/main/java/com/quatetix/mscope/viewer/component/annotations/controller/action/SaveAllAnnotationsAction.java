/*
 * Saves every changed annotation in the list model to the server in one call. The action hands an
 * Execution to the action framework. Each run switches the ongoing-server-operation indicator on
 * and passes one shared SaveAllAnnotationsProcess to the executor. The process collects and
 * validates the changed models, sends them as one batch and writes the server's annotations back
 * into the models by position. Progress, success and error messages go to the message target under
 * "annotations", and the indicator is switched off when the process returns or throws.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

class SaveAllAnnotationsAction extends SimpleActionNGNoParam<AnnotationAction> {
    private static final Logger LOGGER = Logger.getLogger(SaveAllAnnotationsAction.class);

    SaveAllAnnotationsAction(EnumActionIdentifierNoParam<AnnotationAction> identifier,
                             AnnotationListModel annotationListModel,
                             AnnotationApi annotationApi,
                             Setter<Boolean> ongoingServerOpIndicator,
                             Provider<PaintedImagePosition> imagePositionProvider,
                             MessageTarget messageTarget,
                             Executor executor,
                             ActionNGVetoer... vetoers) {
        super(identifier,
                new Execution(annotationListModel,
                        annotationApi,
                        ongoingServerOpIndicator,
                        imagePositionProvider,
                        messageTarget,
                        executor),
                vetoers);
    }

    /**
     * Builds one process at construction that every run of the action reuses; the process keeps no
     * per-run state in fields and reads the list model afresh each time.
     */
    private static class Execution implements ActionExecutionNoParam {
        private final SaveAllAnnotationsProcess process;
        private final Setter<Boolean> ongoingServerOpIndicator;
        private final Executor executor;

        private Execution(AnnotationListModel annotationListModel,
                          AnnotationApi annotationApi,
                          Setter<Boolean> ongoingServerOpIndicator,
                          Provider<PaintedImagePosition> imagePositionProvider,
                          MessageTarget messageTarget,
                          Executor executor) {
            this.ongoingServerOpIndicator = ongoingServerOpIndicator;
            this.executor = executor;
            process = new SaveAllAnnotationsProcess(annotationListModel,
                    annotationApi,
                    ongoingServerOpIndicator,
                    imagePositionProvider,
                    messageTarget);
        }

        @Override
        public ActionExecutionInstance instantiate(final String context) {
            return new ActionExecutionInstance() {
                @Override
                public void execute() throws Exception {
                    // The indicator is switched on before the process is handed over, so it is
                    // already set however long the executor takes to start it; the process clears
                    // it in its own finally block.
                    ongoingServerOpIndicator.setValue(true);
                    executor.execute(process);
                }
            };
        }
    }

    private static class SaveAllAnnotationsProcess extends AbstractNoInputNoOutputProcess {
        private final AnnotationListModel annotationListModel;
        private final AnnotationApi annotationApi;
        private final Setter<Boolean> ongoingServerOpIndicator;
        private final Provider<PaintedImagePosition> imagePositionProvider;
        private final MessageTarget messageTarget;

        private SaveAllAnnotationsProcess(AnnotationListModel annotationListModel,
                                          AnnotationApi annotationApi,
                                          Setter<Boolean> ongoingServerOpIndicator,
                                          Provider<PaintedImagePosition> imagePositionProvider,
                                          MessageTarget messageTarget) {
            this.annotationListModel = annotationListModel;
            this.annotationApi = annotationApi;
            this.ongoingServerOpIndicator = ongoingServerOpIndicator;
            this.imagePositionProvider = imagePositionProvider;
            this.messageTarget = messageTarget;
        }

        @Override
        protected void process() throws Exception {
            // One try covers the whole run, so any failure, from validation to the reply check,
            // yields an error message and still clears the indicator.
            try {
                ongoingServerOpIndicator.setValue(true);

                // Starts from the no-media sentinel; the first model whose reference is not the
                // sentinel supplies the reference for the whole batch, whether or not that model
                // changed. With an empty list it stays the sentinel, but then nothing is saved.
                MediaReference reference = com.quatetix.mscope.common.media.identifier.MediaReference.NO_MEDIA_REFERENCE;

                List<AnnotationModel> models = new LinkedList<>();
                List<Annotation> annotations = new LinkedList<>();

                // Only changed models are collected, and models and annotations are filled in
                // step, so index i of one list matches index i of the other.
                for (AnnotationModel model : annotationListModel) {
                    if (reference == com.quatetix.mscope.common.media.identifier.MediaReference.NO_MEDIA_REFERENCE) {
                        reference = model.getReference();
                    }
                    if (model.hasBeenChanged()) {
                        Annotation annotation = model.getAnnotation();
                        // A singular annotation without a relative magnification index takes the
                        // index of the layer in the current painted image position.
                        if (AnnotationUtil.isSingular(model) && !model.hasRelMagIdx()) {
                            annotation.setRelMagIdx(imagePositionProvider.getValue().getLayer().getRelativeMagnificationIndex());
                        }
                        // Each annotation is validated before anything is sent; if this throws, no
                        // save call has been made and the catch blocks report the error.
                        annotationApi.validateAnnotation(annotation);
                        models.add(model);
                        annotations.add(annotation);
                    }
                }

                if (!annotations.isEmpty()) {

                    // Editing ends only after every changed annotation has passed validation, so a
                    // validation failure leaves all models in their editing state.
                    for (AnnotationModel model : models) {
                        model.setEditing(false);
                    }

                    // The message names the annotation when exactly one is saved and otherwise
                    // gives the count, e.g. 3 changed models produce the multiple form with 3.
                    messageTarget.addSeqInformationMessage("annotations",
                            models.size() == 1
                                    ? TranslationUtil.getMessage("viewer.annotation.message.saving.single", AnnotationUtil.getAnnotationTitle(models.get(0)))
                                    : TranslationUtil.getMessage("viewer.annotation.message.saving.multiple", models.size()));


                    List<Annotation> newAnnotations
                            = annotationApi.save(reference, annotations,
                            AnnotationUtil.getOrderedAnnotationIDs(annotationListModel));

                    // Results are paired with models by position, so the reply must hold one
                    // annotation per model sent; with 3 sent and 2 returned this throws, the
                    // generic save error is shown and no model is updated.
                    if (models.size() != newAnnotations.size()) {
                        throw new Exception("Invalid response from server");
                    }

                    for (int i = 0; i < models.size(); i++) {
                        AnnotationModel model = models.get(i);
                        Annotation newAnnotation = newAnnotations.get(i);
                        model.setAnnotation(newAnnotation);
                        // The original is a separate Annotation object filled from the server's
                        // result, so the model's current and original annotations are distinct
                        // instances.
                        Annotation newOriginal = new Annotation();
                        newOriginal.copy(newAnnotation);
                        model.setOriginalAnnotation(newOriginal);
                    }

                    messageTarget.addInformationMessage("annotations",
                            annotations.size() == 1
                                    ? TranslationUtil.getMessage("viewer.annotation.message.saved.single")
                                    : TranslationUtil.getMessage("viewer.annotation.message.saved.multiple", annotations.size()));
                } else {
                    LOGGER.debug("No annotation has been modified");
                }

            } catch (ValidationFailedException vfe) {
                // Validation errors are joined with ", " into one message. This catch must come
                // before the general one, and the exception is rethrown to the caller of process.
                messageTarget.addErrorMessage("annotations", CollectionUtil.elementsToString(vfe.getErrors(), ", "));
                throw vfe;
            } catch (Exception e) {
                // Any other failure, including the reply size check, gets the generic save message
                // and is rethrown unchanged.
                messageTarget.addErrorMessage("annotations", TranslationUtil.getMessage("view.annotation.error.generic.save"));
                throw e;
            } finally {
                ongoingServerOpIndicator.setValue(false);
            }
        }
    }
}
