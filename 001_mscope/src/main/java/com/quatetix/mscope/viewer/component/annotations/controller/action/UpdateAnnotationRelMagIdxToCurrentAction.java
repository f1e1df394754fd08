/*
 * Action that records the viewer's current relative magnification index on the active annotation;
 * the work itself is done by UpdateAnnotationRelMagIdxToCurrentActionExecution through
 * SingleAnnotationActionNoParam. It also watches the painted image position and the active
 * annotation, and notifies its own observers when the current index or the annotation's stored
 * index changes. The title shows the stored magnification when one exists. Observers are
 * registered in the constructor and removed only by destroy, so destroy must be called when the
 * action is discarded.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.viewer.component.annotations.ActiveAnnotationObservable;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class UpdateAnnotationRelMagIdxToCurrentAction
extends SingleAnnotationActionNoParam
{
    private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
    private final ObservableProvider<PaintedImagePosition> imagePositionProvider;
    private final ActiveAnnotationObservable annotationObservable;
    /**
     * Last index seen from the image position. Because it starts at 0, a first position whose
     * index is also 0 raises no notification.
     */
    private double currentRelMagIdx = 0;
    
    UpdateAnnotationRelMagIdxToCurrentAction(
            EnumActionIdentifierNoParam<AnnotationAction> identifier,
            ObservableProvider<PaintedImagePosition> imagePositionProvider,
            Provider<DisplayedSlideDescription> mediaDescriptionProvider,
            ObservableProvider<AnnotationModel> annotationProvider,
            ActionNGVetoer ... vetoers
        )
    {
        super(identifier, new UpdateAnnotationRelMagIdxToCurrentActionExecution(imagePositionProvider), annotationProvider, vetoers);
        
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        this.imagePositionProvider = imagePositionProvider;
        annotationObservable = new ActiveAnnotationObservable(annotationProvider);
        
        // The field initializer for imagePositionObserver runs before this constructor body, so
        // the observer is already set when it is registered here.
        imagePositionProvider.addObserver(imagePositionObserver);
        annotationObservable.addObserver(new SingleParameterObserver<ActiveAnnotationObservable, AnnotationModel>()
        {
            // Last stored index seen for the active annotation. The value -1 also covers the case
            // of no active annotation.
            private volatile double relmagidx = -1;
            @Override
            public void observableUpdate(ActiveAnnotationObservable observable, AnnotationModel parameter)
            {
                double _relmagidx = parameter != null
                        ? parameter.getAnnotation().getRelMagIdx()
                        : -1;

                // Notifies only on a change. Switching from an annotation with index 2 to none
                // (-1) notifies, while switching between two annotations both at 2 does not.
                if (relmagidx != _relmagidx)
                {
                    relmagidx = _relmagidx;
                    notifyObservers();
                }
            }
        });
    }
    
    @Override
    public void destroy()
    {
        try
        {
            // These steps sit inside the try so that super.destroy in the finally block still runs
            // if unregistering throws.
            imagePositionProvider.removeObserver(imagePositionObserver);
            imagePositionObserver = null;
            annotationObservable.destroy();
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public String getTitle()
    {
        AnnotationModel annotationModel = annotationObservable.getActiveAnnotation();
        // Falls back to the plain title when no annotation is active or it has no stored index.
        // Otherwise the index is formatted as a magnification against the displayed slide's
        // virtual image.
        if (annotationModel != null && annotationModel.hasRelMagIdx())
            return String.format("%s (%s)",
                super.getTitle(),
                VirtualImageUtils.getFormattedMagnification(annotationModel.getAnnotation().getRelMagIdx(), mediaDescriptionProvider.getValue().getVirtualImage())
            );
        
        return super.getTitle();
    }
    
    private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>()
    {
        @Override
        public void observableUpdate(
                ObservableProvider<PaintedImagePosition> observable,
                PaintedImagePosition parameter)
        {
            // Compares against the cached index, so repeated positions on a layer with the same
            // index raise no notification.
            if (currentRelMagIdx != parameter.getLayer().getRelativeMagnificationIndex())
            {
                currentRelMagIdx = parameter.getLayer().getRelativeMagnificationIndex();
                notifyObservers();
            }
        }
    };
}
