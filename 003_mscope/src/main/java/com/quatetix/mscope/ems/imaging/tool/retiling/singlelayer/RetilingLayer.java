/*
 * Presents one tiled pyramid layer as a VirtualLayer whose single segment spans the whole layer
 * from the default origin, with a single z-level of index 0. The layer index sets the relative
 * magnification 1/2^index and the tile source id, while the layer size and tile size set the tile
 * grid. The magnification level, z-level and physical layer views are built as new anonymous
 * objects on each call. They answer from the outer fields and report no neighbouring levels or
 * siblings.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacementImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image layer consisting of tiles only.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class RetilingLayer implements VirtualLayer {

    /**
     * Pyramid position used as a shift count; it must stay within 0 to 30 for 1 << index to be a
     * positive power of two.
     */
    private int index;
    private PixelDimension layerSize;
    /**
     * Divisor for every tile count, so a zero side would give a meaningless count.
     */
    private PixelDimension tileSize;

    /**
     * Created once in the constructor; as an inner class it reads index, layerSize and tileSize
     * directly.
     */
    private RetilingSegment segment;

    public RetilingLayer(int index, PixelDimension layerSize, PixelDimension tileSize) {
        this.index = index;
        this.layerSize = layerSize;
        this.tileSize = tileSize;

        this.segment = new RetilingSegment();
    }

    @Override
    public double getRelativeMagnificationIndex() {
        // Index 0 gives 1.0; index 2 gives 1.0/4 = 0.25.
        return 1.0/(1<<index);
    }

    @Override
    public PixelDimension getLayerSize() {
        return layerSize;
    }

    @Override
    public Iterable<VirtualSegment> getSegments() {
        // A fixed one-element list, matching getSegmentCount's 1.
        return Arrays.asList((VirtualSegment)segment);
    }

    @Override
    public int getSegmentCount() {
        return 1;
    }

    @Override
    public ClientVirtualImage getImage() {
        // Not tied to any client image; callers get the shared NO_CLIENT_VIRTUAL_IMAGE constant
        // rather than null.
        return ClientVirtualImage.NO_CLIENT_VIRTUAL_IMAGE;
    }

    @Override
    public Iterable<VirtualSegment> getSegments(Comparator<VirtualSegment> comparator) {
        // The comparator is ignored, since ordering a single segment changes nothing.
        return getSegments();
    }

    @Override
    public boolean hasDisplacements() {
        // Reports no displacements; the segment and physical views each hand back a new
        // MaximumTileDisplacementImpl.
        return false;
    }

    @Override
    public MagnificationLevel getMagnificationLevel() {
        // A new instance on each call. It reports itself as both the top and the bottom level,
        // with no levels above or below, so navigation stops at this layer.
        return new MagnificationLevel() {
            @Override
            public String getFormattedMagnification() {
                return "";
            }

            @Override
            public double getMagnification() {
                // Same value as the relative magnification index, e.g. 0.5 at index 1.
                return 1.0/(1<<index);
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
                // Reciprocal of the magnification: index 3 gives a pixel size of 8, not in
                // microns.
                return 1<<index;
            }

            @Override
            public double getRelativeMagnificationIndex() {
                return 1.0/(1<<index);
            }

            @Override
            public boolean isPixelSizeInMicrons() {
                return false;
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
            public int compareTo(MagnificationLevel t) {
                return SlideUtils.compare(this, t);
            }
        };
    }

    @Override
    public VirtualLayer getSibling(MagnificationLevel magnificationLevel) {
        // No siblings exist across magnification or z-level, so both lookups return null.
        return null;
    }

    @Override
    public VirtualLayer getSibling(ZLevel zLevel) {
        return null;
    }

    @Override
    public ZLevel getZLevel() {
        // A fixed single z-level at index 0 that is both top and bottom; compareTo treats every
        // z-level as equal.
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
            public int compareTo(ZLevel t) {
                return 0;
            }
        };
    }

    private class RetilingSegment implements VirtualSegment {

        @Override
        public TileSourceId getTileSourceId() {
            // Built from the layer index alone, unlike the layer-and-z-level ids used in
            // SimpleRetileTool.
            return TileSourceId.createForLayer(index);
        }

        @Override
        public ImageType getImageType() {
            return ImageType.HR_BRIGHT_FIELD;
        }

        @Override
        public String getImageDescription() {
            return "";
        }

        @Override
        public PixelLocation getSegmentOrigin() {
            // The segment starts at the default PixelLocation, and getTileOrigin returns the same
            // origin.
            return new PixelLocation();
        }

        @Override
        public PixelDimension getSegmentSize() {
            return new PixelDimension(layerSize);
        }

        @Override
        public PixelArea getSegmentArea() {
            return new PixelArea(getSegmentOrigin(), getSegmentSize());
        }

        @Override
        public PixelDimension getTileSize() {
            return new PixelDimension(tileSize);
        }

        @Override
        public PixelDimension getTileOverlap() {
            // Overlap is left at a default PixelDimension; getTileCount takes no overlap off the
            // layer size.
            return new PixelDimension();
        }

        @Override
        public PixelLocation getTileOrigin() {
            return getSegmentOrigin();
        }

        @Override
        public MaximumTileDisplacement getMaximumTileDisplacement() {
            return new MaximumTileDisplacementImpl();
        }

        @Override
        public ItemCount2D getTileCount() {
            // Rounds up so partial edge tiles count: a 1300x700 layer with 512 tiles gives 3 x 2.
            return new ItemCount2D(
                (int) Math.ceil(layerSize.getWidth() / (double)tileSize.getWidth()),
                (int) Math.ceil(layerSize.getHeight() / (double)tileSize.getHeight()));
        }

        @Override
        public double getScalingFactor() {
            // Segment pixels map one to one onto layer pixels.
            return 1.0;
        }

        @Override
        public VirtualLayer getLayer() {
            return RetilingLayer.this;
        }

        @Override
        public double getRelativeMagnificationIndex() {
            return RetilingLayer.this.getRelativeMagnificationIndex();
        }

        @Override
        public PhysicalLayer getPhysicalLayer() {
            // A new physical-layer view on each call that takes its geometry from the outer layer.
            // It reports zero magnification and microns per pixel, a null image and alpha colour,
            // and the single z-level 0.
            return new PhysicalLayer() {
                @Override
                public int getIndex() {
                    return 0;
                }

                @Override
                public double getMagnification() {
                    return 0;
                }

                @Override
                public double getRelativeMagnificationIndex() {
                    return RetilingLayer.this.getRelativeMagnificationIndex();
                }

                @Override
                public double getMicronsPerPixel() {
                    return 0;
                }

                @Override
                public PixelDimension getTileSize() {
                    return tileSize;
                }

                @Override
                public ItemCount2D getTileCount() {
                    // Same rounded-up grid as the segment's getTileCount, so both views agree.
                    return new ItemCount2D(
                        (int) Math.ceil(layerSize.getWidth() / (double)tileSize.getWidth()),
                        (int) Math.ceil(layerSize.getHeight() / (double)tileSize.getHeight()));
                }

                @Override
                public PixelDimension getTileOverlap() {
                    return new PixelDimension();
                }

                @Override
                public MaximumTileDisplacement getMaximumTileDisplacement() {
                    return new MaximumTileDisplacementImpl();
                }

                @Override
                public PixelDimension getLayerSize() {
                    return layerSize;
                }

                @Override
                public PhysicalImage getImage() {
                    return null;
                }

                @Override
                public PhysicalLayerId getId() {
                    // The id follows the layer index, while getIndex above stays 0.
                    return new PhysicalLayerId(index);
                }

                @Override
                public Color getAlphaColour() {
                    return null;
                }

                @Override
                public Iterable<Integer> getZLevels() {
                    return Arrays.asList(0);
                }

                @Override
                public int getZLevelCount() {
                    return 1;
                }

                @Override
                public boolean hasMultipleZLevels() {
                    return false;
                }

                @Override
                public boolean isNativeLayer() {
                    return false;
                }

                @Override
                public int compareTo(PhysicalLayer t) {
                    return PhysicalSlideUtils.compare(this, t);
                }
            };
        }
    }
}
