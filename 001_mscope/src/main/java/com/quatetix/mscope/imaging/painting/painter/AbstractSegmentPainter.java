package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.painting.BrightnessContrastComposite;
import com.quatetix.mscope.imaging.painting.MaxComposite;
import com.quatetix.mscope.imaging.painting.painter.addon.AddonPainter;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import org.apache.log4j.Logger;

/**
 * <code>AbstractSegmentPainter</code> is the abstract superclass for
 * <code>SegmentPainter</code> implementation classes.
 *
 * <p>It defines the tasks common to all <code>SegmentPainter</code>s:
 * <ol>
 * <li>calculation of the affine transform which maps tiles to the painted area,</li>
 * <li>checking the availability of the segment's tiles,</li>
 * <li>iteration over each tile of the segment, retrieving and painting it with
 * the composite matching the tile set's settings.</li>
 * </ol>
 * </p>
 */
abstract class AbstractSegmentPainter implements SegmentPainter {
    private static final Logger LOGGER = Logger.getLogger(AbstractSegmentPainter.class);

    /** Tile set the segment belongs to. */
    protected final SegmentTileSet tileSet;
    /** Used to retrieve the actual image data for a tile */
    protected final TileProvider tileProvider;
    /** The transformation required to map tiles' physical coordinates to area coordinates. */
    private final AffineTransform transform;
    /**
     * Reset at the start of each paintTiles. Counts tiles whose image is final for their location,
     * including tiles that had nothing to draw.
     */
    private int numTilesPainted;
    /** Addons which add functionality to tile painting. */
    private Iterable<AddonPainter> addonPainters;

    /**
     * Creates new instance of <code>AbstractSegmentPainter</code>, using all
     * the supplied parameters.
     *
     * <p>The position given is interpreted to be the top left hand corner of the
     * bounding rectangle within which tiles have to be placed. Therefore the
     * translation is adjusted to the tile origin of the segment. The transform
     * required (see {@link #transform}) is computed from the supplied parameters.</p>
     *
     * @param tileSet to be used for painting.
     * @param area used for positioning of tiles
     */
    public AbstractSegmentPainter(final SegmentTileSet tileSet, PixelArea area, TileProvider provider) throws MScopeException {
        tileProvider = provider;
        this.tileSet = tileSet;
        transform = computeTransforms(area, tileSet);
    }

    /**
     * A tile point is first scaled and then shifted by (-tx, -ty), so the translation itself is
     * not scaled. Example: area at (100,50) and tile origin (20,10) give tx=80, ty=40, so at scale
     * 1 the tile point (80,40) lands at (0,0).
     */
    protected static AffineTransform computeTransforms(PixelArea area, SegmentTileSet tileSet) {
        AffineTransform baseTransform = new AffineTransform();
        VirtualSegment segment = tileSet.getSegment();

        PixelLocation offset = segment.getTileOrigin();
        double tx = area.getX() - offset.getX();
        double ty = area.getY() - offset.getY();

        baseTransform.concatenate(AffineTransform.getTranslateInstance(-tx, -ty));

        double scaling = tileSet.getSegment().getScalingFactor();
        if (scaling != 1.0) {
            baseTransform.concatenate(AffineTransform.getScaleInstance(scaling, scaling));
        }
        return baseTransform;
    }

