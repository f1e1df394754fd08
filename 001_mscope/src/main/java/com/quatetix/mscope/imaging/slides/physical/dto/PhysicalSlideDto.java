/*
 * Holds slide-wide settings in primitive form, so that the data can be serialized apart from the
 * PhysicalSlide model. It also holds the slide's images as PhysicalImageDto objects. The
 * constructor that takes a PhysicalSlide stores two enum values as ordinals and splits the slide
 * size into width and height. It encodes the nullable background colour as a flag plus packed int,
 * and has DtoUtil convert every image, which in turn converts every layer. Setters overwrite
 * fields unchecked, and the images list is shared by reference in both directions.
 */
package com.quatetix.mscope.imaging.slides.physical.dto;

import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;

import java.io.Serializable;
import java.util.List;

/** PhysicalSlideDto
 *
 *  DTO representation of the PhysicalSlide class.
 */
@SuppressWarnings("WeakerAccess")
public class PhysicalSlideDto implements Serializable {

    /**
     * Holds the magnification type as an enum ordinal, so it depends on that enum's constant
     * order.
     */
    private int magnificationType;
    /**
     * Holds the z level type as an enum ordinal, with the same dependency on constant order.
     */
    private int zLevelType;
    private double bottomMagnification;
    private double bottomMicronsPerPixel;
    private int slideWidth;
    private int slideHeight;
    private List<PhysicalImageDto> images;
    /**
     * Is true only when the slide had a background colour, since backgroundColour alone cannot
     * tell a missing colour from a packed value of 0.
     */
    private boolean hasBackgroundColour;
    /**
     * Holds the packed getRGB value of the background colour, or 0 when there is none.
     */
    private int backgroundColour;

    /**
     * Leaves numbers at zero, hasBackgroundColour false and images null.
     */
    public PhysicalSlideDto() {
        /* nop */
    }

    /**
     * Arguments are positional, and images comes last in the parameter list, unlike the field
     * order. Example: with no background colour, hasBackgroundColour is false and backgroundColour
     * is 0. Otherwise getBackgroundColour is called again for getRGB.
     */
    public PhysicalSlideDto(PhysicalSlide slide) {
       this(slide.getMagnificationType().ordinal(), slide.getZLevelType().ordinal(), slide.getBottomMagnification(),
           slide.getBottomMicronsPerPixel(), slide.getSlideSize().getWidth(), slide.getSlideSize().getHeight(),
           slide.getBackgroundColour() != null, (slide.getBackgroundColour() != null) ? slide.getBackgroundColour().getRGB() : 0,
           DtoUtil.getImageDtos(slide));
    }

    /**
     * Stores every argument without checks, and keeps the images list by reference.
     */
    public PhysicalSlideDto(int magnificationType, int zLevelType, double bottomMagnification, double bottomMicronsPerPixel,
            int slideWidth, int slideHeight, boolean hasBackgroundColour, int backgroundColour, List<PhysicalImageDto> images) {

        this.magnificationType = magnificationType;
        this.zLevelType = zLevelType;
        this.bottomMagnification = bottomMagnification;
        this.bottomMicronsPerPixel = bottomMicronsPerPixel;
        this.slideWidth = slideWidth;
        this.slideHeight = slideHeight;
        this.hasBackgroundColour = hasBackgroundColour;
        this.backgroundColour = backgroundColour;
        this.images = images;
    }

    public int getMagnificationType() {
        return magnificationType;
    }

    public void setMagnificationType(int magnificationType) {
        this.magnificationType = magnificationType;
    }

    /**
     * Returns the raw ordinal, which callers must map back to the z level type enum themselves.
     */
    public int getZLevelType() {
        return zLevelType;
    }

    public void setZLevelType(int zLevelType) {
        this.zLevelType = zLevelType;
    }

    public double getBottomMagnification() {
        return bottomMagnification;
    }

    public void setBottomMagnification(double bottomMagnification) {
        this.bottomMagnification = bottomMagnification;
    }

    public double getBottomMicronsPerPixel() {
        return bottomMicronsPerPixel;
    }

    public void setBottomMicronsPerPixel(double bottomMicronsPerPixel) {
        this.bottomMicronsPerPixel = bottomMicronsPerPixel;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public int getSlideHeight() {
        return slideHeight;
    }

    public void setSlideHeight(int slideHeight) {
        this.slideHeight = slideHeight;
    }

    /**
     * Test this before trusting getBackgroundColour, because 0 also stands for no colour.
     */
    public boolean isHasBackgroundColour() {
        return hasBackgroundColour;
    }

    public void setHasBackgroundColour(boolean hasBackgroundColour) {
        this.hasBackgroundColour = hasBackgroundColour;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this DTO.
     */
    public List<PhysicalImageDto> getImages() {
        return images;
    }

    /**
     * Stores the caller's list by reference, without copying or null checks.
     */
    public void setImages(List<PhysicalImageDto> images) {
        this.images = images;
    }

}
