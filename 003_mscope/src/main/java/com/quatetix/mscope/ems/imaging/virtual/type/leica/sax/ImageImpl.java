/*
 * Gathers one image's name, uuid and creation date text together with its Device, Pixels, View and
 * ScanSettings objects, which are built elsewhere and passed in. The nested Builder collects these
 * seven values through chained setters in any order. build refuses to create an instance unless
 * all seven are non-null, so every getter on a built image returns a non-null value.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Device;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

class ImageImpl implements Image {

    private final String name;
    private final String uuid;
    /**
     * Kept as the raw string it was given; this class neither parses it nor checks its format.
     */
    private final String creationDate;
    private final Device device;
    private final Pixels pixels;
    private final View view;
    private final ScanSettings scanSettings;

    /**
     * Private, so instances come only from Builder.build, after all seven values have been checked
     * for null.
     */
    private ImageImpl(String name, String uuid, String creationDate,
                      Device device, Pixels pixels, View view, ScanSettings scanSettings) {
        this.name = name;
        this.uuid = uuid;
        this.creationDate = creationDate;
        this.device = device;
        this.pixels = pixels;
        this.view = view;
        this.scanSettings = scanSettings;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public String getUuid() {
        return this.uuid;
    }

    /** {@inheritDoc} */
    @Override
    public String getCreationDate() {
        return this.creationDate;
    }

    /** {@inheritDoc} */
    @Override
    public Device getDevice() {
        return this.device;
    }

    /** {@inheritDoc} */
    @Override
    public Pixels getPixels() {
        return this.pixels;
    }

    /** {@inheritDoc} */
    @Override
    public View getView() {
        return this.view;
    }

    /** {@inheritDoc} */
    @Override
    public ScanSettings getScanSettings() {
        return this.scanSettings;
    }

    static class Builder implements com.quatetix.mscope.common.Builder<Image> {

        /**
         * The explicit null initialisers match Java's defaults; null means a value has not been
         * set yet.
         */
        private String name = null;
        private String uuid = null;
        private String creationDate = null;
        private Device device = null;
        private Pixels pixels = null;
        private View view = null;
        private ScanSettings scanSettings = null;

        public Builder() { }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setCreationDate(String creationDate) {
            this.creationDate = creationDate;
            return this;
        }

        /**
         * Stores the reference as given. Calling a setter again with null clears the value, and
         * build will then fail for it.
         */
        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public Builder setPixels(Pixels pixels) {
            this.pixels = pixels;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setScanSettings(ScanSettings scanSettings) {
            this.scanSettings = scanSettings;
            return this;
        }

        @Override
        public Image build() {
            // The checks run in the order name, uuid, creationDate, device, pixels, view,
            // scanSettings, and only the first missing value is reported. For example, a builder
            // with every value set except device and view fails with "Missing device".
            if (this.name == null) {
                throw new IncompleteDataException("Missing name value");
            }
            if (this.uuid == null) {
                throw new IncompleteDataException("Missing uuid value");
            }
            if (this.creationDate == null) {
                throw new IncompleteDataException("Missing creation date value");
            }
            if (this.device == null) {
                throw new IncompleteDataException("Missing device");
            }
            if (this.pixels == null) {
                throw new IncompleteDataException("Missing pixels");
            }
            if (this.view == null) {
                throw new IncompleteDataException("Missing view");
            }
            if (this.scanSettings == null) {
                throw new IncompleteDataException("Missing scan settings");
            }
            // Every argument passed here is non-null, because each check above returns early by
            // throwing.
            return new ImageImpl(this.name, this.uuid, this.creationDate,
                                 this.device, this.pixels, this.view, this.scanSettings);
        }

    }
}
