/*
 * Describes one resolution layer of an image: pixel size, tile size, magnification, microns per
 * pixel, relative magnification index, z-levels and whether it is native. Tile overlap, an
 * explicit tile count, the alpha colour and per-direction maximum tile displacements can be set
 * after construction. The owning image and index are set by PhysicalImageImpl.addLayer.
 * getTileCount works the count out from layer size, tile size and overlap unless a count was set
 * explicitly. getId combines the image's index with this layer's index, so it needs the image to
 * be set first. Ordering is delegated to PhysicalSlideUtils.compare.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacementImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings("WeakerAccess")
public class PhysicalLayerImpl implements PhysicalLayer, MutablePhysicalLayer, MutablePhysicalImage.AddableLayer
{
    /**
     * Stays -1 until the owning image renumbers its layers in addLayer.
     */
    private int index = -1;
    private final PixelDimension layerSize;
    private final PixelDimension tileSize;
    /**
     * Starts as a no-argument PixelDimension until setTileOverlap replaces it; it feeds the
     * computed tile count.
     */
    private PixelDimension tileOverlap = new PixelDimension();
    /**
     * Null means getTileCount works the count out; a non-null value from setTileCount is returned
     * as is.
     */
    private ItemCount2D tileCount = null;
    /**
     * A single instance is changed in place by setMaximumTileDisplacement and copied direction by
     * direction in clone.
     */
    private final MaximumTileDisplacementImpl maximumTileDisplacement = new MaximumTileDisplacementImpl();
    private final double magnification;
    private final double micronsPerPixel;
    private final double relativeMagnificationIndex;
    private Color alphaColour;
    /**
     * Null until setImage is called; getDescription then leaves out magnification, and getId
     * dereferences it.
     */
    private PhysicalImage image;
    /**
     * Stored as given, without copying; clones hold the same set.
     */
    private final SortedSet<Integer> zLevels;
    private final boolean nativeLayer;

    public PhysicalLayerImpl(PixelDimension layerSize, PixelDimension tileSize, double magnification, double relativeMagnificationIndex, double micronsPerPixel)
    {
        // Gives a single z-level 0 and marks the layer as native.
        this(layerSize, tileSize, magnification, relativeMagnificationIndex, micronsPerPixel, new TreeSet<>(Arrays.asList(0)), true);
    }

    public PhysicalLayerImpl(PixelDimension layerSize, PixelDimension tileSize, double magnification, double relativeMagnificationIndex, double micronsPerPixel, boolean nativeLayer)
    {
        this(layerSize, tileSize, magnification, relativeMagnificationIndex, micronsPerPixel, new TreeSet<>(Arrays.asList(0)), nativeLayer);
    }

    @SuppressWarnings("SameParameterValue")
    public PhysicalLayerImpl(PixelDimension layerSize, PixelDimension tileSize, double magnification, double relativeMagnificationIndex, double micronsPerPixel, SortedSet<Integer> zLevels)
    {
        this(layerSize, tileSize, magnification, relativeMagnificationIndex, micronsPerPixel, zLevels, true);
    }

    public PhysicalLayerImpl(PixelDimension layerSize, PixelDimension tileSize, double magnification, double relativeMagnificationIndex, double micronsPerPixel, SortedSet<Integer> zLevels, boolean nativeLayer)
    {
        super();

        this.layerSize = layerSize;
        this.tileSize = tileSize;

        this.magnification = magnification;
        this.micronsPerPixel = micronsPerPixel;
        this.relativeMagnificationIndex = relativeMagnificationIndex;

        this.zLevels = zLevels;
        this.nativeLayer = nativeLayer;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public double getMagnification()
    {
        return magnification;
    }

    @Override
    public double getMicronsPerPixel()
    {
        return micronsPerPixel;
    }

    @Override
    public double getRelativeMagnificationIndex()
    {
        return relativeMagnificationIndex;
    }

    @Override
    public PixelDimension getTileSize()
    {
        return tileSize;
    }

    @Override
    public PixelDimension getTileOverlap()
    {
        return tileOverlap;
    }

    @Override
    public ItemCount2D getTileCount()
    {
        // The computed count is not stored, so each call recomputes it until setTileCount supplies
        // one.
        if(null == tileCount)
        {
            PixelDimension layerSize = getLayerSize();
            PixelDimension tileSize  = getTileSize();
            PixelDimension tileOverlap = getTileOverlap();

            // Tiles advance by tile size minus overlap, so covering the layer minus one overlap
            // takes the ceiling of that span over the step. Example: width 1000, tile 256, overlap
            // 0 gives ceil(1000/256) = 4; overlap 16 gives ceil(984/240) = ceil(4.1) = 5. If tile
            // size equals overlap, the double division yields infinity or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            return new ItemCount2D(
                    (int)Math.ceil( (double)( layerSize.getWidth()  - tileOverlap.getWidth()  ) / ( tileSize.getWidth()  - tileOverlap.getWidth()  ) ),
                    (int)Math.ceil( (double)( layerSize.getHeight() - tileOverlap.getHeight() ) / (tileSize.getHeight() - tileOverlap.getHeight() ) )
            );
        }
        else
        {
            return tileCount;
        }
    }

    public void setTileCount(ItemCount2D tileCount)
    {
        // Passing null switches back to the computed count.
        this.tileCount = tileCount;
    }

    public void setTileOverlap(PixelDimension tileOverlap)
    {
        this.tileOverlap = tileOverlap;
    }

    @Override
    public MaximumTileDisplacementImpl getMaximumTileDisplacement()
    {
        return maximumTileDisplacement;
    }

    public void setMaximumTileDisplacement(MaximumTileDisplacement.Direction dir, int displacement)
    {
        // Changes the same object that getMaximumTileDisplacement hands out.
        maximumTileDisplacement.setDisplacement(dir, displacement);
    }

    @Override
    public PixelDimension getLayerSize()
    {
        return layerSize;
    }

    @SuppressWarnings("unused")
    @Override
    public Color getAlphaColour()
    {
        return alphaColour;
    }

    @Override
    public void setAlphaColour(Color alphaColour)
    {
        this.alphaColour = alphaColour;
    }

    @Override
    public PhysicalImage getImage()
    {
        return image;
    }

    @Override
    public void setImage(PhysicalImage image)
    {
        this.image = image;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getDescription()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("Physical Layer - ");

        if(image != null)
        {
            // image.getSlide() is dereferenced, so the image must already be on a slide for this
            // branch.
            if (image.getSlide().getMagnificationType() == MagnificationType.OPTICAL)
            {
                builder.append(this.magnification).append("x optical, ");
            }
            else
            {
                // Non-optical magnification prints as a percentage, e.g. 0.25 becomes 25.0%.
                builder.append(this.magnification * 100.0).append("%, ");
            }
        }

        builder       .append("layer size ").append(layerSize.toString()).append(", ")
                      .append("tile size ").append(tileSize.toString()).append(", ")
                      .append("tile count ").append(getTileCount());

        // A value of 0 means no microns-per-pixel figure is shown.
        if(0 != micronsPerPixel)
        {
            builder.append(", ").append(this.micronsPerPixel).append("\u00b5m/pixel");
        }

        if(maximumTileDisplacement.hasDisplacement())
        {
            builder.append(", mtd's ").append(maximumTileDisplacement.toString());
        }

        return builder.toString();
    }

    @SuppressWarnings("SortedCollectionWithNonComparableKeys")
    @Override
    public Iterable<Integer> getZLevels()
    {
        // The view is read-only, but changes made through any other holder of the same set, such
        // as a clone, still show through.
        return Collections.unmodifiableSortedSet(zLevels);
    }

    @Override
    @SuppressWarnings("unused")
    public int getZLevelCount()
    {
        return zLevels.size();
    }

    @Override
    public boolean hasMultipleZLevels()
    {
        return getZLevelCount() > 1;
    }

    @Override
    public PhysicalLayerId getId()
    {
        // Needs setImage to have been called; the id pairs the image index with this layer's
        // index.
        return new PhysicalLayerId(getImage().getIndex(), getIndex());
    }

    @Override
    public boolean isNativeLayer()
    {
        return nativeLayer;
    }

    @Override
    public int compareTo(PhysicalLayer o)
    {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public PhysicalLayerImpl clone()
    {
        // The clone shares this layer's zLevels set and copies alpha colour, tile overlap, any
        // explicit tile count and displacements; index and image are not carried over.
        PhysicalLayerImpl physicalLayer = new PhysicalLayerImpl(layerSize, tileSize, magnification, relativeMagnificationIndex, micronsPerPixel, zLevels, nativeLayer);
        physicalLayer.alphaColour = this.alphaColour;
        physicalLayer.tileOverlap = this.tileOverlap;
        physicalLayer.tileCount = this.tileCount;

        // Copying each direction's value keeps the clone's displacement object separate from this
        // one.
        for(MaximumTileDisplacement.Direction direction : MaximumTileDisplacement.Direction.values())
        {
            physicalLayer.maximumTileDisplacement.setDisplacement(direction, this.maximumTileDisplacement.getDisplacement(direction));
        }

        return physicalLayer;
    }
}
