package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.ImagePosition;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import static com.quatetix.mscope.common.media.PixelDimension.NO_PIXEL_DIMENSION;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_ROTATION_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

/**
 * Static navigation helpers that read and write NavigationParameter values in the model. The only
 * shared state is the one-entry transform cache.
 */
public class NavigationUtil {

    public final static AffineTransform IDENTITY = new AffineTransform();

    /**
     * Holds the most recently built rotation transform, keyed by rotation and layer size. It
     * starts with the NO_ROTATION entry, which getAffineTransform never looks up because it
     * returns IDENTITY first.
     */
    private static Tuple3<Rotation, PixelDimension, AffineTransform> lastAffineTransform = new Tuple3<>(
            Rotation.NO_ROTATION, PixelDimension.NO_PIXEL_DIMENSION, IDENTITY);

    public static final double PAGE_NAVIGATION_RATIO = 0.9;
    /**
     * Both arguments are 0.05, so the increment is 0.05, a 5% change per continuous step.
     */
    public static final double CONTINUOUS_ZOOM_INCREMENT = Math.max(0.05, 0.05);
    /**
     * Two thirds of the increment, about 0.033. This is the snap distance passed to
     * getCloseOrScaledLayer.
     */
    public static final double CONTINUOUS_ZOOM_SNAP_THRESHOLD = 2 * CONTINUOUS_ZOOM_INCREMENT / 3.0;
    public static final double MAX_REL_MAG_INDEX = 1000.0;
    public static final double MIN_LAYER_SIZE = 100.0;


    /**
     * Returns the absolute magnification factor of layer relative to a reference layer.
     *
     * The magnification factor is defined as the ratio of the layer's and the reference layer's
     * MagnificationLevel magnification values, i.e. layer.getMagnificationLevel().getMagnification()
     * / referenceLayer.getMagnificationLevel().getMagnification(), if neither layer is digital, and as 1.0 otherwise.
     *
     * @param referenceLayer A reference layer.
     * @param layer The layer whose magnification factor needs to be determined relative to referenceLayer.
     *
     * @return The magnification factor.
     *
     * @see VirtualLayer#getMagnificationLevel()
     */
    public static double getAbsoluteMagnificationFactor(VirtualLayer referenceLayer, VirtualLayer layer) {
        // A digital magnification type on either side makes the factor 1. Otherwise the factor is
        // the plain ratio, so a 40 level against a 10 reference gives 4.
        if (referenceLayer.getImage().getMagnificationType() != MagnificationType.DIGITAL && layer.getImage()
                .getMagnificationType() != MagnificationType.DIGITAL) {
            return layer.getMagnificationLevel().getMagnification()
                    / referenceLayer.getMagnificationLevel().getMagnification();
        } else {
            return 1;
        }
    }


    /**
     * Checks if the navigation component can move in the given direction.
     * <br><br>
     * The viewport cannot move in a direction once its center is within half the viewport size (or half the
     * canvas size, whichever is smaller) of the canvas border in that direction.
     *
     * @param direction  The direction of interest.
     * @param modelValueProvider     Context providing the state of the navigation component.
     *
     * @return {@code true} if the navigation component can move in the given direction; {@code false} otherwise.
     */
    public static boolean canMoveInDirection(Direction direction, ModelValueProvider<NavigationParameter> modelValueProvider) {
        return canMoveInDirection(direction,
                modelValueProvider.getValue(NAVIGATION_CENTER_PARAMETER),
                modelValueProvider.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize(),
                modelValueProvider.getValue(NAVIGATION_ROTATION_PARAMETER),
                modelValueProvider.getValue(NAVIGATION_VIEWPORT_PARAMETER));
    }


    /**
     * Checks if the navigation component can move in the given direction.
     *
     * @param direction  The direction to move.
     * @param imagePosition      the {@link ImagePosition}
     * @return {@code true} if the navigation component can move in the given direction; {@code false} otherwise.
     * @see #canMoveInDirection(Direction, ModelValueProvider)
     */
    public static boolean canMoveInDirection(Direction direction, ImagePosition imagePosition) {
        return canMoveInDirection(direction,
                imagePosition.getRelativeCenter(),
                imagePosition.getLayer().getLayerSize(),
                imagePosition.getRotation(),
                imagePosition.getViewportSize());
    }

