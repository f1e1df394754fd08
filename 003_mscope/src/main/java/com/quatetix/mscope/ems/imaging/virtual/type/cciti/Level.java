/*
 * Holds the metadata of one pyramid level and its tile records, as read from a "level" element.
 * Level.Builder collects the attributes and tiles during parsing; fields never set stay 0 or 0.0.
 * The tile list is handed from the builder to the Level without copying, so both refer to the same
 * list. CcitiLayer reads the size, tile size, grid counts and resolution from here and indexes the
 * tiles.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

import java.util.LinkedList;
import java.util.List;

class Level {
    private final int id;
    private final int width;
    private final int height;
    private final double mppX;
    private final double mppY;
    private final int tileWidth;
    private final int tileHeight;
    private final int xTiles;
    private final int yTiles;
    private final List<Tile> tiles;


    /**
     * The tiles list is stored as given, so later changes to it are visible through getTiles.
     */
    Level(int id, int width, int height, double mppX, double mppY, int tileWidth, int tileHeight, int xTiles, int yTiles, List<Tile> tiles) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.mppX = mppX;
        this.mppY = mppY;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.xTiles = xTiles;
        this.yTiles = yTiles;
        this.tiles = tiles;
    }


    public int getId() {
        return id;
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }


    public double getMppX() {
        return mppX;
    }


    public double getMppY() {
        return mppY;
    }


    public int getTileWidth() {
        return tileWidth;
    }


    public int getTileHeight() {
        return tileHeight;
    }


    /**
     * Grid column count taken from the XML; CcitiLayer uses it for range checks, independent of
     * how many tile records exist.
     */
    public int getxTiles() {
        return xTiles;
    }


    public int getyTiles() {
        return yTiles;
    }


    public Iterable<Tile> getTiles() {
        return tiles;
    }


    /**
     * Number of tile records, which need not equal xTiles * yTiles.
     */
    public int getTileCount() {
        return tiles.size();
    }


    static class Builder implements com.quatetix.mscope.common.Builder<Level> {
        /**
         * The same list object is passed to every Level built from this builder.
         */
        private final List<Tile> tiles = new LinkedList<>();
        private int id;
        private int width;
        private int height;
        private double mppX;
        private double mppY;
        private int tileWidth;
        private int tileHeight;
        private int xTiles;
        private int yTiles;


        public Builder setId(int id) {
            this.id = id;
            return this;
        }


        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }


        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }


        public Builder setMppX(double mppX) {
            this.mppX = mppX;
            return this;
        }


        public Builder setMppY(double mppY) {
            this.mppY = mppY;
            return this;
        }


        public Builder setTileWidth(int tileWidth) {
            this.tileWidth = tileWidth;
            return this;
        }


        public Builder setTileHeight(int tileHeight) {
            this.tileHeight = tileHeight;
            return this;
        }


        public Builder setXTiles(int xTiles) {
            this.xTiles = xTiles;
            return this;
        }


        public Builder setYTiles(int yTiles) {
            this.yTiles = yTiles;
            return this;
        }


        public Builder addTile(Tile tile) {
            this.tiles.add(tile);
            return this;
        }


        @Override
        public Level build() throws IncompleteDataException {
            // The body checks nothing, so a level with missing attributes is built with zero
            // values.
            return new Level(id, width, height, mppX, mppY, tileWidth, tileHeight, xTiles, yTiles, tiles);
        }
    }
}
