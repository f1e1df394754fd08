package com.quatetix.mscope.viewer.component.annotations.model;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AnnotationModelAreaTest {

    /** A 2048x1024 pixel slide at 0.25 um per pixel, with a second level at half its size and 0.5 um per pixel. */
    private static final ClientVirtualImage IMAGE = VirtualImageBuilder.getVirtualImage(new PhysicalSlideImpl(
            new PhysicalSlideDto(0, 0, 40, 0.25, 2048, 1024, true, Color.WHITE.getRGB(), Arrays.asList(
                    new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25, 2048, 1024, 0, 0,
                            0xFFFFFF, 0, Arrays.asList(
                            new PhysicalLayerDto(0, 2048, 1024, 256, 256, 0, 0, 8, 4, 40, 1, 0.25,
                                    0, 0, 0, 0, false, 0, Collections.singletonList(0), true),
                            new PhysicalLayerDto(1, 1024, 512, 256, 256, 0, 0, 4, 2, 20, 0.5, 0.5,
                                    0, 0, 0, 0, false, 0, Collections.singletonList(0), true)))))));

    @Test
    public void areasAreInSquareMicronsOfTheSlide() {
        // a rectangle drawn from a quarter to three quarters of the slide: 1024 x 512 pixels, 256 x 128 um
        Rectangle rectangle = new Rectangle();
        rectangle.setX1(0.25);
        rectangle.setY1(0.25);
        rectangle.setX2(0.25);
        rectangle.setY2(0.25);
        AnnotationModel drawn = new AnnotationModel(MediaReference.NO_MEDIA_REFERENCE, IMAGE);
        drawn.setAnnotation(new Annotation(rectangle));
        drawn.setEnd(new RelativeLocation(0.75, 0.75), new PixelDimension(1024, 512));
        assertEquals(256 * 128, drawn.getAnnotation().getArea(), 1e-6);

        // a right triangle with legs of 1024 and 512 pixels: half of 256 x 128 um
        Polygon triangle = new Polygon();
        triangle.addPoint(new Point2D.Double(0, 0));
        triangle.addPoint(new Point2D.Double(0.5, 0));
        triangle.addPoint(new Point2D.Double(0, 0.5));
        AnnotationModel loaded = new AnnotationModel(MediaReference.NO_MEDIA_REFERENCE, IMAGE);
        loaded.setAnnotation(new Annotation(triangle));
        assertEquals(256 * 128 / 2, loaded.getAnnotation().getArea(), 1e-6);
    }
}
