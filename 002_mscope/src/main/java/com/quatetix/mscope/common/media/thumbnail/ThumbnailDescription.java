package com.quatetix.mscope.common.media.thumbnail;

/**
 * Description/label pair for a thumbnail.
 */
public interface ThumbnailDescription {

    /**
     * The label displayed in the view
     *
     * @return a non-null string.
     */
    String getLabel();

    /**
     * Additional description of the label that may be helpful in understanding the thumbnail
     *
     * @return a non-null string
     */
    String getDescription();
}
