/*
 * Top of the client-side slide model, built from a PhysicalSlideDto. The constructor converts the
 * enum ordinals and the slide size, sets an optional background colour, and builds one
 * PhysicalImageImpl per image DTO. Each image receives this slide and then builds its own layers,
 * so the whole slide, image and layer tree exists once the constructor returns. The fluorescence
 * and bright-field image counts are worked out by PhysicalSlideUtils on their first request and
 * then cached.
 */
package com.quatetix.mscope.imaging.slides.physical.client;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhysicalSlideImpl implements PhysicalSlide {
    private final MagnificationType magnificationType;
    private final ZLevelType zLevelType;
    private final double bottomMagnification;
    private final double bottomMicronsPerPixel;
    private final PixelDimension slideSize;
    private final Color backgroundColour;
    private final List<PhysicalImage> images;

    public PhysicalSlideImpl(final PhysicalSlideDto dto) {

        // Both enums are chosen by ordinal, and an out-of-range integer throws
        // ArrayIndexOutOfBoundsException.
        this.magnificationType = MagnificationType.values()[dto.getMagnificationType()];
        this.zLevelType = ZLevelType.values()[dto.getZLevelType()];
        this.bottomMagnification = dto.getBottomMagnification();
        this.bottomMicronsPerPixel = dto.getBottomMicronsPerPixel();
        this.slideSize = new PixelDimension(dto.getSlideWidth(), dto.getSlideHeight());
        // Same rule as the layer alpha colour: the low 24 bits give RGB, and the result is null
        // when the flag is false.
        this.backgroundColour = dto.isHasBackgroundColour() ? new Color(dto.getBackgroundColour()) : null;

        final List<PhysicalImageDto> images = dto.getImages();
        // Images keep the DTO order, and a failure in any image or layer constructor aborts
        // building the slide.
        final List<PhysicalImage> _images = new ArrayList<>(images.size());
        for (final PhysicalImageDto image : images) {
            _images.add(new PhysicalImageImpl(image, this));
        }
        // getImages hands out this unmodifiable view directly, so callers cannot add or remove
        // images.
        this.images = Collections.unmodifiableList(_images);
    }

    @Override
    public MagnificationType getMagnificationType() {
        return this.magnificationType;
    }

    @Override
    public ZLevelType getZLevelType() {
        return this.zLevelType;
    }

    @Override
    public double getBottomMagnification() {
        return this.bottomMagnification;
    }

    @Override
    public double getBottomMicronsPerPixel() {
        return this.bottomMicronsPerPixel;
    }

    @Override
    public PixelDimension getSlideSize() {
        return this.slideSize;
    }

    @Override
    public Color getBackgroundColour() {
        return this.backgroundColour;
    }

    @Override
    public Iterable<PhysicalImage> getImages() {
        return this.images;
    }

    @Override
    public int getImageCount() {
        return this.images.size();
    }

    /**
     * -1 marks a count that has not yet been worked out; a real count is zero or more, so after
     * the first call the cached value is returned.
     */
    private int fluorescenceImageCount = -1;

    @Override
    public int getFluorescenceImageCount() {
        if (this.fluorescenceImageCount < 0) {
            this.fluorescenceImageCount = PhysicalSlideUtils.getImageCount(this.images, ImageType.HR_FLUORESCENCE);
        }
        return this.fluorescenceImageCount;
    }

    private int brightFieldImageCount = -1;

    @Override
    public int getBrightFieldImageCount() {
        if (this.brightFieldImageCount < 0) {
            // Passes both HR_BRIGHT_FIELD and OVERVIEW to the same helper that the fluorescence
            // count uses with a single type.
            this.brightFieldImageCount = PhysicalSlideUtils.getImageCount(this.images, ImageType.HR_BRIGHT_FIELD, ImageType.OVERVIEW);
        }
        return this.brightFieldImageCount;
    }
}
