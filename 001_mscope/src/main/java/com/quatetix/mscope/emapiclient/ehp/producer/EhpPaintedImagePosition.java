/*
 * Describes the image painted for an EhpRequestedImagePosition. It copies the request's inner and
 * outer pixel areas and records whether each of them was completely decoded. Viewport, center,
 * intersection and canvas size all come from the outer area and the request's layer. Rotation is
 * none and the transform is the identity, so painted pixels map straight onto layer pixels.
 * Package-level getters give the producer code the inner area and the outer decoding flag.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.util.ImageSelection;

/**
 * {@link EhpPaintedImagePosition} describes a painted image position.
 *
 * Its {@link #getViewportAreaInCanvas()} represents the whole painted (outer) area instead of
 * the visible region.
 */
public class EhpPaintedImagePosition implements PaintedImagePosition {

    private final EhpRequestedImagePosition requestedImagePosition;

    private final PixelArea innerPixelArea;
    private final PixelArea outerPixelArea;
    private final boolean innerCompletelyDecoded;
    private final boolean outerCompletelyDecoded;

    /**
     * Computed on the first getRelativeCenter call and reused after that; transient, so it is not
     * serialized.
     */
    private transient RelativeLocation center;


    public EhpPaintedImagePosition(EhpRequestedImagePosition requestedImagePosition,
                                   boolean innerCompletelyDecoded,
                                   boolean outerCompletelyDecoded) {
        this.requestedImagePosition = requestedImagePosition;
        // The request is read here, so a null request throws NullPointerException.
        this.innerPixelArea = requestedImagePosition.getInnerPixelArea();
        this.outerPixelArea = requestedImagePosition.getOuterPixelArea();
        this.innerCompletelyDecoded = innerCompletelyDecoded;
        this.outerCompletelyDecoded = outerCompletelyDecoded;
    }

    @Override
    public VirtualLayer getLayer() {
        return requestedImagePosition.getLayer();
    }

    @Override
    public RelativeLocation getRelativeCenter() {
        if (center == null) {
            // Expresses the outer area's center as a location relative to the layer size.
            center = new RelativeLocation(outerPixelArea.getCenter(), getLayer().getLayerSize());
        }
        return center;
    }

    @Override
    public PixelLocation getCenter() {
        return outerPixelArea.getCenter();
    }

    @Override
    public Rotation getRotation() {
        return Rotation.NO_ROTATION;
    }

    @Override
    public PixelDimension getViewportSize() {
        return outerPixelArea.getDimension();
    }

    @Override
    public PixelArea getViewportAreaInCanvas() {
        return outerPixelArea;
    }

    @Override
    public RelativeArea getRelativeViewportAreaInCanvas() {
        return new RelativeArea(getViewportAreaInCanvas(), getCanvasSize());
    }

    @Override
    public PixelDimension getCanvasSize() {
        return getLayer().getLayerSize();
    }

    @Override
    public boolean isCompletelyPainted() {
        // Reflects only the inner area, so an image whose outer border is still being decoded
        // already counts as completely painted.
        return innerCompletelyDecoded;
    }

    @Override
    public boolean isBasedOnRequest() {
        // Every instance comes from a request, so this always returns true.
        return true;
    }

    @Override
    public boolean isIntersecting(PixelArea imageArea) {
        return outerPixelArea.isIntersecting(imageArea);
    }

    @Override
    public PixelLocationAffineTransform getTransform() {
        return PixelLocationAffineTransform.IDENTITY_TRANSFORM;
    }

    PixelArea getInnerPixelArea() {
        return innerPixelArea;
    }

    PixelArea getOuterPixelArea() {
        return outerPixelArea;
    }

    boolean isOuterCompletelyDecoded() {
        return outerCompletelyDecoded;
    }

    boolean isInnerCompletelyPainted() {
        return innerCompletelyDecoded;
    }

    public ImageSelection getImageSelection() {
        return requestedImagePosition.getImageSelection();
    }

    /**
     * Built from the empty request with both flags true, so the empty position reports itself as
     * completely painted.
     */
    public static final EhpPaintedImagePosition NO_EHP_PAINTED_IMAGE_POSITION =
            new EhpPaintedImagePosition(EhpRequestedImagePosition.NO_EHP_REQUESTED_IMAGE_POSITION, true, true);
}
