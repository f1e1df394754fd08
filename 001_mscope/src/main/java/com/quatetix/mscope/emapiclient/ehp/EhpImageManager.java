/*
 * Joins two image-box contracts in one type: reading is keyed by PaintedImagePosition with
 * EhpPaintedImagePosition tags, and writing takes EhpRequestedImagePosition requests that yield
 * EhpPaintedImagePosition tags.
 */
package com.quatetix.mscope.emapiclient.ehp;

import com.quatetix.mscope.emapiclient.ehp.producer.EhpPaintedImagePosition;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.emapiclient.imagebox.BoxedTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;

public interface EhpImageManager extends BoxedTaggedImageBox<PaintedImagePosition, EhpPaintedImagePosition>, WritableTaggedImageBox<EhpRequestedImagePosition, EhpPaintedImagePosition> {

    /**
     * Fixes the loaner's generic parameters to the Ehp request and painted types, so callers can
     * name it without repeating them.
     */
    interface TaggedWriteLoaner extends WritableTaggedImageBox.TaggedWriteLoaner<EhpRequestedImagePosition, EhpPaintedImagePosition> {}
}
