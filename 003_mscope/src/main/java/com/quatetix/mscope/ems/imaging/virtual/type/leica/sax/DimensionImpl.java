/*
 * Holds sizeX, sizeY, r and ifd, which are always present, plus the optional z and c, built
 * through the nested Builder. build rejects any unset required value, while z and c stay null when
 * unset. hasZ and hasC report their presence, and getZ and getC fall back to 0.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;

class DimensionImpl implements Dimension {

    private final int sizeX;
    private final int sizeY;
    private final int r;
    private final int ifd;
    /**
     * z and c are nullable. getZ and getC return 0 both when the value is absent and when it was
     * set to 0, so hasZ and hasC are needed to tell the two apart.
     */
    private final Integer z;
    private final Integer c;

    private DimensionImpl(int sizeX, int sizeY, int r, int ifd, Integer z, Integer c) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.r = r;
        this.ifd = ifd;
        this.z = z;
        this.c = c;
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
    public int getR() {
        return this.r;
    }


    /** {@inheritDoc} */
    @Override
    public boolean hasZ() {
        return this.z != null;
    }


    /** {@inheritDoc} */
    @Override
    public int getZ() {
        return this.z != null ? this.z : 0;
    }


    /** {@inheritDoc} */
    @Override
    public boolean hasC() {
        return this.c != null;
    }


    /** {@inheritDoc} */
    @Override
    public int getC() {
        return this.c != null ? this.c : 0;
    }


    /** {@inheritDoc} */
    @Override
    public int getIfd() {
        return this.ifd;
    }

    /**
     * Every field is boxed so that null marks an unset value. Setters return this for chaining and
     * may be called in any order.
     */
    static class Builder implements com.quatetix.mscope.common.Builder<Dimension> {

        private Integer sizeX;
        private Integer sizeY;
        private Integer r;
        private Integer z;
        private Integer c;
        private Integer ifd;

        public Builder() { }

        public Builder setSizeX(Integer sizeX) {
            this.sizeX = sizeX;
            return this;
        }

        public Builder setSizeY(Integer sizeY) {
            this.sizeY = sizeY;
            return this;
        }

        public Builder setR(Integer r) {
            this.r = r;
            return this;
        }

        public Builder setZ(Integer z) {
            this.z = z;
            return this;
        }

        public Builder setC(Integer c) {
            this.c = c;
            return this;
        }

        public Builder setIfd(Integer  ifd) {
            this.ifd = ifd;
            return this;
        }

        /**
         * Declares IncompleteDataException explicitly, unlike the other builders' build methods.
         */
        @Override
        public Dimension build() throws IncompleteDataException {
            // The checks run in the order sizeX, sizeY, r, ifd, and only the first failure is
            // reported. For example, with only sizeX and sizeY set, the message is "Missing r
            // value" even though ifd is missing too.
            if (this.sizeX == null) {
                throw new IncompleteDataException("Missing sizeX value");
            }
            if (this.sizeY == null) {
                throw new IncompleteDataException("Missing sizeY value");
            }
            if (this.r == null) {
                throw new IncompleteDataException("Missing r value");
            }
            if (this.ifd == null) {
                throw new IncompleteDataException("Missing ifd value");
            }
            // The constructor takes ifd before z and c, which differs from the builder's field
            // order. Keep the argument order aligned with the constructor's signature when
            // editing.
            return new DimensionImpl(this.sizeX, this.sizeY, this.r, this.ifd, this.z, this.c);
        }

    }
}
