/*
 * Holds a device model and an optional version, built through the nested Builder, which requires
 * only the model.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Device;

class DeviceImpl implements Device {

    private final String model;
    /**
     * Null when no version was supplied; hasVersion reports this, and getVersion then returns
     * null.
     */
    private final String version;

    private DeviceImpl(String model, String version) {
        this.model = model;
        this.version = version;
    }

    /** {@inheritDoc} */
    @Override
    public String getModel() {
        return this.model;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasVersion() {
        return this.version != null;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    static class Builder implements com.quatetix.mscope.common.Builder<Device> {

        private String model;
        private String version;

        public Builder() { }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        @Override
        public Device build() {
            // The model is the only required value. For example, a builder with only a version set
            // fails with "Missing model value".
            if (this.model == null) {
                throw new IncompleteDataException("Missing model value");
            }
            return new DeviceImpl(this.model, this.version);
        }

    }
}
