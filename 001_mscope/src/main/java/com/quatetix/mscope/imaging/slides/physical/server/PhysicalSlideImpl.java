/*
 * Holds a slide's fixed properties and its images in two lists. One list keeps insertion order, so
 * an image's index equals its position; the other is re-sorted by the images' compareTo after each
 * add. addImage numbers the image, tracks the largest bottom magnification and smallest bottom
 * microns-per-pixel reported so far, and links the image back to this slide. Counts, iteration and
 * toString use the sorted list, while getImage looks up by index. cloneWithoutImages carries over
 * the properties and background colour only.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PhysicalSlideImpl implements ServerPhysicalSlide, MutableServerPhysicalSlide, SettablePhysicalSlide
{
    private final MagnificationType magnificationType;
    private final ZLevelType zLevelType;
    private final PixelDimension slideSize;
    private final ReferenceGridLocation referenceGridOrigin;
    private final ReferenceGridDimension referenceGridSlideSize;

    /**
     * Re-sorted after every addImage; it backs getImages, the image counts and toString.
     */
    private final List<AddableImage> imagesByMagnification = new LinkedList<>();
    /**
     * Kept in insertion order, so the position matches the index set in addImage and getImage(i)
     * returns the image numbered i.
     */
    private final List<AddableImage> imagesById = new ArrayList<>();

    private Color backgroundColour;

    /**
     * -1 means nothing has been recorded yet; addImage raises it to the largest image bottom
     * magnification it sees.
     */
    private double bottomMagnification = -1;
    /**
     * -1 means nothing has been recorded yet; addImage lowers it to the smallest image bottom
     * microns-per-pixel it sees.
     */
    private double bottomMicronsPerPixel = -1;

    public PhysicalSlideImpl(MagnificationType magnificationType, ZLevelType zLevelType, PixelDimension slideSize)
    {
        this(magnificationType, zLevelType, slideSize, PhysicalSlideUtils.DEFAULT_REFERENCE_ORIGIN, PhysicalSlideUtils.DEFAULT_REFERENCE_DIMENSION);
    }

    public PhysicalSlideImpl(MagnificationType magnificationType, ZLevelType zLevelType, PixelDimension slideSize, ReferenceGridLocation referenceGridOrigin, ReferenceGridDimension referenceGridSlideSize)
    {
        super();

        this.magnificationType = magnificationType;
        this.zLevelType = zLevelType;
        this.slideSize = slideSize;
        this.referenceGridOrigin = referenceGridOrigin;
        this.referenceGridSlideSize = referenceGridSlideSize;
    }

    @Override
    public MagnificationType getMagnificationType()
    {
        return magnificationType;
    }

    @Override
    public ZLevelType getZLevelType()
    {
        return zLevelType;
    }

    @Override
    public double getBottomMagnification()
    {
        return bottomMagnification;
    }

    @Override
    public double getBottomMicronsPerPixel()
    {
        return bottomMicronsPerPixel;
    }

    @Override
    public PixelDimension getSlideSize()
    {
        return slideSize;
    }

    @Override
    public ReferenceGridLocation getReferenceGridOrigin()
    {
        return referenceGridOrigin;
    }

    @SuppressWarnings("unused")
    public ReferenceGridDimension getReferenceGridSlideSize()
    {
        return referenceGridSlideSize;
    }

    @Override
    public Color getBackgroundColour()
    {
        return backgroundColour;
    }

    @Override
    public void setBackgroundColour(Color backgroundColour)
    {
        this.backgroundColour = backgroundColour;
    }

    @Override
    public Iterable<PhysicalImage> getImages()
    {
        // Callers get a copy, so adding to or removing from it leaves the slide unchanged.
        List<PhysicalImage> _images =  new ArrayList<>(imagesByMagnification.size());
        _images.addAll(imagesByMagnification);
        return _images;
    }

    @Override
    public int getImageCount()
    {
        return imagesByMagnification.size();
    }

    @Override
    public int getFluorescenceImageCount()
    {
        return PhysicalSlideUtils.getImageCount(imagesByMagnification, ImageType.HR_FLUORESCENCE);
    }

    @Override
    public int getBrightFieldImageCount()
    {
        return PhysicalSlideUtils.getImageCount(imagesByMagnification, ImageType.HR_BRIGHT_FIELD, ImageType.OVERVIEW);
    }

    @Override
    public ServerPhysicalImage getImage(int index)
    {
        // Both lists hold the same images, so one size bounds both; a negative index is left to
        // ArrayList.get, which throws IndexOutOfBoundsException.
        if (index >= imagesByMagnification.size())
        {
            throw new IllegalArgumentException("Image index " + index + " is out of bounds, maximum index is " + (imagesByMagnification.size() - 1));
        }

        return imagesById.get(index);
    }

    @SuppressWarnings("SortedCollectionWithNonComparableKeys")
    @Override
    public void addImage(AddableImage image)
    {
        // The index is the count before the add, so the first image gets 0, the second 1, and so
        // on.
        image.setIndex(imagesByMagnification.size());

        imagesById.add(image);
        imagesByMagnification.add(image);

        // The == -1 test lets the first reported value through; after that only a larger one
        // replaces it, e.g. 20 then 40 leaves 40. The value is read only here, so layers added to
        // the image afterwards are not reflected.
        if(image.getBottomMagnification() > bottomMagnification || bottomMagnification == -1)
        {
            bottomMagnification = image.getBottomMagnification();
        }

        // The same pattern keeps the smallest value, e.g. 0.5 then 0.25 leaves 0.25; it too is
        // read only at add time.
        if(image.getBottomMicronsPerPixel() < bottomMicronsPerPixel || bottomMicronsPerPixel == -1)
        {
            bottomMicronsPerPixel = image.getBottomMicronsPerPixel();
        }

        // Only the sorted list is reordered; imagesById stays in insertion order so indexes remain
        // valid.
        Collections.sort(imagesByMagnification);

        // Once linked, the image's getReferenceGridImageOffset can resolve against this slide's
        // origin.
        image.setSlide(this);
    }

    @Override
    public String toString()
    {
        return "PhysicalSlideImpl {" +
                "backgroundColour: " + backgroundColour +
                ", images: " + imagesByMagnification +
                ", magnificationType: " + magnificationType +
                ", referenceGridOrigin: " + referenceGridOrigin +
                ", referenceGridSlideSize: " + referenceGridSlideSize +
                ", slideSize: " + slideSize +
                ", zLevelType: " + zLevelType +
                '}';
    }

    public String getDescription()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("Physical Slide - ").append(magnificationType).append(" magnification");

        builder.append(", max zoom/mag: ").append(getBottomMagnification());

        builder.append(", min MPP: ").append(getBottomMicronsPerPixel());

        builder.append(", max size ").append(slideSize.toString());

        if(!referenceGridOrigin.isOrigin())
        {
            builder.append(", ref origin ").append(referenceGridOrigin.toString());
        }

        if(!referenceGridSlideSize.isCollapsed())
        {
            builder.append(", ref size ").append(referenceGridSlideSize.toString());
        }

        return builder.toString();
    }

    @Override
    public MutableServerPhysicalSlide cloneWithoutImages()
    {
        // No images are carried over, and the clone's bottom magnification and microns-per-pixel
        // start again at -1.
        PhysicalSlideImpl slide = new PhysicalSlideImpl(magnificationType, zLevelType, new PixelDimension(slideSize), referenceGridOrigin, referenceGridSlideSize);
        slide.setBackgroundColour(backgroundColour);
        return slide;
    }
}
