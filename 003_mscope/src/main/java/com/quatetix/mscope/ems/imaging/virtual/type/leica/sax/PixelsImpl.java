/*
 * Holds the pixel size, optional projection plane and dimension list of a Leica image. Values are
 * assembled by the nested Builder, which both SCN handlers fill from pixels and dimension
 * elements. The only constructor is private and is called solely from build after its checks, so
 * every instance has both sizes and at least one dimension.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;

import java.util.LinkedList;
import java.util.List;

class PixelsImpl implements Pixels {

    private final int sizeX;
    private final int sizeY;
    /**
     * Null means the attribute was absent; the version-one handler never sets it, so its Pixels
     * always report no projection.
     */
    private final Integer projectionZ;
    private final List<Dimension> dimensions;

    private PixelsImpl(int sizeX, int sizeY, Integer projectionZ, List<Dimension> dimensions) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.projectionZ = projectionZ;
        this.dimensions = dimensions;
    }

    @Override
    public int getSizeX() {
        return sizeX;
    }

    @Override
    public int getSizeY() {
        return sizeY;
    }

    @Override
    public boolean hasProjectionZ() {
        return projectionZ != null;
    }

    @Override
    public int getProjectionZ() {
        // Returns 0 when absent, so callers should check hasProjectionZ to tell a real plane 0
        // from no value.
        return projectionZ != null ? projectionZ : 0;
    }

    @Override
    public int getDimensionCount() {
        return dimensions.size();
    }

    @Override
    public Iterable<Dimension> getDimensions() {
        return dimensions;
    }

    static class Builder implements com.quatetix.mscope.common.Builder<Pixels> {
        /**
         * This list is handed to PixelsImpl itself rather than copied, so dimensions added to the
         * same builder after build also appear in the built object.
         */
        private final List<Dimension> dimensions = new LinkedList<>();
        private Integer sizeX;
        private Integer sizeY;
        private Integer projectionZ;

        public Builder() {
        }

        public Builder setSizeX(Integer sizeX) {
            this.sizeX = sizeX;
            return this;
        }

        public Builder setSizeY(Integer sizeY) {
            this.sizeY = sizeY;
            return this;
        }

        public Builder setProjectionZ(Integer projectionZ) {
            this.projectionZ = projectionZ;
            return this;
        }

        public Builder addDimension(Dimension dimension) {
            this.dimensions.add(dimension);
            return this;
        }

        @Override
        public Pixels build() {
            // Checks run in order sizeX, sizeY, dimensions, and only the first missing item is
            // reported. For example, a pixels tag with both sizes but no dimension children fails
            // with "Missing dimension".
            if (sizeX == null) {
                throw new IncompleteDataException("Missing sizeX value");
            }
            if (sizeY == null) {
                throw new IncompleteDataException("Missing sizeY value");
            }
            if (dimensions.isEmpty()) {
                throw new IncompleteDataException("Missing dimension");
            }
            // The null checks above guarantee that unboxing sizeX and sizeY to int here cannot
            // throw.
            return new PixelsImpl(sizeX, sizeY, projectionZ, dimensions);
        }
    }
}
