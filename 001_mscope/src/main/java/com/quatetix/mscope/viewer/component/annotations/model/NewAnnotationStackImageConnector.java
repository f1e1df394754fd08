package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;

/**
 * Sets the first and last frames of the active annotation to the current frame if it is not yet
 * drawn.
 */
public class NewAnnotationStackImageConnector implements Destroyable {

    private final ObservableProvider<Integer> currentFrameProvider;
    private final Provider<AnnotationModel> activeAnnotationProvider;

    public NewAnnotationStackImageConnector(ObservableProvider<Integer> currentFrameProvider,
            Provider<AnnotationModel> activeAnnotationProvider) {
        this.currentFrameProvider = currentFrameProvider;
        this.activeAnnotationProvider = activeAnnotationProvider;

        // The observer field's initializer runs before this body, so it is set here. It stays
        // registered until destroy().
        currentFrameProvider.addObserver(currentFrameObserver);
    }

    @Override
    public void destroy() {
        currentFrameProvider.removeObserver(currentFrameObserver);
        currentFrameObserver = null;
    }

    private ProviderObserver<Integer> currentFrameObserver = new ProviderObserver<Integer>() {
        @Override
        public void observableUpdate(ObservableProvider<Integer> observable, Integer parameter) {
            // With no active annotation, frame changes are ignored.
            AnnotationModel activeAnnotation = activeAnnotationProvider.getValue();
            //Only an annotation that is not drawn yet takes the current frame as its range
            if (activeAnnotation != null &&
                    !activeAnnotation.getAnnotation().getShape().isDrawn()) {
                // Both bounds get the same frame, so a new annotation covers only the current
                // frame. Once drawn, later frame changes leave its range alone.
                activeAnnotation.setFirstFrame(parameter);
                activeAnnotation.setLastFrame(parameter);
            }
        }
    };
}