    @Override
    public boolean isCompletelyAvailable() {
        // An empty tile set counts as completely available, but never as partially available.
        for (TileId tileId : tileSet.getTileIds()) {
            if (!tileProvider.isTileAvailable(tileId)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isPartiallyAvailable() {
        for (TileId tileId : tileSet.getTileIds()) {
            if (tileProvider.isTileAvailable(tileId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Default implementation of {@link SegmentPainter#paintTiles(Graphics2D)}
     * which iterates over all tiles of the segment and paints them using
     * {@link #retrieveAndPaintImage(Graphics2D, TileId)}.
     *
     * @param g2d
     */
    @Override
    public void paintTiles(Graphics2D g2d) {
        // Painting happens on a copy, so the transform, hints and composites set below never reach
        // the caller's Graphics2D. setTransform replaces any transform the caller had.
        final Graphics2D _g2d = (Graphics2D) g2d.create();

        // Apply transform
        _g2d.setTransform(transform);

        // Bicubic interpolation is requested only when upscaling. Otherwise the interpolation
        // inherited from the caller applies.
        if (tileSet.getSegment().getScalingFactor() > 1.0) {
            _g2d.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }

        // Iterate over all tiles
        numTilesPainted = 0;
        // Tiles are painted in getTileIds order, so later tiles cover earlier ones where they
        // overlap.
        for (TileId tileId : tileSet.getTileIds()) {
            retrieveAndPaintImage(_g2d, tileId);
        }

        _g2d.dispose();
    }

    /**
     * Any exception is logged and swallowed so the remaining tiles still paint. A tile that throws
     * before the final-image check is not counted as painted.
     */
    protected void retrieveAndPaintImage(final Graphics2D g2d, TileId tileId) {
        try {
            PaintableImage img = getImage(tileId);

            if (img.hasImageDataForPainting) {
                int x = tileId.getXCoordinate();
                int y = tileId.getYCoordinate();

                // Addon hooks run immediately before and after the image itself, and only when
                // there is image data to paint.
                prePaintImage(g2d, img.location, x, y);

                paintImage(g2d, img.image, img.location);

                postPaintImage(g2d, img.location, x, y);
            }

            // Counted even without image data: a final image with nothing to draw still completes
            // its location.
            if (img.isFinalImageForLocation) {
                numTilesPainted++;
            }
        } catch (Exception e) {
            LOGGER.error("Error painting", e);
        }

    }

    /**
     * Template method used to retrieve the image for a tile.
     *
     * @return PaintableImage with the image data and location for the tile, and
     * whether it is the final image for that location.
     *
     * @throws Exception if anything goes wrong while retrieving the actual tile image.
     */
    protected abstract PaintableImage getImage(TileId tileId) throws Exception;

    /**
     * Paints the image clipped to the given location, using a composite
     * according to the tile set's image type, opacity, brightness and contrast.
     *
     * @param g2d
     * @param img the image for the current tile.
     * @param location bounding box within which to place this image
     */
    protected void paintImage(Graphics2D g2d, Image img, PixelArea location) {
        Graphics2D _g2d = (Graphics2D) g2d.create();

        // Precedence: fluorescence always uses the max composite and ignores opacity. Next comes
        // opacity, then brightness/contrast. With none of these, the composite inherited from the
        // caller is used.
        if (tileSet.getSegment().getImageType() == ImageType.HR_FLUORESCENCE) {
            _g2d.setComposite(new MaxComposite(tileSet.getBrightness(), tileSet.getContrast()));
        } else if (tileSet.getOpacity() != 1.0) {
            // Opacity takes precedence; brightness and contrast are not applied here
            _g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) tileSet.getOpacity()));
        } else if (tileSet.getBrightness() != 0 || tileSet.getContrast() != 0.0) {
            _g2d.setComposite(new BrightnessContrastComposite(tileSet.getBrightness(), tileSet.getContrast()));
        }

        // The clip is in the transformed tile coordinates and replaces any earlier clip on this
        // copy, so drawing cannot spill past the tile's location.
        _g2d.setClip(location.getX(), location.getY(), location.getWidth(), location.getHeight());
        _g2d.drawImage(img, location.getX(), location.getY(), null);
        _g2d.dispose();

        // Sent only after drawing returned normally. An exception here propagates to
        // retrieveAndPaintImage, which logs it.
        paintedAreaNotification(location);
    }

    protected void prePaintImage(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        // Null means no addons are attached.
        if (addonPainters != null) {
            for (AddonPainter addonPainter : addonPainters) {
                addonPainter.preImagePainting(g2d, imageLocation, x, y);
            }
        }
    }

    protected void postPaintImage(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        if (addonPainters != null) {
            for (AddonPainter addonPainter : addonPainters) {
                addonPainter.postImagePainting(g2d, imageLocation, x, y);
            }
        }
    }

    /**
     * Template method which notifies listeners that the area as given has actually
     * been rendered.
     */
    protected void paintedAreaNotification(PixelArea location) {

    }

    @Override
    public int getNumberOfTiles() {
        return tileSet.getTileCount();
    }

    @Override
    public String toString() {
        return "AbstractSegmentPainter[" + tileSet + "] tile : [" + tileSet + "]";
    }

    @Override
    public int getNumberOfTilesPainted() {
        return numTilesPainted;
    }

    /**
     * Calculates the area covered by a specific tile, using the tile's physical
     * position if it is known and the default tile area otherwise.
     *
     * @param tile the tile
     * @return area for the supplied tile
     */
    protected PixelArea getTileArea(final Tile tile) {
        // A negative physical coordinate means the position is unknown. Both must be >= 0 to be
        // used, and the size always comes from the default tile area.
        final int physX = tile.getPhyX();
        final int physY = tile.getPhyY();

        PixelArea area = getDefaultTileArea(tile.getX(), tile.getY());

        if (physX >= 0 && physY >= 0) {
            return new PixelArea(
                new PixelLocation(physX, physY), area.getDimension());
        } else {
            return area;
        }
    }

    protected PixelArea getDefaultTileArea(final int x, final int y) {
        return PainterUtil.getDefaultTileArea(x, y, tileSet.getSegment());
    }
}
