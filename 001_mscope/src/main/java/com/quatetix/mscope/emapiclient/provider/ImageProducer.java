/*
 * Contract for an observable image producer. Observers receive ImageProductionEvent notifications,
 * the produced image is read from a tagged image box, data acquisition progress comes from an
 * observable provider, and callers bracket drags with startDragging and endDragging.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.emapiclient.imagebox.ImageBoxObserver;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxObserver;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;

public interface ImageProducer extends Observable<SingleParameterObserver<ImageProducer, ImageProductionEvent>>
{
    TaggedImageBox<PaintedImagePosition> getImageBox();

    ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider();

    void startDragging();

    void endDragging();

    /**
     * Empty image box that can be used wherever a box is required. It never holds an image,
     * reports NO_PAINTED_IMAGE_POSITION as its tag, never calls a loaner back, and ignores
     * observer registration and removal.
     */
    public static final TaggedImageBox<PaintedImagePosition> NO_IMAGE_BOX = new TaggedImageBox<PaintedImagePosition>()
    {
        @Override
        public PaintedImagePosition getCurrentTag()
        {
            return PaintedImagePosition.NO_PAINTED_IMAGE_POSITION;
        }

        // Does nothing, so a loaner waiting for an image is never called.
        @Override
        public void loanImage(ImageBox.Loaner loaner)
        {

        }

        @Override
        public void loanImage(TaggedImageBox.TaggedLoaner<? super PaintedImagePosition> loaner)
        {

        }

        @Override
        public boolean hasImage()
        {
            return false;
        }

        @Override
        public void addObserver(ImageBoxObserver observer)
        {

        }

        @Override
        public void removeObserver(ImageBoxObserver observer)
        {

        }

        @Override
        public void addObserver(TaggedImageBoxObserver<PaintedImagePosition> observer)
        {

        }

        @Override
        public void removeObserver(TaggedImageBoxObserver<PaintedImagePosition> observer)
        {

        }
    };

}
