/*
 * Supplies the current frame number, which is the stack position of the media referenced by the
 * displayed slide, looked up in the viewer media set. The provider listens to both the slide
 * description provider and the media set provider. A change in either one only calls valueChanged,
 * and the number itself is recomputed on each getValue. destroy detaches both listeners before the
 * superclass cleanup.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;

import org.apache.log4j.Logger;

public class CurrentFrameProvider extends AbstractObservableProvider<Integer> {
    private static final Logger LOGGER = Logger.getLogger(CurrentFrameProvider.class);
    private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;
    private final ObservableProvider<ViewerMediaSet> mediaSetProvider;

    public CurrentFrameProvider(ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider, ObservableProvider<ViewerMediaSet> mediaSetProvider) {
        this.slideDescriptionProvider = slideDescriptionProvider;
        this.mediaSetProvider = mediaSetProvider;

        // The observer fields are assigned by their initializers before this constructor body
        // runs, so both are non-null when they are registered.
        slideDescriptionProvider.addObserver(slideDescriptionObserver);
        mediaSetProvider.addObserver(mediaSetObserver);
    }

    @Override
    public void destroy() {
        try {
            slideDescriptionProvider.removeObserver(slideDescriptionObserver);
            slideDescriptionObserver = null;

            mediaSetProvider.removeObserver(mediaSetObserver);
            mediaSetObserver = null;
        } finally {
            // The superclass cleanup runs even if removing a listener throws.
            super.destroy();
        }
    }

    @Override
    public Integer getValue() {
        try {
            DisplayedSlideDescription slideDescription = slideDescriptionProvider.getValue();

            GlobalMediaIdentifier globalMediaIdentifier = slideDescription.getSlideMediaReference().getGlobalMediaIdentifier();

            ViewerMediaSet viewerMediaSet = mediaSetProvider.getValue();

            int stackPosition = viewerMediaSet.getMedia(globalMediaIdentifier).getStackPosition();

            // A negative stack position is clamped, so a stack position of -1 is reported as frame
            // 0.
            return Math.max(stackPosition, 0);
        } catch (Exception e) {
            LOGGER.error("Can not obtain value from current frame provider.", e);
            return 0;
        }
    }

    private ProviderObserver<DisplayedSlideDescription> slideDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {
        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            // Only signals a change; observers fetch the new frame through getValue.
            valueChanged();
        }
    };

    private ProviderObserver<ViewerMediaSet> mediaSetObserver = new ProviderObserver<ViewerMediaSet>() {
        @Override
        public void observableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
            valueChanged();
        }
    };
}
