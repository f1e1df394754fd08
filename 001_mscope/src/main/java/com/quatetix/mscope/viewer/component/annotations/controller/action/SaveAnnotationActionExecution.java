/*
 * Saves one changed annotation model to the server as a parameterised action. For an unchanged
 * model, instantiate returns the no-op instance. Otherwise the instance switches the
 * ongoing-server-operation indicator on and gives the executor the shared SaveAnnotationProcess
 * bound to that model. The process checks again that the model has changed and fills in a missing
 * relative magnification index for a singular annotation. It then saves with the list's ordered
 * IDs and stores the server's result as the current annotation and as a copied original. Messages
 * go to the message target under "annotations", and the indicator is switched off on every exit.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.NoResultProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import org.stringtree.json.JSONReader;
import org.stringtree.json.JSONWriter;

class SaveAnnotationActionExecution implements ActionExecutionWithParam<AnnotationModel> {
    private final Setter<Boolean> ongoingServerOpIndicator;
    private final Executor executor;
    /**
     * One process is shared by all instances; the model to save reaches it through
     * NoResultProcessExecutable, not through a field.
     */
    private final SaveAnnotationProcess process;

    SaveAnnotationActionExecution(AnnotationListModel annotationListModel,
                                  AnnotationApi annotationApi,
                                  Setter<Boolean> ongoingServerOpIndicator,
                                  Provider<PaintedImagePosition> imagePositionProvider,
                                  MessageTarget messageTarget,
                                  Executor executor) {
        this.ongoingServerOpIndicator = ongoingServerOpIndicator;
        this.executor = executor;
        this.process = new SaveAnnotationProcess(annotationListModel,
                annotationApi,
                ongoingServerOpIndicator,
                imagePositionProvider,
                messageTarget);
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, String context) {
        // The change check runs when the instance is created, so an unchanged model never touches
        // the indicator or the executor.
        if (parameter.hasBeenChanged()) {
            return new ActionExecutionInstance() {
                @Override
                public void execute() throws Exception {
                    ongoingServerOpIndicator.setValue(true);
                    executor.execute(new NoResultProcessExecutable(process, parameter));
                }
            };
        } else {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }

    }

    private static class SaveAnnotationProcess implements NoResultProcess<AnnotationModel> {
        private final AnnotationListModel annotationListModel;
        private final AnnotationApi annotationApi;
        private final Setter<Boolean> ongoingServerOpIndicator;
        private final Provider<PaintedImagePosition> imagePositionProvider;
        private final MessageTarget messageTarget;

        private SaveAnnotationProcess(AnnotationListModel annotationListModel,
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
        public Object process(AnnotationModel input) throws Exception {
            // Checked again at run time, since the model may have changed since the instance was
            // created; this return lies outside the try, so it clears the indicator itself after
            // execute switched it on.
            if (!input.hasBeenChanged()) {
                ongoingServerOpIndicator.setValue(false);
                return null; // nothing to do
            }
            try {
                ongoingServerOpIndicator.setValue(true);
                Annotation annotation = input.getAnnotation();
                new org.stringtree.json.JSONReader().read(new JSONWriter().write(annotation));

                // Errors from the saving steps in this block are reported and rethrown; the outer
                // finally clears the indicator either way.
                try {

                    // The title falls back to "?" when it is null.
                    messageTarget.addSeqInformationMessage("annotations",
                            TranslationUtil.getMessage("viewer.annotation.message.saving.single",
                                    ObjectUtil.elvis(annotation.getTitle(), "?")));

                    // As in the batch save, a singular annotation without a relative magnification
                    // index takes the current layer's index before it is sent.
                    if (AnnotationUtil.isSingular(input) && !input.hasRelMagIdx()) {
                        annotation.setRelMagIdx(imagePositionProvider.getValue().getLayer().getRelativeMagnificationIndex());
                    }
                    // Editing ends before the server call, so it stays off even if the save then
                    // fails.
                    input.setEditing(false);
                    // Saved against the model's own media reference, together with the ordered IDs
                    // of the whole list.
                    Annotation newAnnotation = annotationApi.save(
                            input.getReference(),
                            annotation,
                            AnnotationUtil.getOrderedAnnotationIDs(annotationListModel));

                    // The original is a distinct object filled from the returned annotation, so
                    // the current and original annotations are not the same instance.
                    Annotation newOriginal = new Annotation();
                    newOriginal.copy(newAnnotation);
                    input.setOriginalAnnotation(newOriginal);
                    input.setAnnotation(newAnnotation);

                    messageTarget.addInformationMessage("annotations",
                            TranslationUtil.getMessage("viewer.annotation.message.saved.single"));
                } catch (ValidationFailedException vfe) {
                    // Validation errors are joined with ", "; this catch has to precede the
                    // general one, and both rethrow.
                    messageTarget.addErrorMessage("annotations", CollectionUtil.elementsToString(vfe.getErrors(), ", "));
                    throw vfe;
                } catch (Exception e) {
                    messageTarget.addErrorMessage("annotations", TranslationUtil.getMessage("view.annotation.error.generic.save"));
                    throw e;
                }
            } finally {
                ongoingServerOpIndicator.setValue(false);
            }
            return null;
        }
    }
}
