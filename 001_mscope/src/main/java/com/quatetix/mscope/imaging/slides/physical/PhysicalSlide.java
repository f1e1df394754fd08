package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;

import java.awt.Color;
import java.util.Collections;

public interface PhysicalSlide {

    /**
     * Empty slide: no images, all counts zero, magnification and microns per pixel 0.0, and a null
     * background colour. Callers must handle the null.
     */
    PhysicalSlide NO_PHYSICAL_SLIDE = new PhysicalSlide() {
        @Override
        public MagnificationType getMagnificationType() {
            // DIGITAL, so formatted magnifications use the "%" unit.
            return MagnificationType.DIGITAL;
        }

        @Override
        public ZLevelType getZLevelType() {
            return ZLevelType.DEFAULT;
        }

        @Override
        public double getBottomMagnification() {
            return 0.0;
        }

        @Override
        public double getBottomMicronsPerPixel() {
            return 0.0;
        }

        @Override
        public PixelDimension getSlideSize() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        @Override
        public Iterable<PhysicalImage> getImages() {
            return Collections.emptyList();
        }

        @Override
        public int getImageCount() {
            return 0;
        }

        @Override
        public int getFluorescenceImageCount() {
            return 0;
        }

        @Override
        public int getBrightFieldImageCount() {
            return 0;
        }

        @Override
        public Color getBackgroundColour() {
            return null;
        }
    };

    /**
     * Return the available magnification type presented for this slide.
     *
     * @return The slide magnification type.
     */
    MagnificationType getMagnificationType();

    /**
     * Return the z-level type presented for this slide.
     *
     * @return The slide z-level type.
     */
    ZLevelType getZLevelType();

    /**
     * Magnification at the bottom layer. NO_PHYSICAL_SLIDE returns 0.0.
     */
    double getBottomMagnification();

    /**
     * The microns per pixel value at the bottom magnification.
     *
     * @return The maximum resolution physical microns per pixel value
     */
    double getBottomMicronsPerPixel();

    /**
     * NO_PHYSICAL_SLIDE returns PixelDimension.NO_PIXEL_DIMENSION.
     */
    PixelDimension getSlideSize();

    Iterable<PhysicalImage> getImages();

    int getImageCount();

    /**
     * Fluorescence and bright-field counts come separately from the total returned by
     * getImageCount.
     */
    int getFluorescenceImageCount();

    int getBrightFieldImageCount();

    Color getBackgroundColour();
}