    /**
     * Checks if a {@link ImagePosition} can move in the given direction.
     *
     * @param direction  The direction to move.
     * @param center     The center of the viewport in relative layer coordinates.
     * @param layerSize  the layer size of the virtual layer in pixels
     * @param rotation   A rotation of the canvas.
     * @param viewport The viewport size of the navigation component in pixels.
     * @return {@code true} if the navigation component can move in the given direction; {@code false} otherwise.
     * @see #canMoveInDirection(Direction, ModelValueProvider)
     */
    public static boolean canMoveInDirection(Direction direction,
                                             RelativeLocation center, PixelDimension layerSize, Rotation rotation, PixelDimension viewport) {
        // The bound is half of the smaller of viewport and canvas, using integer division. With an
        // 800x600 viewport on a 2000x1000 canvas, xBound is 400 and yBound is 300, so RIGHT is
        // allowed while the centre x is below 1600. When the viewport is wider than the canvas, a
        // centre exactly in the middle blocks both LEFT and RIGHT.
        PixelDimension canvasSize = getCanvasSize(layerSize, rotation);
        PixelLocation centerInCanvas = getLocationInCanvas(center, layerSize, rotation, canvasSize);
        int xBound = Math.min(viewport.getWidth(), canvasSize.getWidth()) / 2;
        int yBound = Math.min(viewport.getHeight(), canvasSize.getHeight()) / 2;
        switch (direction) {
            case UP:
                return centerInCanvas.getY() > yBound;
            case RIGHT:
                return centerInCanvas.getX() < canvasSize.getWidth() - xBound;
            case DOWN:
                return centerInCanvas.getY() < canvasSize.getHeight() - yBound;
            case LEFT:
                return centerInCanvas.getX() > xBound;
            // Direction values other than the four axes are never blocked.
            default:
                return true;
        }
    }

    /**
     * Moves the viewport into a given direction by {@link #PAGE_NAVIGATION_RATIO}
     * of the viewport size: For vertical moves (up and down), the product of
     * the ratio and the viewport height is used, and for horizontal moves
     * (left and right), the product of the ratio and the viewport width is used.
     * <br><br>
     * This effectively moves the viewport by 90% of the viewport size in the
     * respective direction.
     *
     * @param direction         The direction to move in.
     * @param modelAccess     Context providing the state of the navigation
     *                          component.
     */
    public static void move(Direction direction, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        PixelDimension viewport = modelAccess.getValue(NAVIGATION_VIEWPORT_PARAMETER);
        // A step is 90% of the viewport, rounded, so a page move keeps a strip of the old view on
        // screen. An 800 px wide viewport gives a step of 720 px.
        int stepX = (int) Math.round(PAGE_NAVIGATION_RATIO * viewport.getWidth());
        int stepY = (int) Math.round(PAGE_NAVIGATION_RATIO * viewport.getHeight());
        PixelDimension diff = NO_PIXEL_DIMENSION;
        switch (direction) {
            case UP:
                // Canvas y grows downward, so UP is a negative y step.
                diff = new PixelDimension(0, -stepY);
                break;
            case RIGHT:
                diff = new PixelDimension(stepX, 0);
                break;
            case DOWN:
                diff = new PixelDimension(0, +stepY);
                break;
            case LEFT:
                diff = new PixelDimension(-stepX, 0);
                break;
        }
        moveCenterByBoundingBoxPixelDifference(diff, modelAccess);
    }

