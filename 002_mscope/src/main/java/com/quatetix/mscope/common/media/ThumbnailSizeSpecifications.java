package com.quatetix.mscope.common.media;

/**
 * Size specification used in generating thumbnails, given either as a size identifier or as a pixel size.
 *
 */
public class ThumbnailSizeSpecifications {
    /**
     * The thumbnail size identifier
     */
    String sizeIdentifier = null;

    /**
     * The size of the generated thumbnail image
     */
    int size = -1;

    /**
     * Create the ThumbnailSizeSpecifications from a size identifier
     *
     * @param sizeIdentifier
     */
    public ThumbnailSizeSpecifications(String sizeIdentifier) {
        this.sizeIdentifier = sizeIdentifier;
    }


    /**
     * Only one of size or sizeIdentifier is ever set. The other stays at -1 or null, which marks
     * it as not given.
     */
    public ThumbnailSizeSpecifications(int size) {
        this.size = size;
    }

    public ThumbnailSizeSpecifications(int width, int height) {
        // Keeps the longer side, so 800 x 600 gives 800.
        this.size = Math.max(width, height);
    }


    public int getSize() {
        return size;
    }

    public String getSizeIdentifier() {
        return sizeIdentifier;
    }

    @Override
    public String toString() {
        return "ThumbnailSizeSpecifications{" +
                "sizeIdentifier='" + sizeIdentifier + '\'' +
                ", size=" + size +
                '}';
    }
}
