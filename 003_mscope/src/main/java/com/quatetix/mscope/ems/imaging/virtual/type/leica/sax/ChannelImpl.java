/*
 * Holds one channel's values, created only through the nested Builder. Index, name and rgb are
 * required, so the builder rejects any of them that is unset. Counterstain and spacingZ are
 * optional and stored as nullable boxes: the has* methods report whether each was given, and the
 * get* methods fall back to false or 0 when it was not.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;

class ChannelImpl implements Channel {

    private final int index;
    private final String name;
    private final int rgb;
    /**
     * Null means no counterstain value was supplied, and getCounterStain then returns false.
     * Callers must check hasCounterStain to tell an absent value from an explicit false.
     */
    private final Boolean counterStain;
    /**
     * Null means no spacing was supplied, and getSpacingZ then returns 0. An explicit 0 and an
     * absent value read the same, so hasSpacingZ is the only way to tell them apart.
     */
    private final Integer spacingZ;

    /**
     * Private, so instances come only from Builder.build, after the required fields have been
     * checked.
     */
    private ChannelImpl(int index, String name, int rgb, Boolean counterStain, Integer spacingZ) {
        this.index = index;
        this.name = name;
        this.rgb = rgb;
        this.counterStain = counterStain;
        this.spacingZ = spacingZ;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return this.index;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public int getRgb() {
        return this.rgb;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasCounterStain() {
        return this.counterStain != null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getCounterStain() {
        return this.counterStain != null ? this.counterStain : false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasSpacingZ() {
        return this.spacingZ != null;
    }

    /** {@inheritDoc} */
    @Override
    public int getSpacingZ() {
        return this.spacingZ != null ? this.spacingZ : 0;
    }

    /**
     * Every field is boxed, so null marks a value that has not been set yet. Each setter returns
     * this, which lets calls be chained before build.
     */
    static class Builder implements com.quatetix.mscope.common.Builder<Channel> {

        private Integer index;
        private String name;
        private Integer rgb;
        private Boolean counterStain;
        private Integer spacingZ;

        public Builder() { }

        public Builder setIndex(Integer index) {
            this.index = index;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setRgb(Integer rgb) {
            this.rgb = rgb;
            return this;
        }

        public Builder setCounterStain(Boolean counterStain) {
            this.counterStain = counterStain;
            return this;
        }

        public Builder setSpacingZ(Integer spacingZ) {
            this.spacingZ = spacingZ;
            return this;
        }

        @Override
        public Channel build() {
            // The checks run in order index, name, rgb, and only the first missing value is
            // reported. For example, a builder with only a name set fails with "Missing index
            // value".
            if (this.index == null) {
                throw new IncompleteDataException("Missing index value");
            }
            if (this.name == null) {
                throw new IncompleteDataException("Missing name value");
            }
            if (this.rgb == null) {
                throw new IncompleteDataException("Missing rgb value");
            }
            // index and rgb are unboxed into the constructor's int parameters here; the checks
            // above have already ruled out null for both.
            return new ChannelImpl(this.index, this.name, this.rgb, this.counterStain, this.spacingZ);
        }

    }
}
