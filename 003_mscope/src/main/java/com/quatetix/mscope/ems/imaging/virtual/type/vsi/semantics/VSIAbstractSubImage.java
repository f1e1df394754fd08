/*
 * Represents one sub-image of a VSI file by keeping the coordinates, stack number and
 * magnification given at construction. Every size, position and scale question is answered by the
 * VsiImageCoordinates object rather than by reading image data. When a method compares this image
 * with another sub-image, it passes that sub-image's coordinates to this image's coordinates. Open
 * state is only a boolean flag that open and close toggle. Subclasses must supply the file size.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImage;

import java.io.IOException;

/**
 * A sub-image of a VSI file. Every sub-image is a image by itself, and it is
 * positioned within the master image. The position of a sub-image within the
 * master image is encoded in the coordinates property of a sub-image.
 */
abstract class VSIAbstractSubImage implements VSISubImage {
    /**
     * Nothing is validated, so null coordinates only fail later, when a delegating method such as
     * getWidth or toString dereferences them.
     */
    protected VSIAbstractSubImage(VsiImageCoordinates coordinates, int stackNumber, double magnification) {
        this.coordinates = coordinates;
        stack = stackNumber;
        this.magnification = magnification;
    }
    
    /**
     * {@inheritDoc}
     */
    public void open() throws MScopeException, IOException {
        // Only records the flag and touches no file, so calling open twice, or close before open,
        // has no further effect here.
        isOpen = true;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isOpen() {
        return isOpen;
    }
    
    /**
     * {@inheritDoc}
     */
    public void close() {
        isOpen = false;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getReferenceX(VSISubImage reference) {
        // The offset is computed by this image's coordinates relative to the reference's
        // coordinates; the reference must be non-null because its getCoordinates is called.
        return coordinates.getReferenceX(reference.getCoordinates());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getReferenceY(VSISubImage reference) {
        return coordinates.getReferenceY(reference.getCoordinates());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getReferenceWidth(VSISubImage reference) {
        return coordinates.getReferenceWidth(reference.getCoordinates());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getReferenceHeight(VSISubImage reference) {
        return coordinates.getReferenceHeight(reference.getCoordinates());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getStackNumber() {
        return stack;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isSameAreaCoveredAs(VSISubImage otherImage) {
        return coordinates.isSameAreaCoveredAs(otherImage.getCoordinates());
    }
    
    /**
     * {@inheritDoc}
     */
    public VsiImageCoordinates getCoordinates() {
        return coordinates;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getWidth() throws MScopeException, IOException {
        // Width and height come from the stored coordinates, so they are available even while the
        // image is not open.
        return coordinates.getWidth();
    }
    
    /**
     * {@inheritDoc}
     */
    public int getHeight() throws MScopeException, IOException {
        return coordinates.getHeight();
    }
    
    /**
     * {@inheritDoc}
     */
    public double getMagnification() {
        return magnification;
    }
    
    /**
     * {@inheritDoc}
     */
    public double getMicronsPerPixel() {
        // The scale is the average pixel scaling of the coordinates and is independent of the
        // magnification field.
        return coordinates.getAveragePixelScaling();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Appends " @" and the magnification as a double, so a magnification of 20 yields a suffix
        // of " @20.0x".
        return coordinates.toString() + " @" + magnification + "x";
    }
    
    private VsiImageCoordinates coordinates;
    private int stack;
    private double magnification;
    /**
     * Starts false, so a freshly built sub-image reports closed until open is called.
     */
    private boolean isOpen = false;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract long getFileSize() throws MScopeException;
}
