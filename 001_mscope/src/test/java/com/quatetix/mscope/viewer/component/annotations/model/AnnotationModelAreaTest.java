/*
 * Checks that an annotation model turns a shape's relative coordinates into an area in square
 * microns of the test slide, both for a rectangle finished by setEnd and for a polygon set in one
 * step. Both expected values follow from the sizes in the test's own comments: half the slide in
 * each direction is 256 x 128 um.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

import java.awt.geom.Point2D;

import org.junit.Test;

public class AnnotationModelAreaTest {

    private static final ClientVirtualImage IMAGE = TestSlides.twoLevelSlide();

    @Test
    public void areasAreInSquareMicronsOfTheSlide() {
        // a rectangle drawn from a quarter to three quarters of the slide: 1024 x 512 pixels, 256 x 128 um
        Rectangle rectangle = new Rectangle();
        // The rectangle starts as a single point at (0.25, 0.25); setEnd then stretches it to
        // (0.75, 0.75).
        rectangle.setX1(0.25);
        rectangle.setY1(0.25);
        rectangle.setX2(0.25);
        rectangle.setY2(0.25);
        AnnotationModel drawn = new AnnotationModel(MediaReference.NO_MEDIA_REFERENCE, IMAGE);
        drawn.setAnnotation(new Annotation(rectangle));
        // The end point is given together with the 1024 x 512 level size; the area must come out
        // as 256 x 128 = 32768 square microns.
        drawn.setEnd(new RelativeLocation(0.75, 0.75), new PixelDimension(1024, 512));
        assertEquals(256 * 128, drawn.getAnnotation().getArea(), 1e-6);

        // a right triangle with legs of 1024 and 512 pixels: half of 256 x 128 um
        Polygon triangle = new Polygon();
        // The legs run half the width and half the height, so the area is half of 32768, which is
        // 16384.
        triangle.addPoint(new Point2D.Double(0, 0));
        triangle.addPoint(new Point2D.Double(0.5, 0));
        triangle.addPoint(new Point2D.Double(0, 0.5));
        AnnotationModel loaded = new AnnotationModel(MediaReference.NO_MEDIA_REFERENCE, IMAGE);
        loaded.setAnnotation(new Annotation(triangle));
        // There is no setEnd here, so the area must already be worked out when the annotation is
        // set on the model.
        assertEquals(256 * 128 / 2, loaded.getAnnotation().getArea(), 1e-6);
    }
}
