/*
 * Holds the slide-wide attributes of the "slide" element and its levels in document order. Only
 * Slide.Builder can create one, since the constructor is private; the handler fills the builder
 * during parsing and builds it at the end of the element. CcitiVirtualImage reads the size and
 * magnification, and iterates the levels to create its layers.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

import java.util.LinkedList;
import java.util.List;

class Slide {
    private final String id;
    private final int background;
    private final double magnification;
    private final int width;
    private final int height;
    private final List<Level> levels;


    /**
     * Private so that instances come only from Builder.
     */
    private Slide(String id, int background, double magnification, int width, int height, List<Level> levels) {
        this.id = id;
        this.background = background;
        this.magnification = magnification;
        this.width = width;
        this.height = height;
        this.levels = levels;
    }


    public String getId() {
        return id;
    }


    public int getBackground() {
        return background;
    }


    public double getMagnification() {
        return magnification;
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }


    /**
     * Returned in addLevel order, which CcitiVirtualImage turns into layer positions.
     */
    public Iterable<Level> getLevels() {
        return levels;
    }


    public int getLevelCount() {
        return levels.size();
    }


    static class Builder implements com.quatetix.mscope.common.Builder<Slide> {
        /**
         * Passed to the built Slide without copying.
         */
        private final List<Level> levels = new LinkedList<>();
        private String id;
        private int background;
        private double magnification;
        private int width;
        private int height;


        public Builder setId(String id) {
            this.id = id;
            return this;
        }


        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }


        public Builder setMagnification(double magnification) {
            this.magnification = magnification;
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


        public Builder addLevel(Level level) {
            levels.add(level);
            return this;
        }


        @Override
        public Slide build() throws IncompleteDataException {
            // Unset fields stay at their defaults: null for id, 0 or 0.0 for the numbers.
            return new Slide(id, background, magnification, width, height, levels);
        }
    }
}
