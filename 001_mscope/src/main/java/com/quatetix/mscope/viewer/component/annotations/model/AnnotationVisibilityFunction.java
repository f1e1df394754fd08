/*
 * Decides whether an annotation model should be drawn. The display-context check runs first, and
 * for stack media a frame-range test against the displayed slide's stack position follows. The
 * function listens to the displayed-slide provider and re-notifies its own observers on every
 * slide change, so consumers re-evaluate visibility. destroy detaches that listener, and convert
 * delegates to evaluate so one rule serves both interfaces.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

/**
 * A composite function for handling visibility. Provides the base visibility function for
 * evaluating if an annotation is in the current {@link ViewerImageDisplayContext}. In addition, for
 * stack {@link Media} it hides annotations whose frame range does not contain the stack position of
 * the displayed slide.
 */
public class AnnotationVisibilityFunction extends AbstractNoParameterObservable<Function<AnnotationModel, Boolean>> implements Converter<AnnotationModel, Boolean>, Function<AnnotationModel, Boolean> {

    /**
     * Function that hides every annotation; its observer methods do nothing because its result can
     * never change.
     */
    public static final Function<AnnotationModel, Boolean> NO_ANNOTATION_VISIBILITY_FUNCTION = 
            new Function<AnnotationModel, Boolean>() {
        @Override
        public Boolean evaluate(AnnotationModel input) {
            return false;
        }

        @Override
        public void addObserver(
                NoParameterObserver<Function<AnnotationModel, Boolean>> observer) { }

        @Override
        public void removeObserver(
                NoParameterObserver<Function<AnnotationModel, Boolean>> observer) { }
    };

    private final ViewerImageDisplayContext context;
    private final Provider<Media> mediaProvider;
    private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;
    private final Provider<ViewerMediaSet> mediaSetProvider;

    public AnnotationVisibilityFunction(
            ViewerImageDisplayContext context,
            Provider<Media> mediaProvider,
            ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider,
            Provider<ViewerMediaSet> mediaSetProvider) {
        this.context = context;
        this.mediaProvider = mediaProvider;

        this.slideDescriptionProvider = slideDescriptionProvider;
        this.mediaSetProvider = mediaSetProvider;

        // Field initializers run before the constructor body, so slideDescriptionObserver is
        // already assigned here even though it is declared further down.
        slideDescriptionProvider.addObserver(slideDescriptionObserver);
    }

    @Override
    public void destroy() {
        // The removal sits in try so that super.destroy runs even if unregistering throws.
        try {
            slideDescriptionProvider.removeObserver(slideDescriptionObserver);
            slideDescriptionObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public Boolean evaluate(AnnotationModel input) {
        //Check the context
        if (input == null || !input.isVisible(context)) {
            return false;
        }

        Media media = mediaProvider.getValue();

        // Only stack media are restricted by frame range; either bound may be unset (negative).
        long firstFrame = input.getAnnotation().getFirstFrame();
        long lastFrame = input.getAnnotation().getLastFrame();
        // An unset bound is negative, so an annotation with both bounds negative, or any
        // annotation on non-stack media, is visible on every frame.
        if (!media.isStack() || (firstFrame < 0 && lastFrame < 0)) {
            return true;
        }

        ViewerMediaSet mediaSet = mediaSetProvider.getValue();

        // Reads the stack position from the media of the slide being displayed, looked up in the
        // media set by its global identifier.
        Media slideMedia = mediaSet.getMedia(
                slideDescriptionProvider.getValue().getSlideMediaReference().getGlobalMediaIdentifier());

        int stackPosition = slideMedia.getStackPosition();
        // Bounds are inclusive and each is skipped when negative: with first 3 and last 7,
        // position 5 is visible and 8 is hidden; with first -1 and last 4, positions 0 to 4 are
        // visible.
        return (firstFrame < 0 || stackPosition >= firstFrame)
                && (lastFrame < 0 || stackPosition <= lastFrame);
    }

    @Override
    public Boolean convert(AnnotationModel source) {
        return evaluate(source);
    }
    
    private ProviderObserver<DisplayedSlideDescription> slideDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {
        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter){
            // The function passes itself as the parameter, so observers get the function to re-run
            // for the new slide.
            AnnotationVisibilityFunction.this.notifyObservers(AnnotationVisibilityFunction.this);
        }
    };
}
