/*
 * Builds ImageSelection instances either from explicit images or from image types, choosing a
 * single-item or multi-item implementation by argument count and returning NO_IMAGE_SELECTION when
 * given no arguments. All four implementations share OpaqueAbstractImageSelectionImpl, which fixes
 * opacity, brightness and contrast for physical images to constants and filters a layer's ordered
 * segments through contains. They differ only in their contains(PhysicalImage) test: identity,
 * list membership, single type or a list of types. A bright-field selection over the OVERVIEW and
 * HR_BRIGHT_FIELD types is built once and shared.
 */
package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ImageSelectionFactory {
    /**
     * Built during class initialisation from two types, so it is a
     * MultiImageTypeImageSelectionImpl, and every call to getBrightFieldImageSelection returns
     * this same instance.
     */
    private static final ImageSelection BRIGHT_FIELD_IMAGE_SELECTION = getImageSelectionForTypes(ImageType.OVERVIEW, ImageType.HR_BRIGHT_FIELD);

    /**
     * Example: one image gives a SingleImageSelectionImpl, three give a MultiImageSelectionImpl
     * over all three, and an empty varargs call gives NO_IMAGE_SELECTION.
     */
    public static ImageSelection getImageSelection(PhysicalImage... images) {
        if (images.length == 1) {
            return new SingleImageSelectionImpl(images[0]);
        } else if (images.length > 1) {
            return new MultiImageSelectionImpl(images);
        } else {
            return ImageSelection.NO_IMAGE_SELECTION;
        }
    }

    public static ImageSelection getImageSelectionForTypes(ImageType... types) {
        if (types.length == 1) {
            return new SingleImageTypeImageSelectionImpl(types[0]);
        } else if (types.length > 1) {
            return new MultiImageTypeImageSelectionImpl(types);
        } else {
            return ImageSelection.NO_IMAGE_SELECTION;
        }
    }

    public static ImageSelection getBrightFieldImageSelection() {
        return BRIGHT_FIELD_IMAGE_SELECTION;
    }

    /**
     * Base for all four selections here; its physical-image overrides return the shared constants
     * whether or not the image is actually selected.
     */
    abstract static class OpaqueAbstractImageSelectionImpl extends AbstractImageSelectionImpl {

        @Override
        public double getOpacity(PhysicalImage image) {
            return FULLY_OPAQUE_OPACITY;
        }

        @Override
        public int getBrightness(PhysicalImage image) {
            return DEFAULT_BRIGHTNESS;
        }

        @Override
        public double getContrast(PhysicalImage image) {
            return DEFAULT_CONTRAST;
        }

        /**
         * Walks the layer's segments in SEGMENT_COMPARATOR order and keeps those for which
         * contains(VirtualSegment) is true, so the LinkedList keeps that order; an empty layer or
         * no matches yield an empty list.
         */
        @Override
        public List<VirtualSegment> getActiveSegments(VirtualLayer layer) {
            List<VirtualSegment> segments = new LinkedList<>();
            for (VirtualSegment segment : layer.getSegments(SEGMENT_COMPARATOR)) {
                if (contains(segment)) {
                    segments.add(segment);
                }
            }
            return segments;
        }

    }

    static class SingleImageSelectionImpl extends OpaqueAbstractImageSelectionImpl {

        private final PhysicalImage image;

        SingleImageSelectionImpl(PhysicalImage image) {
            this.image = image;
        }

        @Override
        public boolean contains(PhysicalImage image) {
            // Compares by reference, so a distinct PhysicalImage object is not matched even if it
            // equals the stored one.
            return image == this.image;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SingleImageSelectionImpl that = (SingleImageSelectionImpl) o;

            // Two single selections are equal only when they hold the very same image object,
            // consistent with contains.
            return image == that.image;
        }

        @Override
        public int hashCode() {
            return image != null ? image.hashCode() : 0;
        }

    }

    static class MultiImageSelectionImpl extends OpaqueAbstractImageSelectionImpl {
        private final List<PhysicalImage> images;

        public MultiImageSelectionImpl(PhysicalImage... images) {
            // Arrays.asList wraps the caller's array without copying it, so later writes to that
            // array change which images are matched.
            this.images = Arrays.asList(images);
        }

        @Override
        public boolean contains(PhysicalImage image) {
            // List.contains uses equals, so matching here follows PhysicalImage.equals rather than
            // the identity test of the single-image case.
            return images.contains(image);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MultiImageSelectionImpl that = (MultiImageSelectionImpl) o;

            // Equality depends on list order as well as content, so the same images passed in a
            // different order give unequal selections.
            return images != null ? images.equals(that.images) : that.images == null;

        }

        @Override
        public int hashCode() {
            return images != null ? images.hashCode() : 0;
        }
    }

    static class SingleImageTypeImageSelectionImpl extends OpaqueAbstractImageSelectionImpl {
        private final ImageType type;

        SingleImageTypeImageSelectionImpl(ImageType type) {
            this.type = type;
        }

        @Override
        public boolean contains(PhysicalImage image) {
            // ImageType is an enum, so == compares constants directly; an image whose type differs
            // from the stored one is not matched.
            return image.getImageType() == type;
        }
    }

    static class MultiImageTypeImageSelectionImpl extends OpaqueAbstractImageSelectionImpl {
        private final List<ImageType> types;

        MultiImageTypeImageSelectionImpl(ImageType... types) {
            // Same array-backed list as MultiImageSelectionImpl; duplicate types make no
            // difference to contains.
            this.types = Arrays.asList(types);
        }

        @Override
        public boolean contains(PhysicalImage image) {
            return types.contains(image.getImageType());
        }
    }

}
