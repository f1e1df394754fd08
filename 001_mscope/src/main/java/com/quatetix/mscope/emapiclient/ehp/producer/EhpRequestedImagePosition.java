/*
 * Extends a requested image position with inner and outer pixel areas, the matching inner and
 * outer tile sets, and an image selection for EHP image production. equals and hashCode cover all
 * five of these fields plus the inherited state. As a result the filter trigger only recounts when
 * one of them changes. A shared constant built from the NO_ values stands for no request.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.ImageSelection;

/**
 * The {@link RequestedImagePosition}, with additional values required
 * for EHP image generation.
 */
public class EhpRequestedImagePosition extends RequestedImagePositionImpl {

    private final PixelArea innerArea;
    private final PixelArea outerArea;
    private final TileSet innerTileSet;
    private final TileSet outerTileSet;
    private final ImageSelection imageSelection;

    /**
     * Fields are stored as given without null checks; equals and hashCode both accept null fields.
     */
    public EhpRequestedImagePosition(
            RequestedImagePosition originalRequest,
            PixelArea innerArea,
            PixelArea outerArea,
            TileSet innerTileSet,
            TileSet outerTileSet,
            ImageSelection imageSelection) {

        super(originalRequest);

        this.innerArea = innerArea;
        this.outerArea = outerArea;
        this.innerTileSet = innerTileSet;
        this.outerTileSet = outerTileSet;
        this.imageSelection = imageSelection;
    }

    public PixelArea getInnerPixelArea() {
        return innerArea;
    }

    public PixelArea getOuterPixelArea() {
        return outerArea;
    }

    public TileSet getInnerTileSet() {
        return innerTileSet;
    }

    public TileSet getOuterTileSet() {
        return outerTileSet;
    }

    public ImageSelection getImageSelection() {
        return imageSelection;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals this class even with equal
        // fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited request state is compared before the EHP-specific fields.
        if (!super.equals(o)) return false;

        EhpRequestedImagePosition that = (EhpRequestedImagePosition) o;

        return ObjectUtil.isEqual(innerArea, that.innerArea)
                && ObjectUtil.isEqual(innerTileSet, that.innerTileSet)
                && ObjectUtil.isEqual(outerArea, that.outerArea)
                && ObjectUtil.isEqual(outerTileSet, that.outerTileSet)
                && ObjectUtil.isEqual(imageSelection, that.imageSelection);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The fields are combined in a different order than equals checks them, but it is the same
        // set, so equal objects still get equal hashes.
        result = 31 * result + (innerArea != null ? innerArea.hashCode() : 0);
        result = 31 * result + (outerArea != null ? outerArea.hashCode() : 0);
        result = 31 * result + (innerTileSet != null ? innerTileSet.hashCode() : 0);
        result = 31 * result + (outerTileSet != null ? outerTileSet.hashCode() : 0);
        result = 31 * result + (imageSelection != null ? imageSelection.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the inherited state, the inner area, the inner tile set and the selection.
        return "EhpRequestedImagePosition {" +
                "SUPER: " + super.toString()+
                ", innerArea: " + innerArea +
                ", innerTileSet: " + innerTileSet +
                ", imageSelection: " + imageSelection +
                '}';
    }

    /**
     * Empty request made only of NO_ constants; the empty painted position is built from it.
     */
    public static final EhpRequestedImagePosition NO_EHP_REQUESTED_IMAGE_POSITION =
            new EhpRequestedImagePosition(RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION,
                    PixelArea.NO_PIXEL_AREA,
                    PixelArea.NO_PIXEL_AREA,
                    TileSet.NO_TILE_SET,
                    TileSet.NO_TILE_SET,
                    ImageSelection.NO_IMAGE_SELECTION);
}
