/*
 * Holds one immutable name/value pair. The constructor is private, so instances come only from the
 * nested Builder, which passes on whatever it holds; a setter that was never called leaves its
 * value null.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Metadata;

/**
 * A name/value pair of a collection's metadata element.
 */
class MetadataImpl implements Metadata {

    private final String name;
    private final String value;

    private MetadataImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public String getValue() {
        return this.value;
    }

    static class Builder implements com.quatetix.mscope.common.Builder<Metadata> {

        private String name;
        private String value;

        public Builder() { }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Each call makes a new instance from the current fields, so one builder can be reused or
         * changed between builds.
         */
        @Override
        public Metadata build() {
            return new MetadataImpl(this.name, this.value);
        }
    }
}
