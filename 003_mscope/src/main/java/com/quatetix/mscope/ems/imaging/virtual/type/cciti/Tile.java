package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

/**
 * One tile element of a level: its grid position and the byte range of its image data in the
 * level's data file.
 */
class Tile {
    private final int x;
    private final int y;
    private final long offset;
    private final long size;

    Tile(int x, int y, long offset, long size) {
        this.x = x;
        this.y = y;
        this.offset = offset;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }

    /**
     * Fields that are never set stay 0, as in the level builder.
     */
    static class Builder implements com.quatetix.mscope.common.Builder<Tile> {
        private int x;
        private int y;
        private long offset;
        private long size;

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        @Override
        public Tile build() {
            return new Tile(x, y, offset, size);
        }
    }
}
