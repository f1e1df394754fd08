/*
 * Holds an image's settings as plain numbers, strings and lists, so that the data can be
 * serialized apart from the PhysicalImage model. The constructor that takes a PhysicalImage splits
 * the reference grid size and offset into four doubles and stores the image type as an enum
 * ordinal. It then has DtoUtil build one PhysicalLayerDto per layer. After that the object is a
 * mutable bean with no checks: setters overwrite fields as given, and nothing ties the fields to
 * each other.
 */
package com.quatetix.mscope.imaging.slides.physical.dto;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;

import java.io.Serializable;
import java.util.List;

/** PhysicalImageDto
 *
 *  DTO representation of the PhysicalImage class.
 */
@SuppressWarnings("WeakerAccess")
public class PhysicalImageDto implements Serializable {

    private int index;
    /**
     * Holds the ordinal of the image type enum, so the value depends on the order of that enum's
     * constants. Reordering or inserting constants changes what stored values mean.
     */
    private int imageType;
    private String description;
    private double bottomMagnification;
    private double bottomRelativeMagnificationIndex;
    private double bottomMicronsPerPixel;
    /**
     * These four doubles hold the reference grid image size (width, height) and offset (x, y),
     * flattened from two objects.
     */
    private double referenceGridImageWidth;
    private double referenceGridImageHeight;
    private double referenceGridImageOffsetX;
    private double referenceGridImageOffsetY;
    private int channelMultipliers;
    private double emissionWavelength;
    /**
     * Holds one entry per layer, in the order the source image iterated its layers.
     */
    private List<PhysicalLayerDto> layers;

    /**
     * Leaves every field at its default: numbers are zero and description and layers are null.
     */
    public PhysicalImageDto() {
        /* nop */
    }

    /**
     * Passes the arguments by position, so their order must match the parameter list below. The
     * size and offset getters are each called twice, once per component. The layers list is built
     * here, so converting an image also converts all of its layers.
     */
    public PhysicalImageDto(PhysicalImage image) {
       this(image.getIndex(), image.getImageType().ordinal(), image.getImageDescription(),
           image.getBottomMagnification(), image.getBottomRelativeMagnificationIndex(), image.getBottomMicronsPerPixel(),
           image.getReferenceGridImageSize().getWidth(), image.getReferenceGridImageSize().getHeight(),
           image.getReferenceGridImageOffset().getX(), image.getReferenceGridImageOffset().getY(),
           image.getChannelMultipliers(), image.getEmissionWavelength(), DtoUtil.getLayerDtos(image));
    }

    /**
     * Stores every argument as given, with no range or null checks. The layers list is kept by
     * reference, not copied.
     */
    public PhysicalImageDto(int index, int imageType, String description, double bottomMagnification,
            double bottomRelativeMagnificationIndex, double bottomMicronsPerPixel, double referenceGridImageWidth,
            double referenceGridImageHeight, double referenceGridImageOffsetX, double referenceGridImageOffsetY,
            int channelMultipliers, double emissionWavelength, List<PhysicalLayerDto> layers) {

        this.index = index;
        this.imageType = imageType;
        this.description = description;
        this.bottomMagnification = bottomMagnification;
        this.bottomRelativeMagnificationIndex = bottomRelativeMagnificationIndex;
        this.bottomMicronsPerPixel = bottomMicronsPerPixel;
        this.referenceGridImageWidth = referenceGridImageWidth;
        this.referenceGridImageHeight = referenceGridImageHeight;
        this.referenceGridImageOffsetX = referenceGridImageOffsetX;
        this.referenceGridImageOffsetY = referenceGridImageOffsetY;
        this.layers = layers;
        this.channelMultipliers = channelMultipliers;
        this.emissionWavelength = emissionWavelength;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * Takes any int, with no check that it is a valid ordinal of the image type enum.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getBottomMagnification() {
        return bottomMagnification;
    }

    public void setBottomMagnification(double bottomMagnification) {
        this.bottomMagnification = bottomMagnification;
    }

    public double getBottomRelativeMagnificationIndex() {
        return bottomRelativeMagnificationIndex;
    }

    public void setBottomRelativeMagnificationIndex(double bottomRelativeMagnificationIndex) {
        this.bottomRelativeMagnificationIndex = bottomRelativeMagnificationIndex;
    }

    public double getBottomMicronsPerPixel() {
        return bottomMicronsPerPixel;
    }

    public void setBottomMicronsPerPixel(double bottomMicronsPerPixel) {
        this.bottomMicronsPerPixel = bottomMicronsPerPixel;
    }

    public double getReferenceGridImageWidth() {
        return referenceGridImageWidth;
    }

    public void setReferenceGridImageWidth(double referenceGridImageWidth) {
        this.referenceGridImageWidth = referenceGridImageWidth;
    }

    public double getReferenceGridImageHeight() {
        return referenceGridImageHeight;
    }

    public void setReferenceGridImageHeight(double referenceGridImageHeight) {
        this.referenceGridImageHeight = referenceGridImageHeight;
    }

    public double getReferenceGridImageOffsetX() {
        return referenceGridImageOffsetX;
    }

    public void setReferenceGridImageOffsetX(double referenceGridImageOffsetX) {
        this.referenceGridImageOffsetX = referenceGridImageOffsetX;
    }

    public double getReferenceGridImageOffsetY() {
        return referenceGridImageOffsetY;
    }

    public void setReferenceGridImageOffsetY(double referenceGridImageOffsetY) {
        this.referenceGridImageOffsetY = referenceGridImageOffsetY;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this DTO.
     */
    public List<PhysicalLayerDto> getLayers() {
        return layers;
    }

    /**
     * Stores the list by reference, so later changes the caller makes to it show through this DTO.
     */
    public void setLayers(List<PhysicalLayerDto> layers) {
        this.layers = layers;
    }

    public int getChannelMultipliers() {
        return channelMultipliers;
    }

    public void setChannelMultipliers(int channelMultipliers) {
        this.channelMultipliers = channelMultipliers;
    }

    public double getEmissionWavelength() {
        return emissionWavelength;
    }

    public void setEmissionWavelength(double emissionWavelength) {
        this.emissionWavelength = emissionWavelength;
    }

}
