/*
 * Builds the one z-level and the one magnification level of a singular virtual image as anonymous
 * implementations that give fixed single-element answers. Both levels read the shared virtual
 * layer from layerBox, so the layer can be created after the levels exist and stored later through
 * setVirtualLayer. The z-level lists the magnification level. The magnification level reports the
 * size and scaling given to the constructor, and a clipping area that covers that whole size.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Arrays;

/**
 * The singular level holds the single z-level and the single magnification level of a singular virtual image.
 * The physical image and virtual image refer to single instances of those types
 * that has no relations apart from referring to each other. The physical image refers to a single segment.
 */
class SingularLevel {

    /**
     * Holder shared by both anonymous levels, which read it on every call instead of capturing a
     * layer; this breaks the creation cycle in which the layer needs the level to exist first.
     */
    private final Box<VirtualLayer> layerBox = new Box<>();
    /**
     * Index 0 with no level above or below, so it is both the top and the bottom z-level; it is
     * created at field initialisation, before the constructor assigns magnificationLevel.
     */
    private VirtualZLevel zLevel = new VirtualZLevel() {
        @Override
        public int getZLevelIndex() {
            return 0;
        }

        @Override
        public String getFormattedZLevel() {
            return "0";
        }

        @Override
        public boolean isTopZLevel() {
            return true;
        }

        @Override
        public ZLevel getZLevelAbove() {
            return null;
        }

        @Override
        public boolean isBottomZLevel() {
            return true;
        }

        @Override
        public ZLevel getZLevelBelow() {
            return null;
        }

        // Subtracts indices, so against a z-level with index 3 this returns 0 - 3 = -3.
        @Override
        public int compareTo(ZLevel o) {
            return getZLevelIndex() - o.getZLevelIndex();
        }

        // Reads the magnificationLevel field at call time, so it sees the level assigned in the
        // constructor even though this anonymous class is built earlier.
        @Override
        public Iterable<MagnificationLevel> getMagnificationLevels() {
            return Arrays.asList(magnificationLevel);
        }

        @Override
        public int getMagnificationLevelCount() {
            return 1;
        }

        @Override
        public VirtualLayer getDefaultLayer() {
            return layerBox.getValue();
        }

        @Override
        public int getLayerCount() {
            return 1;
        }

        @Override
        public Iterable<VirtualLayer> getLayers() {
            // Wraps whatever layer the box holds in a one-element list; before setVirtualLayer the
            // element is the box's initial value.
            return Arrays.asList(getDefaultLayer());
        }

        @Override
        public Iterable<VirtualLayer> getLayersReversed() {
            return getLayers();
        }

        @Override
        public boolean hasLayers() {
            return true;
        }
    };
    private VirtualMagnificationLevel magnificationLevel;

    /**
     * Delegates with scaling 1, so magnification and relative index are both 1 and the formatted
     * magnification is "100.0%".
     */
    SingularLevel(final PixelDimension layerSize) {
        this(layerSize, 1);
    }

    /**
     * scaling is used unchanged as both the magnification and the relative magnification index,
     * and layerSize is the full extent of the level and of its clipping area.
     */
    SingularLevel(final PixelDimension layerSize, final double scaling) {
        magnificationLevel = new VirtualMagnificationLevel() {
            @Override
            public double getMagnification() {
                return scaling;
            }

            @Override
            public double getRelativeMagnificationIndex() {
                return scaling;
            }

            @Override
            public PixelDimension getLayerSize() {
                return layerSize;
            }

            @Override
            public String getFormattedMagnification() {
                // Multiplies by 100 as a double, so a scaling of 0.5 gives "50.0%".
                return String.valueOf(scaling * 100) + "%";
            }

            @Override
            public PixelArea getClippingArea() {
                // Builds a new area on each call, spanning the whole layerSize from a
                // default-constructed location.
                return new PixelArea(new PixelLocation(), layerSize);
            }

            @Override
            public boolean isPixelSizeInMicrons() {
                // Pixel sizes are never in microns here, so callers that convert to microns per
                // pixel get 0 from this level.
                return false;
            }

            @Override
            public double getPixelSizeValue() {
                // Pixel size is the inverse of the relative index: a scaling of 0.5 gives 2.0 and
                // a scaling of 2 gives 0.5.
                return 1 / getRelativeMagnificationIndex();
            }

            @Override
            public boolean isTopMagnificationLevel() {
                return true;
            }

            @Override
            public MagnificationLevel getMagnificationLevelAbove() {
                return null;
            }

            @Override
            public boolean isBottomMagnificationLevel() {
                return true;
            }

            @Override
            public MagnificationLevel getMagnificationLevelBelow() {
                return null;
            }

            @Override
            public int getLayerCount() {
                return 1;
            }

            @Override
            public Iterable<VirtualLayer> getLayers() {
                return Arrays.asList(getDefaultLayer());
            }

            @Override
            public Iterable<VirtualLayer> getLayersReversed() {
                return getLayers();
            }

            @Override
            public int compareTo(MagnificationLevel o) {
                return SlideUtils.compare(getRelativeMagnificationIndex(), o.getRelativeMagnificationIndex());
            }

            @Override
            public boolean hasLayers() {
                return true;
            }

            @Override
            public VirtualLayer getDefaultLayer() {
                return layerBox.getValue();
            }
        };
    }

    public VirtualZLevel getZLevel() {
        return zLevel;
    }

    public VirtualMagnificationLevel getMagnificationLevel() {
        return magnificationLevel;
    }

    /**
     * Must be called once the layer exists; after that, getDefaultLayer and getLayers on both
     * levels return it.
     */
    public void setVirtualLayer(VirtualLayer virtualLayer) {
        layerBox.setValue(virtualLayer);
    }

}