    /**
     * Moves the center of the current viewport's area to a location in relative
     * bounding box coordinates.
     *
     * @param relativeBoundingBoxLocation An area's center location in relative coordinates of the layer's bounding box.
     * @param modelAccess                 Write access to the application's model.
     */
    public static void moveCenterToBoundingBoxLocation(RelativeLocation relativeBoundingBoxLocation,
                                                       ModelNGWriteAccess<NavigationParameter> modelAccess) {
        PixelDimension layerSize = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize();
        Rotation rotation = modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER);
        PixelDimension layerBoundingBox = getLayerBoundingBoxSize(layerSize, rotation);
        // The bounding box is the rotated layer's extent, so the relative location is scaled by
        // the box size, not the layer size, before the inverse rotation.
        PixelLocation boundingBoxLocation = new PixelLocation(relativeBoundingBoxLocation,
                layerBoundingBox);
        PixelLocation center = AffineTransformUtils.transform(boundingBoxLocation,
                getInverseAffineTransform(getAffineTransform(layerSize, layerBoundingBox, rotation)));
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, new RelativeLocation(center, layerSize));
    }

    public static void moveCenterByBoundingBoxPixelDifference(PixelDimension difference, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, getMovedCenterInBoundingBox(difference, modelAccess));
    }

    public static RelativeLocation getMovedCenterInBoundingBox(PixelDimension difference, ModelValueProvider<NavigationParameter> modelAccess) {
        return getMovedLocationInBoundingBox(modelAccess.getValue(NAVIGATION_CENTER_PARAMETER), difference, modelAccess);
    }

    public static RelativeLocation getMovedLocationInBoundingBox(RelativeLocation location, PixelDimension difference, ModelValueProvider<NavigationParameter> modelAccess) {
        PixelDimension layerSize = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize();
        Rotation rotation = modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER);
        PixelDimension layerBoundingBox = getLayerBoundingBoxSize(layerSize, rotation);
        // The location is moved in bounding-box pixels, where the axes follow the rotated view, so
        // a move always follows the screen axes whatever the rotation. The inverse transform then
        // maps the result back into unrotated layer pixels.
        PixelLocation locationInBoundingBox = getLocationInCanvas(location, layerSize, rotation,
                layerBoundingBox);
        locationInBoundingBox = locationInBoundingBox.add(difference);
        // Without rotation the box equals the layer and the transform is the identity, so the
        // inversion is skipped.
        PixelLocation center = rotation == Rotation.NO_ROTATION ? locationInBoundingBox : AffineTransformUtils.transform(locationInBoundingBox,
                getInverseAffineTransform(getAffineTransform(layerSize, layerBoundingBox, rotation)));
        return new RelativeLocation(center, layerSize);
    }

    /**
     * Moves the center of the current viewport's area to a location in relative
     * image/layer coordinates.
     *
     * @param relativeImageLocation An are's center location in relative pixel
     *                              layer coordinates in relation to the image
     *                              layer size.
     * @param modelAccess         Write access to the application's model.
     */
    public static void moveCenterToImageLocation(RelativeLocation relativeImageLocation, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, relativeImageLocation);
    }

    /**
     * <p>
     * Zooms in the viewport incrementally and smoothly, i.e. it causes small
     * increments of the zoom factor.
     * </p>
     * <p>
     * For discrete zooming in jumps from magnification level to magnification
     * level use {@link #zoomInNext(ModelNGWriteAccess)}.
     * </p>
     *
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomOut(ModelNGWriteAccess)
     * @see #zoomInNext(ModelNGWriteAccess)
     * @see #CONTINUOUS_ZOOM_INCREMENT
     */
    public static void zoomIn(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedInLayer(modelAccess);
        if (newLayer != null) {
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms in the viewport to the next available magnification level, i.e.
     * it causes zoom increments in discrete jumps of layers and layer sizes.
     * </p>
     * <p>
     * For a more smooth and continuous zooming, use {@link #zoomIn(ModelNGWriteAccess)}.
     * </p>
     *
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomOutNext(ModelNGWriteAccess)
     * @see #zoomIn(ModelNGWriteAccess)
     */
    public static void zoomInNext(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedInNextLayer(modelAccess);
        if (newLayer != null) {
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms out the viewport incrementally and smoothly, i.e. it causes small
     * increments of the zoom factor.
     * </p>
     * <p>
     * For discrete zooming out in jumps from magnification level to
     * magnification level use {@link #zoomOutNext(ModelNGWriteAccess)}.
     * </p>
     *
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomIn(ModelNGWriteAccess)
     * @see #zoomOutNext(ModelNGWriteAccess)
     * @see #CONTINUOUS_ZOOM_INCREMENT
     */
    public static void zoomOut(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedOutLayer(modelAccess);
        if (newLayer != null) {
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms out the viewport to the next available magnification level, i.e.
     * it causes zoom increments in discrete jumps of layers and layer sizes.
     * </p>
     * <p>
     * For a more smooth and continuous zooming, use {@link #zoomOut(ModelNGWriteAccess)}.
     * </p>
     *
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomInNext(ModelNGWriteAccess)
     * @see #zoomOut(ModelNGWriteAccess)
     */
    public static void zoomOutNext(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedOutNextLayer(modelAccess);
        if (newLayer != null) {
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms in the viewport incrementally and smoothly at the given location,
     * i.e. it causes small increments of the zoom factor.
     * </p>
     * <p>
     * For discrete zooming in steps of layers and layer sizes use
     * {@link #zoomInNextAtLocation(PixelLocation, ModelNGWriteAccess)}.
     * </p>
     *
     * @param location    The pixel location to move the center to.
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomOutAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #zoomInNextAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #CONTINUOUS_ZOOM_INCREMENT
     */
    public static void zoomInAtLocation(PixelLocation location, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedInLayer(modelAccess);
        if (newLayer != null && !newLayer.equals(modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER))) {
            // The location is in pixels of the current layer, so it is made relative with the
            // current size before the layer changes. The equality check avoids moving the centre
            // when zooming in yields the same layer, as happens at MAX_REL_MAG_INDEX.
            RelativeLocation newCenter = new RelativeLocation(location,
                    modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize());
            modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, newCenter);
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms in the viewport to the next available magnification level at the
     * given location, i.e. it causes zoom increments in discrete jumps of
     * layers and layer sizes.
     * </p>
     * <p>
     * For a more smooth and continuous zooming, use {@link #zoomInAtLocation(PixelLocation, ModelNGWriteAccess)}.
     * </p>
     *
     * @param location    The pixel location to move the center to.
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomOutNextAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #zoomInAtLocation(PixelLocation, ModelNGWriteAccess)
     */
    public static void zoomInNextAtLocation(PixelLocation location, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedInNextLayer(modelAccess);
        if (newLayer != null && !newLayer.equals(modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER))) {
            RelativeLocation newCenter = new RelativeLocation(location,
                    modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize());
            modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, newCenter);
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms out the viewport incrementally and smoothly at the given location,
     * i.e. it causes small increments of the zoom factor.
     * </p>
     * <p>
     * For discrete zooming in steps of layers and layer sizes use
     * {@link #zoomOutNextAtLocation(PixelLocation, ModelNGWriteAccess)}.
     * </p>
     *
     * @param location    The pixel location to move the center to.
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomInAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #zoomOutNextAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #CONTINUOUS_ZOOM_INCREMENT
     */
    public static void zoomOutAtLocation(PixelLocation location, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedOutLayer(modelAccess);
        if (newLayer != null) {
            // getZoomedOutLayer hands back the current layer instead of null when the result would
            // be too small. In that case this still writes the new centre.
            RelativeLocation newCenter = new RelativeLocation(location,
                    modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize());
            modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, newCenter);
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms out the viewport to the next available magnification level at the
     * given location, i.e. it causes zoom increments in discrete jumps of
     * layers and layer sizes.
     * </p>
     * <p>
     * For a more smooth and continuous zooming, use {@link #zoomOutAtLocation(PixelLocation, ModelNGWriteAccess)}.
     * </p>
     *
     * @param location    The pixel location to move the center to.
     * @param modelAccess Write access to the application's model.
     *
     * @see #zoomInNextAtLocation(PixelLocation, ModelNGWriteAccess)
     * @see #zoomOutAtLocation(PixelLocation, ModelNGWriteAccess)
     */
    public static void zoomOutNextAtLocation(PixelLocation location,
            ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer newLayer = getZoomedOutNextLayer(modelAccess);

        if (newLayer != null) {
            RelativeLocation newCenter = new RelativeLocation(location,
                    modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize());
            modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, newCenter);
            modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
        }
    }

    /**
     * <p>
     * Zooms to the given relative magnification index.
     *
     * @param relMagIdx   The relative magnification index.
     * @param modelAccess Write access to the application's model.
     */
    public static void zoomToMagnificationIndex(double relMagIdx, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        // The current Z level is kept; only the magnification changes.
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER,
                currentLayer.getImage().getLayer(relMagIdx, currentLayer.getZLevel()));
    }

    /**
     * <p>
     * Zooms to the given magnification level.
     *
     * @param magnificationLevel The MagnificationLevel.
     * @param modelAccess      Write access to the application's model.
     */
    public static void zoomToMagnificationLevel(MagnificationLevel magnificationLevel,
                                                ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER,
                currentLayer.getImage().getLayer(magnificationLevel.getRelativeMagnificationIndex(),
                        currentLayer.getZLevel()));
    }

    /**
     * <p>
     * Zooms directly to the given magnification, using a close layer or a
     * scaled layer for the corresponding relative magnification index.
     *
     * @param magnification The magnification to zoom to.
     * @param modelAccess Write access to the application's model.
     */
    public static void zoomToExactMagnification(double magnification, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        double relMagIndex = VirtualImageUtils.getRelativeMagnificationIndexForMagnification(magnification,
                modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getImage());
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, getScaledLayer(relMagIndex, modelAccess));
    }

    /**
     * Set the layer based on the relative magnification index to the virtual layer.
     * @param relMagIndex relative magnification index
     * @param modelAccess model access write
     */
    public static void zoomToExactMagnificationIndex(double relMagIndex, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, getScaledLayer(relMagIndex, modelAccess));
    }

    /**
     * <p>
     * Rotates the viewport given an adjustment in degrees. This method only
     * sets values in the model.
     * </p>
     * <p>
     * The current rotation is rounded to whole degrees, the adjustment is added,
     * the sum is reduced modulo 360 degrees, and the result is converted to
     * radians to set a new rotation in the model.
     * </p>
     *
     * @param adjustmentInDegrees The adjustment in degrees.
     * @param modelAccess Write access to the application's model.
     * @see Rotation
     */
    public static void rotate(int adjustmentInDegrees, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        Rotation rotation = modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER);
        // The current angle is rounded to whole degrees first, so repeated steps stay on whole
        // degrees. Java's % keeps the sign of the dividend: 350 + 20 gives 10, but 0 - 90 gives
        // -90, so a negative angle can reach Rotation.getRotation.
        int currentInDegrees = (int) Math.round(Math.toDegrees(rotation.theta));
        int adjustedInDegrees = (currentInDegrees + adjustmentInDegrees) % 360;
        double adjustedInRadians = Math.toRadians(adjustedInDegrees);
        modelAccess.setValue(NAVIGATION_ROTATION_PARAMETER, Rotation.getRotation(adjustedInRadians));
    }

    /**
     * Navigates to a given {@link RelativeArea} in the image coordinates.
     *
     * @param relativeImageArea roi in the image in relative pixel coordinates in relation to the image.
     * @param modelAccess     Write access to the application's model.
     *
     * @see PixelArea#PixelArea(RelativeArea, PixelDimension)
     * @see AffineTransformUtils#getBoundingBoxDimension(PixelDimension, Rotation)
     * @see #navigateToRelativeCanvasAreaContinuously(RelativeArea, ModelNGWriteAccess)
     * @see #navigateToRelativeCanvasAreaDiscretely(RelativeArea, ModelNGWriteAccess)
     */
    public static void navigateToRelativeImageArea(RelativeArea relativeImageArea,
            ModelNGWriteAccess<NavigationParameter> modelAccess) {
        PixelArea imgPixelArea = new PixelArea(relativeImageArea,
                modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize());
        PixelDimension canvasRoiSize = AffineTransformUtils.getBoundingBoxDimension(imgPixelArea.getDimension(),
                modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER));
        PixelDimension viewport = modelAccess.getValue(NAVIGATION_VIEWPORT_PARAMETER);
        // The factor is viewport size over the ROI's rotated bounding box. A 1000x800 viewport and
        // a 500x200 box give factors 2 and 4. The smaller one, 2, is used so the whole ROI fits. A
        // zero ROI dimension gives an infinite factor in double arithmetic, and min then lets the
        // other axis decide.
        double xFactor = (double) viewport.getWidth() / canvasRoiSize.getWidth();
        double yFactor = (double) viewport.getHeight() / canvasRoiSize.getHeight();
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        VirtualMagnificationLevel magnificationLevel = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(
                currentLayer.getRelativeMagnificationIndex() * Math.min(xFactor, yFactor),
                SlideUtils.RoundingMode.ROUND_TOWARDS_TOP,
                modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getImage());
        VirtualLayer layer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER)
                .getSibling(magnificationLevel);
        // The centre is stored relative to the image, so it stays valid after the layer changes
        // size.
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, relativeImageArea.getCenter());
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, layer);
    }


    public static void navigateToRelativeCanvasAreaContinuously(RelativeArea relativeCanvasArea,
                                                                ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        PixelDimension viewport = modelAccess.getValue(NAVIGATION_VIEWPORT_PARAMETER);
        PixelDimension canvasSize = getCanvasSize(currentLayer.getLayerSize(), modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER));
        // The relative area is scaled to canvas pixels before taking the ratio. A width of 0.25 on
        // a 2000 px canvas is 500 px, and a 1000 px viewport gives a factor of 2.
        double xFactor = viewport.getWidth() / (relativeCanvasArea.getWidth() * canvasSize.getWidth());
        double yFactor = viewport.getHeight() / (relativeCanvasArea.getHeight() * canvasSize.getHeight());

        // The layer may be an exact scaled layer here, unlike
        // navigateToRelativeCanvasAreaDiscretely, which snaps to an existing magnification level.
        VirtualLayer layer = getScaledLayer(currentLayer.getRelativeMagnificationIndex() * Math.min(xFactor, yFactor), modelAccess);
        // The centre is mapped back through the current layer's inverse transform and made
        // relative to the current size before the layer is replaced. The relative value then also
        // holds for the new layer.
        PixelLocation center = new PixelLocation(relativeCanvasArea.getCenter(), canvasSize);
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER,
                             new RelativeLocation(AffineTransformUtils.transform(center, getInverseAffineTransform(modelAccess)),
                                                  currentLayer.getLayerSize()));
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, layer);
    }


    /**
     * navigate to relative canvas are discretely
     * @param relativeCanvasArea relative canvas area
     * @param modelAccess {@link NavigationParameter}
     * @see #navigateToRelativeCanvasAreaContinuously(RelativeArea, ModelNGWriteAccess)
     * @see #zoomInNext(ModelNGWriteAccess)
     */
    public static void navigateToRelativeCanvasAreaDiscretely(
            RelativeArea relativeCanvasArea, ModelNGWriteAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        PixelDimension viewport = modelAccess.getValue(NAVIGATION_VIEWPORT_PARAMETER);
        PixelDimension canvasSize = getCanvasSize(currentLayer.getLayerSize(), modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER));
        double xFactor = viewport.getWidth() / (relativeCanvasArea.getWidth() * canvasSize.getWidth());
        double yFactor = viewport.getHeight() / (relativeCanvasArea.getHeight() * canvasSize.getHeight());
        VirtualMagnificationLevel magnificationLevel = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(
                currentLayer.getRelativeMagnificationIndex() * Math.min(xFactor, yFactor),
                SlideUtils.RoundingMode.ROUND_TOWARDS_TOP,
                modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getImage());
        VirtualLayer layer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER)
                .getSibling(magnificationLevel);
        PixelLocation center = new PixelLocation(relativeCanvasArea.getCenter(), canvasSize);
        modelAccess.setValue(NAVIGATION_CENTER_PARAMETER,
                             new RelativeLocation(AffineTransformUtils.transform(center, getInverseAffineTransform(modelAccess)),
                                                  currentLayer.getLayerSize()));
        modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, layer);
    }


    /**
     * The close or scaled layer is derived from the current layer, so its image and Z level carry
     * over.
     */
    private static VirtualLayer getScaledLayer(double relMagIndex, ModelNGAccess<NavigationParameter> modelAccess) {
        return VirtualImageUtils.getCloseOrScaledLayer(relMagIndex,
                modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER));
    }

    /**
     * A transform built only from a translation and a rotation has determinant 1, so the checked
     * exception cannot occur for transforms made in this class. It is wrapped so callers need not
     * declare it.
     */
    private static AffineTransform getInverseAffineTransform(AffineTransform transform) {
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For NO_ROTATION this returns the shared IDENTITY. Otherwise it returns a fresh inverse on
     * every call, built from the cached forward transform.
     */
    private static AffineTransform getInverseAffineTransform(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        Rotation rotation = modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER);
        if (rotation == Rotation.NO_ROTATION) {
            return IDENTITY;
        }
        try {
            PixelDimension layerSize = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize();
            return getAffineTransform(layerSize, getCanvasSize(layerSize, rotation), rotation).createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers must pass a boundingBoxSize computed from the same layerSize and rotation, because
     * the cache key holds only rotation and layerSize. The result may be the shared IDENTITY or
     * the cached instance, and AffineTransform is mutable, so callers must not modify what is
     * returned.
     */
    static AffineTransform getAffineTransform(PixelDimension layerSize,
            PixelDimension boundingBoxSize, Rotation rotation) {
        if (rotation == Rotation.NO_ROTATION) {
            return IDENTITY;
        }

        // Reads the static field once, so the key that is compared and the transform that is
        // returned come from the same tuple even if another call replaces the cache in between.
        // The cache is only ever swapped for a new tuple, never changed in place.
        Tuple3<Rotation, PixelDimension, AffineTransform> cachedTransform = lastAffineTransform;
        if (ObjectUtil.isEqual(cachedTransform._1, rotation)
                && ObjectUtil.isEqual(cachedTransform._2, layerSize)) {
            return cachedTransform._3;
        } else {
            // Shifts the layer so it sits centred in the bounding box. For a 100x50 layer in a
            // 50x100 box the shift is (-25, 25).
            AffineTransform t = AffineTransform.getTranslateInstance(
                    (boundingBoxSize.getWidth() - layerSize.getWidth()) / 2.0,
                    (boundingBoxSize.getHeight() - layerSize.getHeight()) / 2.0);
            // Rotates by -theta about the layer centre. Concatenation applies this rotation first
            // and the centring shift second.
            t.concatenate(AffineTransform.getRotateInstance(-rotation.theta,
                    layerSize.getWidth() / 2, layerSize.getHeight() / 2));
            lastAffineTransform = new Tuple3<>(rotation, layerSize, t);
            return t;
        }
    }

    private static VirtualLayer getZoomedInLayer(ModelNGAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        // Continuous zoom-in multiplies the index by 1.05 and caps it at 1000. Zoom-out divides by
        // the same 1.05, so one step in followed by one step out returns to the starting index
        // unless snapping or the cap intervened.
        double newRelMagIdx = Math.min(currentLayer.getRelativeMagnificationIndex() * (1 + CONTINUOUS_ZOOM_INCREMENT),
                MAX_REL_MAG_INDEX);
        // An index within about 0.033 (two thirds of the 0.05 increment) of an existing level may
        // snap to that level's layer instead of a scaled one.
        return VirtualImageUtils.getCloseOrScaledLayer(
                newRelMagIdx, currentLayer, CONTINUOUS_ZOOM_SNAP_THRESHOLD);
    }

    private static VirtualLayer getZoomedOutLayer(ModelNGAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        double newRelMagIdx = currentLayer
                .getRelativeMagnificationIndex() * (1 / (1 + CONTINUOUS_ZOOM_INCREMENT));
        VirtualLayer newLayer = VirtualImageUtils.getCloseOrScaledLayer(
                newRelMagIdx, currentLayer, CONTINUOUS_ZOOM_SNAP_THRESHOLD);
        // A result of 100 px or less in either dimension is refused, and the current layer is
        // returned rather than null.
        return (newLayer.getLayerSize().getWidth() > MIN_LAYER_SIZE
                && newLayer.getLayerSize().getHeight() > MIN_LAYER_SIZE) ? newLayer : currentLayer;
    }

    private static VirtualLayer getZoomedOutNextLayer(ModelNGAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        MagnificationLevel magnificationLevel = currentLayer.getMagnificationLevel();

        // Zooming out moves to the level above, and zooming in moves to the level below. Null
        // means no step is possible, and callers then leave the model unchanged.
        if (!magnificationLevel.isTopMagnificationLevel()) {
            return currentLayer.getSibling(magnificationLevel.getMagnificationLevelAbove());
        } else if (!magnificationLevel.isBottomMagnificationLevel()) {
            VirtualLayer layerBelow = currentLayer
                    .getSibling(magnificationLevel.getMagnificationLevelBelow());
            MagnificationLevel magnificationLevelBelow = layerBelow.getMagnificationLevel();
            if (magnificationLevelBelow.isTopMagnificationLevel())
                return layerBelow;
        }
        return null;
    }

    private static VirtualLayer getZoomedInNextLayer(ModelNGAccess<NavigationParameter> modelAccess) {
        VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        MagnificationLevel magnificationLevel = currentLayer.getMagnificationLevel();

        // At the bottom level there is nothing further to zoom into, so null is returned.
        if (!magnificationLevel.isBottomMagnificationLevel()) {
            return currentLayer
                    .getSibling(magnificationLevel.getMagnificationLevelBelow());
        }
        return null;
    }

    private static PixelDimension getLayerBoundingBoxSize(PixelDimension layerSize, Rotation rotation) {
        return AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation);
    }

    /**
     * Get the canvas size by applying the rotation. The canvas is the rectangle that can accommodate the layer
     * while rotating it by rotation.
     * @param layerSize the layer size
     * @param rotation the {@link Rotation} to apply
     * @return the {@link PixelDimension} of the canvas.
     */
    private static PixelDimension getCanvasSize(PixelDimension layerSize, Rotation rotation) {
        return AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation);
    }

    private static PixelLocation getCenterInCanvas(ModelValueProvider<NavigationParameter> modelValueProvider,
                                                   PixelDimension canvasSize) {
        return getLocationInCanvas(
                modelValueProvider.getValue(NAVIGATION_CENTER_PARAMETER),
                modelValueProvider.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize(),
                modelValueProvider.getValue(NAVIGATION_ROTATION_PARAMETER),
                canvasSize);
    }

    /**
     * Transforms a location in relative pixel layer coordinates into pixel canvas coordinates.
     *
     * @param location   A location in relative pixel layer coordinates.
     * @param layerSize  the layer size of the virtual layer in pixels
     * @param rotation   A rotation of the canvas.
     * @param canvasSize The dimension of the canvas where the image is rendered under a given magnification (and rotation).
     * @return The pixel location in canvas coordinates.
     */
    private static PixelLocation getLocationInCanvas(RelativeLocation location,
                                                     PixelDimension layerSize, Rotation rotation, PixelDimension canvasSize) {
        // Without rotation the canvas has the layer's size, so scaling the relative location is
        // enough.
        if (rotation == Rotation.NO_ROTATION) {
            return new PixelLocation(location, canvasSize);
        }
        AffineTransform t = getAffineTransform(layerSize, canvasSize, rotation);
        Point2D normPos = t.transform(new Point2D.Double(location.getX() * layerSize.getWidth(),
                location.getY() * layerSize.getHeight()), null);
        // Canvas coordinates are rounded to the nearest whole pixel.
        return new PixelLocation((int) Math.round(normPos.getX()), (int) Math.round(normPos.getY()));
    }
}
