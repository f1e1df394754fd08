/*
 * Holds one collection's name, uuid and pixel size, an optional barcode and OCR text, and ordered
 * lists of images and metadata. The nested Builder takes scalar values through setters and
 * accumulates images and metadata through add calls. build then requires name, uuid, both sizes
 * and at least one image before it creates the immutable-field instance. Getters return the stored
 * values directly, and the lists are exposed as Iterables in the order their items were added.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Collection;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Metadata;

import java.util.LinkedList;
import java.util.List;

class CollectionImpl implements Collection {

    private final String name;
    private final String uuid;
    /**
     * Declared as Integer but always assigned from the constructor's int parameters, so getSizeX
     * and getSizeY never unbox a null.
     */
    private final Integer sizeX;
    private final Integer sizeY;
    /**
     * barcode and ocr stay null when not supplied. hasBarcode and hasOCR report their presence,
     * and the getters return null when they are absent, with no default.
     */
    private final String barcode;
    private final String ocr;
    /**
     * Keeps images in the order addImage was called; build guarantees the list holds at least one
     * entry.
     */
    private final List<Image> images;
    /**
     * May be empty, because build places no requirement on metadata.
     */
    private final List<Metadata> metadata;

    private CollectionImpl(String name, String uuid, int sizeX, int sizeY,
                           String barcode, String ocr, List<Image> images,
                           List<Metadata> metadata) {
        this.name = name;
        this.uuid = uuid;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.barcode = barcode;
        this.ocr = ocr;
        this.images = images;
        this.metadata = metadata;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public String getUUID() {
        return this.uuid;
    }

    /** {@inheritDoc} */
    @Override
    public int getSizeX() {
        return this.sizeX;
    }

    /** {@inheritDoc} */
    @Override
    public int getSizeY() {
        return this.sizeY;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasBarcode() {
        return this.barcode != null;
    }

    /** {@inheritDoc} */
    @Override
    public String getBarcode() {
        return this.barcode;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasOCR() {
        return this.ocr != null;
    }

    /** {@inheritDoc} */
    @Override
    public String getOCR() {
        return this.ocr;
    }

    /** {@inheritDoc} */
    @Override
    public int getImageCount() {
        // Taken from the list size, so it is at least 1 for any instance that build produced.
        return this.images.size();
    }

    /** {@inheritDoc} */
    @Override
    public Iterable<Image> getImages() {
        return this.images;
    }

    /** {@inheritDoc} */
    @Override
    public int getMetadataCount() {
        return this.metadata.size();
    }

    /** {@inheritDoc} */
    @Override
    public Iterable<Metadata> getMetadata() {
        return this.metadata;
    }

    /**
     * Scalar fields use null to mean unset. The two lists start empty and only ever grow through
     * addImage and addMetadata.
     */
    static class Builder implements com.quatetix.mscope.common.Builder<Collection> {

        private String name;
        private String uuid;
        private Integer sizeX;
        private Integer sizeY;
        private String barcode;
        private String ocr;
        /**
         * LinkedList keeps insertion order, and that order is what getImages and getMetadata later
         * iterate.
         */
        private final List<Image> images = new LinkedList<>();
        private final List<Metadata> metadata = new LinkedList<>();

        public Builder() { }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setSizeX(Integer sizeX) {
            this.sizeX = sizeX;
            return this;
        }

        public Builder setSizeY(Integer sizeY) {
            this.sizeY = sizeY;
            return this;
        }

        public Builder setBarcode(String barcode) {
            this.barcode = barcode;
            return this;
        }

        public Builder setOcr(String ocr) {
            this.ocr = ocr;
            return this;
        }

        /**
         * Appends to the end of the list, so calling it several times records several images in
         * call order.
         */
        public Builder addImage(Image image) {
            this.images.add(image);
            return this;
        }

        public Builder addMetadata(Metadata metadata) {
            this.metadata.add(metadata);
            return this;
        }

        @Override
        public Collection build() {
            // The checks run in the order name, uuid, sizeX, sizeY, images, and only the first
            // failure is reported. For example, a builder with a name and uuid but no sizes fails
            // with "Missing sizeX value".
            if (this.name == null) {
                throw new IncompleteDataException("Missing name value");
            }
            if (this.uuid == null) {
                throw new IncompleteDataException("Missing uuid value");
            }
            if (this.sizeX == null) {
                throw new IncompleteDataException("Missing sizeX value");
            }
            if (this.sizeY == null) {
                throw new IncompleteDataException("Missing sizeY value");
            }
            // Even with every scalar field set, a builder that never received addImage fails here.
            if (this.images.isEmpty()) {
                throw new IncompleteDataException("Missing image");
            }
            // sizeX and sizeY are unboxed into int parameters; the null checks above have already
            // excluded null for both.
            return new CollectionImpl(this.name, this.uuid, this.sizeX, this.sizeY,
                                      this.barcode, this.ocr, this.images, this.metadata);
        }

    }
}
