/*
 * Keeps the navigation center where the viewport stays over the rotated layer. It reads the layer
 * size, viewport, rotation and center, and computes a constrained center. It writes that center
 * back only when it differs, so an already valid center adds no recorded change. NavigationModel
 * runs it after each client's writes in a session.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.imaging.AffineTransformUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

class NavigationModelConstrainer implements ModelNGWriteClient<NavigationParameter> {

    @Override
    public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
        RelativeLocation center = modelAccess.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER);
        RelativeLocation adjustedCenter = adjustCenter(center, modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize(), modelAccess.getValue(NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER), modelAccess.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER));
        if(!adjustedCenter.equals(center)) {
            modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, adjustedCenter);
        }
    }

    private RelativeLocation adjustCenter(RelativeLocation center, PixelDimension layerSize, PixelDimension viewport, Rotation rotation) {
        PixelDimension boundingBoxSize = AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation);
        // When the rotated layer's bounding box fits the viewport in both directions, no position
        // is valid but the middle, so the center snaps to DEFAULT_CENTER.
        if(boundingBoxSize.getWidth() <= viewport.getWidth() && boundingBoxSize.getHeight() <= viewport.getHeight()) {
            return NavigationParameter.DEFAULT_CENTER;
        }
        AffineTransform t = NavigationUtil.getAffineTransform(layerSize, boundingBoxSize, rotation);
        // The relative center is scaled to layer pixels, then mapped into bounding-box pixels
        // where the clamping happens.
        Point2D normPos = t.transform(new Point2D.Double(center.getX() * layerSize.getWidth(), center.getY() * layerSize.getHeight()), null);
        // Example: a viewport of 800x600 and a box of 2000x500 give xBound 400 and yBound 250.
        // Then x must lie in 400..1600 and y is pinned to 250.
        int xBound = Math.min(viewport.getWidth(), boundingBoxSize.getWidth()) / 2;
        int yBound = Math.min(viewport.getHeight(), boundingBoxSize.getHeight()) / 2;
        int x = (int) Math.round(normPos.getX());
        int y = (int) Math.round(normPos.getY());
        if(x >= xBound && x <= boundingBoxSize.getWidth() - xBound && y >= yBound && y <= boundingBoxSize.getHeight() - yBound) {
            // Returning the same object lets accessMutableModel see no change and skip the write.
            return center;
        }
        x = MathUtils.constrain(x, xBound, boundingBoxSize.getWidth() - xBound);
        y = MathUtils.constrain(y, yBound, boundingBoxSize.getHeight() - yBound);
        try {
            // The clamped point is mapped back to layer pixels and divided by the layer size to
            // return to relative coordinates.
            normPos = t.createInverse().transform(new Point2D.Double(x, y), null);
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
        return new RelativeLocation(normPos.getX() / layerSize.getWidth(), normPos.getY() / layerSize.getHeight());
    }
}
