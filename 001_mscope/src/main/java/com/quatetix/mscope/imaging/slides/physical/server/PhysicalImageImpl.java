/*
 * Holds one image of a slide: a fixed type, description, reference-grid size and offset, channel
 * multipliers and emission wavelength, plus a list of layers kept in their compareTo order.
 * addLayer re-sorts and renumbers every layer and links the new layer back to this image.
 * PhysicalSlideImpl.addImage later calls setIndex and setSlide on the image. The bottom-layer
 * values read the first layer in sorted order, and getReferenceGridImageOffset needs the slide to
 * be set first. cloneWithLayers copies the fixed fields and adds a clone of each layer, so the
 * copy has no slide and index -1.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhysicalImageImpl implements PhysicalImage, MutablePhysicalImage, MutableServerPhysicalSlide.AddableImage
{
    /**
     * Stays -1 until a slide assigns an index through setIndex.
     */
    private int index = -1;
    private final ImageType imageType;
    private final String imageDescription;
    private final ReferenceGridDimension referenceGridImageSize;
    private final ReferenceGridLocation referenceGridImageOffset;
    private final int channelMultipliers;
    private final double emissionWavelength;
    /**
     * Null until setSlide is called; getReferenceGridImageOffset throws while it is null.
     */
    private SettablePhysicalSlide slide;
    /**
     * Re-sorted on every addLayer, so position 0 always holds the bottom layer that the getBottom
     * methods read.
     */
    private final List<AddableLayer> layers = new LinkedList<>();

    @SuppressWarnings("WeakerAccess")
    public PhysicalImageImpl()
    {
        // The chain ends with default reference dimension and origin, no channel multipliers and
        // an emission wavelength of 0.
        this(ImageType.HR_BRIGHT_FIELD, "");
    }

    public PhysicalImageImpl(ImageType imageType, String imageDescription)
    {
        this(imageType, imageDescription, PhysicalSlideUtils.DEFAULT_REFERENCE_DIMENSION, PhysicalSlideUtils.DEFAULT_REFERENCE_ORIGIN, NO_CHANNEL_MULTIPLIERS);
    }

    public PhysicalImageImpl(ImageType imageType, String imageDescription, int channelMultipliers)
    {
        this(imageType, imageDescription, PhysicalSlideUtils.DEFAULT_REFERENCE_DIMENSION, PhysicalSlideUtils.DEFAULT_REFERENCE_ORIGIN, channelMultipliers);
    }

    public PhysicalImageImpl(ImageType imageType, String imageDescription, double emissionWavelength)
    {
        this(imageType, imageDescription, PhysicalSlideUtils.DEFAULT_REFERENCE_DIMENSION, PhysicalSlideUtils.DEFAULT_REFERENCE_ORIGIN, NO_CHANNEL_MULTIPLIERS, emissionWavelength);
    }

    public PhysicalImageImpl(ImageType imageType, String imageDescription, ReferenceGridDimension referenceGridImageSize, ReferenceGridLocation referenceGridImageOffset)
    {
        this(imageType, imageDescription, referenceGridImageSize, referenceGridImageOffset, NO_CHANNEL_MULTIPLIERS);
    }

    @SuppressWarnings("WeakerAccess")
    public PhysicalImageImpl(ImageType imageType, String imageDescription, ReferenceGridDimension referenceGridImageSize, ReferenceGridLocation referenceGridImageOffset, int channelMultipliers)
    {
        // Constructors that take no emission wavelength arrive here and get 0.
        this(imageType, imageDescription, referenceGridImageSize, referenceGridImageOffset, channelMultipliers, 0D);
    }

    @SuppressWarnings("WeakerAccess")
    public PhysicalImageImpl(ImageType imageType, String imageDescription, ReferenceGridDimension referenceGridImageSize, ReferenceGridLocation referenceGridImageOffset, int channelMultipliers, double emissionWavelength)
    {
        super();

        this.imageType = imageType;
        this.imageDescription = imageDescription;
        this.referenceGridImageSize = referenceGridImageSize;
        this.referenceGridImageOffset = referenceGridImageOffset;
        this.channelMultipliers = channelMultipliers;
        this.emissionWavelength = emissionWavelength;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public ImageType getImageType()
    {
        return imageType;
    }

    @Override
    public String getImageDescription()
    {
        return imageDescription;
    }

    @Override
    public double getBottomMagnification()
    {
        // -1 stands for "no layers yet"; otherwise the value comes from the first layer in sorted
        // order.
        return !layers.isEmpty() ? layers.get(0).getMagnification() : -1D;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public double getBottomRelativeMagnificationIndex()
    {
        return !layers.isEmpty() ? layers.get(0).getRelativeMagnificationIndex() : -1D;
    }

    @Override
    public double getBottomMicronsPerPixel()
    {
        return !layers.isEmpty() ? layers.get(0).getMicronsPerPixel() : -1D;
    }

    @Override
    public ReferenceGridDimension getReferenceGridImageSize()
    {
        return referenceGridImageSize;
    }

    @Override
    public ReferenceGridLocation getReferenceGridImageOffset()
    {
        // The offset is given relative to the slide's reference-grid origin, so it cannot be
        // worked out before the slide is linked.
        if(null == slide)
        {
            throw new IllegalStateException("Slide has not been set yet");
        }

        ReferenceGridLocation relGlobalOffset = slide.getReferenceGridOrigin();

        // Example: a stored offset of (10, 5) on a slide whose origin is (2, 3) gives (8, 2).
        double xDiff = referenceGridImageOffset.getX() - relGlobalOffset.getX();
        double yDiff = referenceGridImageOffset.getY() - relGlobalOffset.getY();

        return new ReferenceGridLocation(xDiff, yDiff);
    }

    @Override
    public int getChannelMultipliers()
    {
        // The mask is applied on read, so bits outside CHANNEL_MULTIPLIERS_MASK never reach
        // callers; the clone methods still pass the unmasked stored value.
        return channelMultipliers & CHANNEL_MULTIPLIERS_MASK;
    }

    @Override
    public double getEmissionWavelength()
    {
        return emissionWavelength;
    }

    @Override
    public Iterable<PhysicalLayer> getLayers()
    {
        // Changes to the returned list do not reach this image's list, although the layer objects
        // themselves are shared.
        List<PhysicalLayer> _layers = new ArrayList<>(layers.size());
        _layers.addAll(layers);
        return _layers;
    }

    @Override
    public int getLayerCount()
    {
        return layers.size();
    }

    @Override
    public PhysicalLayer getBottomLayer()
    {
        // With no layers, List.get throws IndexOutOfBoundsException here, whereas the getBottom
        // value methods return -1.
        return layers.get(0);
    }

    @SuppressWarnings("unused")
    @Override
    public PhysicalLayer getTopLayer()
    {
        return layers.get(layers.size() - 1);
    }

    @Override
    public PhysicalLayer getLayer(int index)
    {
        // Only the upper bound is checked here; a negative index is left to List.get, which throws
        // IndexOutOfBoundsException.
        if(index >= layers.size())
        {
            throw new IllegalArgumentException("Layer index " + index + " is out of bounds, maximum index is " + (layers.size() - 1));
        }

        return layers.get(index);
    }

    @Override
    public PhysicalSlide getSlide()
    {
        return slide;
    }

    @Override
    public void addLayer(AddableLayer layer)
    {
        layers.add(layer);

        // Sorting after the add puts the new layer in compareTo order, and every index is then
        // reassigned because the insertion can shift the others. Example: layers at indexes 0 and
        // 1, plus a new layer that sorts first, give 0 for the new one and 1 and 2 for the old
        // ones.
        Collections.sort(layers);

        for(AddableLayer _layer : layers)
        {
            // indexOf scans the linked list each time, so renumbering costs time quadratic in the
            // layer count.
            _layer.setIndex(layers.indexOf(_layer));
        }

        // The back-link is set last, after the layer already has its final index.
        layer.setImage(this);
    }

    @Override
    public void setSlide(SettablePhysicalSlide slide)
    {
        this.slide = slide;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getDescription()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("Physical Image - ").append(imageType);

        // A collapsed size and an offset at the origin are left out of the text. The raw stored
        // offset is used rather than getReferenceGridImageOffset, so this works before a slide is
        // set.
        if(!referenceGridImageSize.isCollapsed())
        {
            builder.append(", size ").append(referenceGridImageSize.toString());
        }

        // Prints -1 for both magnification and MPP while the image has no layers.
        builder.append(", max zoom/mag: ").append(getBottomMagnification());

        builder.append(", min MPP: ").append(getBottomMicronsPerPixel());

        if(!referenceGridImageOffset.isOrigin())
        {
            builder.append(", offset ").append(referenceGridImageOffset.toString());
        }

        return builder.toString();
    }

    @Override
    public int compareTo(PhysicalImage o)
    {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public PhysicalImageImpl cloneWithoutLayers()
    {
        // Copies the fixed fields only: the copy has no layers and no slide, and its index is -1.
        return new PhysicalImageImpl(imageType, imageDescription, referenceGridImageSize, referenceGridImageOffset, channelMultipliers, emissionWavelength);
    }

    @Override
    public PhysicalImageImpl cloneWithLayers()
    {
        // Each cloned layer goes through addLayer, so the clones are re-sorted, renumbered and
        // linked to the new image.
        PhysicalImageImpl image = cloneWithoutLayers();

        for(AddableLayer layer : layers)
        {
            image.addLayer(layer.clone());
        }

        return image;
    }
}
