/*
 * Checks that the two transforms getImageViewportTransform returns together, a
 * PixelLocationAffineTransform and an AWT AffineTransform, agree for three rotations about image
 * point (500, 300) with a 201x100 viewport. For each image point, the pixel transform's forward
 * result must equal AffineTransformUtils.transform through the AWT transform. Its inverse must
 * bring the exact double-precision AWT result back to the same integer image point.
 */
package com.quatetix.mscope.imaging;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.junit.Test;

public class AffineTransformUtilsTest {

    @Test
    public void bothViewportTransformsMapImagePointsAlike() {
        PixelLocation center = new PixelLocation(500, 300);
        for (double theta : new double[] {0.3, Rotation.QUARTER_CIRCLE_ROTATION, 2.0}) {
            Tuple2<PixelLocationAffineTransform, AffineTransform> t = AffineTransformUtils.getImageViewportTransform(
                    center, Rotation.getRotation(theta), new PixelDimension(201, 100));
            for (PixelLocation p : new PixelLocation[] {center, new PixelLocation(0, 0), new PixelLocation(730, 120)}) {
                PixelLocation viewport = t._1.imageLocToViewportLoc(p);
                assertEquals(AffineTransformUtils.transform(p, t._2), viewport);
                Point2D exact = t._2.transform(new Point2D.Double(p.getX(), p.getY()), null);
                assertEquals(p, t._1.viewportLocToImageLoc(exact));
            }
        }
    }
}
