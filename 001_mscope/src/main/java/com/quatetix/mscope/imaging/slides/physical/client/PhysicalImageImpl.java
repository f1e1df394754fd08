/*
 * Builds the client-side model of one image on a physical slide from its transfer object. The
 * constructor copies the scalar fields and wraps the reference-grid width/height and offset x/y
 * into grid types. It then turns each layer DTO into a PhysicalLayerImpl that points back to this
 * image and stores the layers in an array in list order. addLayer checks each new layer's
 * back-reference and index before storing it, so every slot holds a layer whose own index equals
 * its position. The getters return stored values, the bottom and top layers are the two ends of
 * that array, and ordering is delegated to PhysicalSlideUtils.compare.
 */
package com.quatetix.mscope.imaging.slides.physical.client;

import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;

import java.util.Arrays;
import java.util.List;

class PhysicalImageImpl implements PhysicalImage {

    private final int index;
    private final ImageType imageType;
    private final String description;
    private final double bottomMagnification;
    private final double bottomMicronsPerPixel;
    private final double bottomRelativeMagnificationIndex;

    private final ReferenceGridDimension referenceGridImageSize;
    private final ReferenceGridLocation referenceGridImageOffset;

    /**
     * Owning slide, passed in by the slide while it is still building its own image list.
     */
    private final PhysicalSlide slide;
    private final int channelMultipliers;
    private final double emissionWavelength;

    /**
     * Ordered from bottom to top
     */
    private final PhysicalLayer[] layers;

    PhysicalImageImpl(final PhysicalImageDto dto, final PhysicalSlide slide) {

        this.index = dto.getIndex();
        // Maps the DTO's integer to the enum by ordinal, so 0 gives the first declared constant; a
        // value outside 0..values().length-1 throws ArrayIndexOutOfBoundsException and aborts
        // construction.
        this.imageType = ImageType.values()[dto.getImageType()];
        this.description = dto.getDescription();
        this.bottomMagnification = dto.getBottomMagnification();
        this.bottomRelativeMagnificationIndex = dto.getBottomRelativeMagnificationIndex();
        this.bottomMicronsPerPixel = dto.getBottomMicronsPerPixel();

        this.referenceGridImageSize = new ReferenceGridDimension(dto.getReferenceGridImageWidth(), dto.getReferenceGridImageHeight());
        this.referenceGridImageOffset = new ReferenceGridLocation(dto.getReferenceGridImageOffsetX(), dto.getReferenceGridImageOffsetY());

        this.slide = slide;
        this.channelMultipliers = dto.getChannelMultipliers();
        this.emissionWavelength = dto.getEmissionWavelength();

        final List<PhysicalLayerDto> layers = dto.getLayers();

        // Sized once from the DTO list; an empty list leaves a zero-length array, and then
        // getBottomLayer and getTopLayer throw ArrayIndexOutOfBoundsException.
        this.layers = new PhysicalLayer[layers.size()];
        for(int i = 0; i < layers.size(); i++) {
            // Passes this before construction finishes; PhysicalLayerImpl's constructor only
            // stores the reference, so the unfilled array is not read. If the DTO lists layers
            // with indices 0, 2, 1, then the second one fails the index check in addLayer and the
            // constructor throws.
            addLayer(new PhysicalLayerImpl(layers.get(i), this), i);
        }
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public ImageType getImageType() {
        return this.imageType;
    }

    @Override
    public String getImageDescription() {
        return this.description;
    }

    @Override
    public double getBottomMagnification() {
        return this.bottomMagnification;
    }

    @Override
    public double getBottomRelativeMagnificationIndex() {
        return this.bottomRelativeMagnificationIndex;
    }

    @Override
    public double getBottomMicronsPerPixel() {
        return this.bottomMicronsPerPixel;
    }

    @Override
    public ReferenceGridDimension getReferenceGridImageSize() {
        return this.referenceGridImageSize;
    }

    @Override
    public ReferenceGridLocation getReferenceGridImageOffset() {
        return this.referenceGridImageOffset;
    }

    @Override
    public int getChannelMultipliers() {
        return this.channelMultipliers;
    }

    @Override
    public double getEmissionWavelength() {
        return this.emissionWavelength;
    }

    @Override
    public Iterable<PhysicalLayer> getLayers() {
        // Arrays.asList returns a fixed-size list view backed by the layers array, not a copy.
        return Arrays.asList(this.layers);
    }

    @Override
    public PhysicalLayer getBottomLayer() {
        return this.layers[0];
    }

    @Override
    public PhysicalLayer getTopLayer() {
        // With three layers at indices 0, 1 and 2, this returns the one at index 2.
        return this.layers[this.layers.length - 1];
    }

    @Override
    public int getLayerCount() {
        return this.layers.length;
    }

    @Override
    public PhysicalSlide getSlide() {
        return this.slide;
    }

    @Override
    public int compareTo(final PhysicalImage o) {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public String toString() {
        return "PhysicalImageImpl {" +
                "imageType: " + this.imageType +
                ", description: '" + this.description + '\'' +
                ", bottomMagnification: " + this.bottomMagnification +
                '}';
    }

    /**
     * Called only from the constructor. The image check compares references, so a layer built for
     * another image is rejected even if its fields are equal to those of a layer on this one.
     */
    private void addLayer(final PhysicalLayer layer, final int index) {

        if (layer.getImage() != this) {
            throw new IllegalArgumentException("Layer does not belong to this image");
        }

        if (layer.getIndex() != index) {
            throw new IllegalArgumentException("Layer has wrong index");
        }

        this.layers[index] = layer;
    }
}
