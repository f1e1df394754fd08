package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.emapiclient.imagebox.SettableTaggedImageBox;
import com.quatetix.mscope.imaging.idd.TaggedImage;

/**
 * Sets the result buffered image into a {@link SettableTaggedImageBox} when the result becomes
 * available.
 *
 * @param <S>
 *            the tag type
 */
public class ImageBoxResultHandler<S> implements ResultHandler<TaggedImage<S>>
{
    private final SettableTaggedImageBox<S> imageBox;

    /**
     * Constructor.
     *
     * @param imageBox
     *            the image box
     */
    public ImageBoxResultHandler(SettableTaggedImageBox<S> imageBox)
    {
        this.imageBox = imageBox;
    }

    @Override
    public void handleResult(TaggedImage<S> result)
    {
        // A null result, as DecodingProcess returns for null input, leaves the box untouched; a
        // result whose image is null is still set.
        if (result != null)
        {
            imageBox.setImage(result.getImage(), result.getTag());
        }
    }
}
