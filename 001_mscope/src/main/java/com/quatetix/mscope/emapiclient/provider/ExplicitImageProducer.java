/*
 * Producer driven by explicit requests for an image at a position and selection; it also exposes
 * the media reference it draws from.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;

public interface ExplicitImageProducer extends ImageProducer
{
    void produceImage(RequestedImagePosition position, ImageSelection imageSelection);

    MediaReference getMediaReference();
}
