package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderingContext;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.text.NumberFormat;

/**
 * Exposes a minimum of functionality and information required
 * by handlers that need to handle an interactive image display.
 *<p>
 */
public interface ImageDisplayContext extends ImageRenderingContext
{

    /**
     * Image box tagged with its painted position. The provider below reports changes to that
     * position.
     */
    TaggedImageBox<PaintedImagePosition> getImageBox();

    ObservableProvider<PaintedImagePosition> getDisplayedImagePositionProvider();

    /**
     * Number formats for displaying length values and area values.
     */
    NumberFormat getLengthFormat();

    NumberFormat getAreaFormat();

    ImageOverlaysRenderer getImageOverlaysRenderer();


}
