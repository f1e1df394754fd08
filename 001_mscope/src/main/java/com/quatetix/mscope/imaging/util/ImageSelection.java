/*
 * Describes which physical images and virtual segments a view draws, and with what opacity,
 * brightness and contrast, and supplies two fixed selections plus the ordering used to list
 * segments. NO_IMAGE_SELECTION matches nothing and reports zero opacity, while ALL_IMAGE_SELECTION
 * matches everything at full opacity and also serves as the default. Segments are ordered by the
 * images behind them: SEGMENT_COMPARATOR delegates to IMAGE_COMPARATOR_BY_TYPE_AND_RMI, which
 * falls back to IMAGE_COMPARATOR_BY_INDEX on ties. A TileSetCalculator takes an ImageSelection as
 * input when building a tile set.
 */
package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.util.Collections;
import java.util.Comparator;

public interface ImageSelection {
    double FULLY_OPAQUE_OPACITY = 1.0;
     double DEFAULT_OPACITY = 1.0;
     int DEFAULT_BRIGHTNESS = 0;
     double DEFAULT_CONTRAST = 0.0;

     /**
      * Matches no segment or image; getActiveSegments returns an empty list without reading the
      * layer, so even a null layer is accepted here.
      */
     ImageSelection NO_IMAGE_SELECTION = new ImageSelection() {
        @Override
         public Iterable<VirtualSegment> getActiveSegments(VirtualLayer layer) {
            return Collections.emptyList();
        }

        @Override
         public boolean contains(VirtualSegment segment) {
            return false;
        }

        @Override
        public boolean contains(PhysicalImage img) {
            return false;
        }

        @Override
         public double getOpacity(VirtualSegment segment) {
            // Zero rather than the 1.0 of DEFAULT_OPACITY, so anything queried against this
            // selection reports no opacity at all.
            return 0.0;
        }

        @Override
        public double getOpacity(PhysicalImage image) {
            return 0.0;
        }

        @Override
         public int getBrightness(VirtualSegment segment) {
            return 0;
        }

        @Override
        public int getBrightness(PhysicalImage image) {
            return 0;
        }

        @Override
         public double getContrast(VirtualSegment segment) {
            return 0;
        }

        @Override
        public double getContrast(PhysicalImage image) {
            return 0;
        }

        @Override
         public String toString() {
            return "NO_IMAGE_SELECTION";
        }
    };

     /**
      * Matches every segment and image at FULLY_OPAQUE_OPACITY, with brightness and contrast equal
      * to the DEFAULT_BRIGHTNESS and DEFAULT_CONTRAST values.
      */
     ImageSelection ALL_IMAGE_SELECTION = new ImageSelection() {
        @Override
         public Iterable<VirtualSegment> getActiveSegments(VirtualLayer layer) {
            // Returns all of the layer's segments in the order the layer gives for
            // SEGMENT_COMPARATOR; unlike NO_IMAGE_SELECTION, this dereferences the layer.
            return layer.getSegments(SEGMENT_COMPARATOR);
        }

        @Override
         public boolean contains(VirtualSegment segment) {
            return true;
        }

        @Override
        public boolean contains(PhysicalImage img) {
            return true;
        }

        @Override
         public double getOpacity(VirtualSegment segment) {
            return FULLY_OPAQUE_OPACITY;
        }

        @Override
        public double getOpacity(PhysicalImage image) {
            return FULLY_OPAQUE_OPACITY;
        }

        @Override
         public int getBrightness(VirtualSegment segment) {
            return 0;
        }

        @Override
        public int getBrightness(PhysicalImage image) {
            return 0;
        }

        @Override
         public double getContrast(VirtualSegment segment) {
            return 0.0;
        }

        @Override
        public double getContrast(PhysicalImage image) {
            return 0.0;
        }

        @Override
         public String toString() {
            return "ALL_IMAGE_SELECTION";
        }
    };

     /**
      * The same instance as ALL_IMAGE_SELECTION, so identity comparisons against either constant
      * agree.
      */
     ImageSelection DEFAULT_IMAGE_SELECTION = ALL_IMAGE_SELECTION;

     /**
      * Compares the images held by each segment's physical layer, so two segments over the same
      * image compare as equal.
      */
     Comparator<VirtualSegment> SEGMENT_COMPARATOR = new Comparator<VirtualSegment>() {
        @Override
         public int compare(VirtualSegment vs1, VirtualSegment vs2) {
            return IMAGE_COMPARATOR_BY_TYPE_AND_RMI.compare(vs1.getPhysicalLayer().getImage(), vs2.getPhysicalLayer().getImage());
        }
    };

     Comparator<PhysicalImage> IMAGE_COMPARATOR_BY_TYPE_AND_RMI = new Comparator<PhysicalImage>() {
        @Override
         public int compare(PhysicalImage img1, PhysicalImage img2) {
            // Images of different types sort by the type enum's declaration order, lower ordinal
            // first.
            if (img1.getImageType() != img2.getImageType()) {
                return img1.getImageType().ordinal() - img2.getImageType().ordinal();
            }
            // Within one type, a higher bottom relative magnification index comes first: for 2.0
            // against 1.0, Double.compare gives a positive value, negated to negative, so the 2.0
            // image sorts ahead.
            if (Double.compare(img1.getBottomRelativeMagnificationIndex(), img2.getBottomRelativeMagnificationIndex()) != 0) {
                return -Double.compare(img1.getBottomRelativeMagnificationIndex(), img2.getBottomRelativeMagnificationIndex());
            }
            // Ties on both type and magnification index fall back to ascending image index.
            return IMAGE_COMPARATOR_BY_INDEX.compare(img1, img2);
        }
    };

     Comparator<PhysicalImage> IMAGE_COMPARATOR_BY_INDEX = new Comparator<PhysicalImage>() {
        @Override
         public int compare(PhysicalImage physicalImage, PhysicalImage physicalImage1) {
            return physicalImage.getIndex() - physicalImage1.getIndex();
        }
    };

     /**
      * Returns the segments of the layer this selection draws; the implementations shown list them
      * in SEGMENT_COMPARATOR order.
      */
     Iterable<VirtualSegment> getActiveSegments(VirtualLayer layer);

     boolean contains(VirtualSegment segment);
    boolean contains(PhysicalImage img);

     double getOpacity(VirtualSegment segment);
    double getOpacity(PhysicalImage image);

     int getBrightness(VirtualSegment segment);
    int getBrightness(PhysicalImage image);

     double getContrast(VirtualSegment segment);
    double getContrast(PhysicalImage image);
}
