/*
 * Declares an image producer that can also be destroyed, plus one shared do-nothing instance;
 * ImageProducerFactoryImpl returns that instance when no instantiator suits a slide, so callers
 * receive an object rather than null.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;

/**
 * An image producer that may be managed, i.e. have a "responsible entity".
 *
 */
public interface ManageableImageProducer extends ExplicitImageProducer, Destroyable {

    /**
     * Each method here either does nothing or returns another empty constant, so this instance
     * never paints, reports progress or notifies anyone.
     */
    ManageableImageProducer NO_MANAGEABLE_IMAGE_PRODUCER = new ManageableImageProducer() {
        @Override
        public void destroy() {

        }

        @Override
        public MediaReference getMediaReference() {
            // Returns the empty media reference rather than null.
            return MediaReference.NO_MEDIA_REFERENCE;
        }

        public void suspend() {

        }

        @Override
        public void startDragging() {

        }

        @Override
        public void endDragging() {

        }

        @Override
        public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
            return ProgressionProvider.NO_PROGRESSION_PROVIDER;
        }

        @Override
        public TaggedImageBox<PaintedImagePosition> getImageBox() {
            return NO_IMAGE_BOX;
        }

        // Ignores the request, so no READY_FOR_PRODUCTION or error event ever follows a call.
        @Override
        public void produceImage(RequestedImagePosition requestedImagePosition, ImageSelection imageSelection) {

        }

        // The observer is not stored, which leaves removeObserver nothing to remove.
        @Override
        public void addObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> singleParameterObserver) {

        }

        @Override
        public void removeObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> singleParameterObserver) {

        }
    };
}
