/*
 * Vetoes the thumbnail-trace-enabled parameter when the displayed slide's bottom magnification
 * fails the lower bound from LowerMagnificationBoundThumbnailPropogationRule. It observes the
 * displayed-media provider and re-notifies its own observers on each change, so listeners can ask
 * isVetoing again for the new slide. destroy detaches it from the provider.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.veto.AbstractVetoer;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

/**
 * Vetoes enabling trace thumbnails unless the bottom magnification of the
 * currently displayed {@link ClientVirtualImage} satisfies the lower
 * magnification bound (the minimum optical magnification for optical images).
 */
class LowerMagnificationBoundDisableAdapter extends AbstractVetoer<ThumbnailTraceStateParameter> {
    private final ObservableProvider<DisplayedSlideDescription> displayedMediaProvider;
    /**
     * This bound applies to optical slides only; digital slides are checked against the rule's
     * fixed digital minimum.
     */
    private final double minimumOpticalMagnification;

    public LowerMagnificationBoundDisableAdapter(ObservableProvider<DisplayedSlideDescription> displayedMediaProvider,
                                                 double minimumOpticalMagnification) {
        this.displayedMediaProvider = displayedMediaProvider;
        this.minimumOpticalMagnification = minimumOpticalMagnification;
        // currentImageObserver is already set at this point, because field initializers run before
        // the constructor body regardless of where they appear in the source.
        displayedMediaProvider.addObserver(currentImageObserver);
    }

    @Override
    public void destroy() {
        displayedMediaProvider.removeObserver(currentImageObserver);
        // Cleared after removal so this field no longer references the anonymous observer, which
        // holds a reference to this adapter.
        currentImageObserver = null;
        super.destroy();
    }

    @Override
    public boolean isVetoing(ParamId<Boolean, ThumbnailTraceStateParameter> parameter) {
        // The check is an identity comparison, and this adapter never vetoes any other parameter.
        if (parameter == ThumbnailTraceStateParameter.THUMBNAIL_TRACE_ENABLED_PARAMETER) {
            ClientVirtualImage virtualImage = displayedMediaProvider.getValue().getVirtualImage();
            // With a bound of 10, an optical slide whose bottom magnification is 20 passes, so
            // there is no veto; with a bottom magnification of 4 it fails, and enabling is vetoed.
            return !LowerMagnificationBoundThumbnailPropogationRule.isSatisfied(minimumOpticalMagnification,
                                                                                virtualImage.getPhysicalSlide()
                                                                                            .getBottomMagnification(),
                                                                                virtualImage.getPhysicalSlide()
                                                                                            .getMagnificationType());
        }
        return false;
    }

    private ProviderObserver<DisplayedSlideDescription> currentImageObserver =
        new ProviderObserver<DisplayedSlideDescription>() {
            @Override
            public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                                         DisplayedSlideDescription parameter) {
                // Notifies without looking at the new value, because isVetoing reads the current
                // slide itself.
                notifyObservers();
            }
        };

}
