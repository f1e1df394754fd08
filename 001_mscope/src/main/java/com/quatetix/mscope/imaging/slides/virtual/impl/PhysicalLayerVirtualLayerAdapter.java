/*
 * Presents a single PhysicalLayer through the VirtualLayer interface, so code that walks virtual
 * layers and their segments can read one physical layer directly. Layer size, magnification, tile
 * size and tile displacement are read from the wrapped layer on each call, not cached. The layer
 * reports exactly one segment spanning the whole layer at scaling factor 1.0, with
 * default-constructed segment origin, tile origin and tile overlap. Its magnification and Z levels
 * are standalone objects that are both top and bottom level, have no neighbours and compare equal
 * to any level, and both sibling lookups throw UnsupportedOperationException.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class PhysicalLayerVirtualLayerAdapter implements VirtualLayer {
   /**
    * The only state. Apart from constants, every value this adapter and its segments report is
    * read from this layer.
    */
   private final PhysicalLayer physicalLayer;

   public PhysicalLayerVirtualLayerAdapter (PhysicalLayer physicalLayer) {
      this.physicalLayer = physicalLayer;
   }

   @Override
   public double getRelativeMagnificationIndex() {
      return physicalLayer.getRelativeMagnificationIndex();
   }

   @Override
   public PixelDimension getLayerSize() {
      return physicalLayer.getLayerSize();
   }

   @Override
   public MagnificationLevel getMagnificationLevel() {
      // A new anonymous level is built on each call, so two calls return distinct objects. It has
      // no level above or below, counts as both top and bottom, and compareTo returns 0 for any
      // argument, so it sorts as equal to every level.
      return new MagnificationLevel() {

         @Override
         public String getFormattedMagnification() {
            return "";
         }

         @Override
         public double getMagnification() {
            return physicalLayer.getMagnification();
         }

         @Override
         public MagnificationLevel getMagnificationLevelAbove() {
            return null;
         }

         @Override
         public MagnificationLevel getMagnificationLevelBelow() {
            return null;
         }

         @Override
         public double getPixelSizeValue() {
            double mpp = physicalLayer.getMicronsPerPixel();
            // Uses microns per pixel when the layer reports a positive value. Otherwise it falls
            // back to the reciprocal of the relative magnification index: an index of 4.0 with no
            // micron value gives 0.25. isPixelSizeInMicrons tests the same condition, so it tells
            // the caller which of the two units this returned.
            return mpp > 0 ? mpp : (1 / getRelativeMagnificationIndex());
         }

         @Override
         public double getRelativeMagnificationIndex() {
            return physicalLayer.getRelativeMagnificationIndex();
         }

         @Override
         public boolean isPixelSizeInMicrons() {
            return physicalLayer.getMicronsPerPixel() > 0;
         }

         @Override
         public boolean isBottomMagnificationLevel() {
            return true;
         }

         @Override
         public boolean isTopMagnificationLevel() {
            return true;
         }

         @Override
         public int compareTo(MagnificationLevel o) {
            return 0;
         }

      };
   }

   @Override
   public VirtualLayer getSibling(MagnificationLevel magnificationLevel) {
      // This adapter has only one magnification level and one Z level, so neither sibling overload
      // can find another layer.
      throw new UnsupportedOperationException();
   }

   @Override
   public VirtualLayer getSibling(ZLevel zLevel) {
      throw new UnsupportedOperationException();
   }

   @Override
   public ZLevel getZLevel() {
      // Like the magnification level, this is a fresh single Z level with index 0 that is both top
      // and bottom and compares equal to any other.
      return new ZLevel() {

         @Override
         public String getFormattedZLevel() {
            return "";
         }

         @Override
         public ZLevel getZLevelAbove() {
            return null;
         }

         @Override
         public ZLevel getZLevelBelow() {
            return null;
         }

         @Override
         public int getZLevelIndex() {
            return 0;
         }

         @Override
         public boolean isBottomZLevel() {
            return true;
         }

         @Override
         public boolean isTopZLevel() {
            return true;
         }

         @Override
         public int compareTo(ZLevel o) {
            return 0;
         }

      };
   }

   @Override
   public Iterable<VirtualSegment> getSegments() {
      // Captured because inside the anonymous segment "this" means the segment, while getLayer
      // must return this adapter.
      final VirtualLayer virtualLayer = this;
      // A new list and a new segment are made on every call, so repeated calls return distinct
      // segment objects over the same physical layer.
      List<VirtualSegment> segmentList = new LinkedList<>();
      segmentList.add(new VirtualSegment() {

         @Override
         public TileSourceId getTileSourceId() {
            return TileSourceId.createForImageAndLayer(
                  physicalLayer.getId().getImageIndex(),
                  physicalLayer.getId().getLayerIndex());
         }

         @Override
         public ImageType getImageType() {
            return physicalLayer.getImage().getImageType();
         }

         @Override
         public String getImageDescription() {
            return physicalLayer.getImage().getImageDescription();
         }

         @Override
         public PixelLocation getSegmentOrigin() {
            return new PixelLocation();
         }

         @Override
         public PixelDimension getSegmentSize() {
            // Qualified with the outer class so the segment size always equals the adapter's layer
            // size, which itself delegates to the physical layer.
            return PhysicalLayerVirtualLayerAdapter.this.getLayerSize();
         }

         @Override
         public PixelArea getSegmentArea() {
            // Combines the origin with the full layer size, so the one segment covers the whole
            // layer.
            return new PixelArea(getSegmentOrigin(), getSegmentSize());
         }

         @Override
         public PixelDimension getTileSize() {
            return physicalLayer.getTileSize();
         }

         @Override
         public PixelDimension getTileOverlap() {
            return new PixelDimension();
         }

         @Override
         public PixelLocation getTileOrigin() {
            return new PixelLocation();
         }

         @Override
         public MaximumTileDisplacement getMaximumTileDisplacement() {
            return physicalLayer.getMaximumTileDisplacement();
         }

         @Override
         public ItemCount2D getTileCount() {
            // Rounds up so a partial tile at the right or bottom edge still counts. For example,
            // width 1000 with tile width 256 gives 3.906, which rounds up to 4. The double cast
            // keeps integer division from truncating that to 3.
            int tileCountX =
                  (int) Math.ceil((double) physicalLayer.getLayerSize().getWidth() / physicalLayer.getTileSize().getWidth());
            int tileCountY =
                  (int) Math.ceil((double) physicalLayer.getLayerSize().getHeight() / physicalLayer.getTileSize().getHeight());
            return new ItemCount2D(tileCountX, tileCountY);
         }

         @Override
         public VirtualLayer getLayer() {
            return virtualLayer;
         }

         @Override
         public PhysicalLayer getPhysicalLayer() {
            return physicalLayer;
         }

         @Override
         public double getScalingFactor() {
            // The segment maps pixels one to one onto the layer, with no scaling.
            return 1.0;
         }

         @Override
         public double getRelativeMagnificationIndex() {
            // Routed through getLayer, which returns the adapter, so this yields the physical
            // layer's index.
            return getLayer().getRelativeMagnificationIndex();
         }

      });

      return segmentList;
   }

   @Override
   public Iterable<VirtualSegment> getSegments(
         Comparator<VirtualSegment> comparator) {
      final VirtualLayer virtualLayer = this;
      List<VirtualSegment> segmentList = new LinkedList<>();
      // Builds the same single segment as the unsorted overload, so the two copies must be kept in
      // step when either changes.
      segmentList.add(new VirtualSegment() {

         @Override
         public TileSourceId getTileSourceId() {
            return TileSourceId.createForImageAndLayer(
                  physicalLayer.getId().getImageIndex(),
                  physicalLayer.getId().getLayerIndex());
         }

         @Override
         public ImageType getImageType() {
            return physicalLayer.getImage().getImageType();
         }

         @Override
         public String getImageDescription() {
            return physicalLayer.getImage().getImageDescription();
         }

         @Override
         public PixelLocation getSegmentOrigin() {
            return new PixelLocation();
         }

         @Override
         public PixelDimension getSegmentSize() {
            return PhysicalLayerVirtualLayerAdapter.this.getLayerSize();
         }

         @Override
         public PixelArea getSegmentArea() {
            return new PixelArea(getSegmentOrigin(), getSegmentSize());
         }

         @Override
         public PixelDimension getTileSize() {
            return physicalLayer.getTileSize();
         }

         @Override
         public PixelDimension getTileOverlap() {
            return new PixelDimension();
         }

         @Override
         public PixelLocation getTileOrigin() {
            return new PixelLocation();
         }

         @Override
         public MaximumTileDisplacement getMaximumTileDisplacement() {
            return physicalLayer.getMaximumTileDisplacement();
         }

         @Override
         public ItemCount2D getTileCount() {
            int tileCountX =
                  (int) Math.ceil((double) physicalLayer.getLayerSize().getWidth() / physicalLayer.getTileSize().getWidth());
            int tileCountY =
                  (int) Math.ceil((double) physicalLayer.getLayerSize().getHeight() / physicalLayer.getTileSize().getHeight());
            return new ItemCount2D(tileCountX, tileCountY);
         }

         @Override
         public VirtualLayer getLayer() {
            return virtualLayer;
         }

         @Override
         public PhysicalLayer getPhysicalLayer() {
            return physicalLayer;
         }

         @Override
         public double getScalingFactor() {
            return 1.0;
         }

         @Override
         public double getRelativeMagnificationIndex() {
            return getLayer().getRelativeMagnificationIndex();
         }

      });

      // With a single element the sort leaves the order unchanged and makes no comparisons.
      Collections.sort(segmentList, comparator);
      return segmentList;
   }

   @Override
   public int getSegmentCount() {
      // Matches the one segment that both getSegments overloads return.
      return 1;
   }

   @Override
   public boolean hasDisplacements() {
      // A constant answer that does not consult the physical layer, even though each segment
      // passes on the layer's maximum tile displacement.
      return false;
   }

   @Override
   public ClientVirtualImage getImage() {
      return null;
   }

   /**
    * Not declared as an override. It gives callers that hold the concrete adapter direct access to
    * the wrapped layer.
    */
   public PhysicalLayer getPhysicalLayer () {
      return this.physicalLayer;
   }
}
