/*
 * Checks that a tape drawn on a view shown at half size gets its length in microns of the
 * full-resolution slide. halfSizeLayer builds a physical slide from DTOs and scales its default
 * layer to 256×128. StartTapeActionExecution and then UpdateTapeActionExecution act on the same
 * model. The update converts the relative distance to microns through the layer of the position it
 * is given.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UpdateTapeActionExecutionTest {

    /** A 512x256 pixel slide at 0.25 um per pixel, shown at half its size. */
    private static VirtualLayer halfSizeLayer() {
        // The 512 by 256 size and the 0.25 pixel size appear again in the layer, image and slide
        // DTOs, so all three levels describe the same slide.
        PhysicalLayerDto layer = new PhysicalLayerDto(0, 512, 256, 256, 256, 0, 0, 2, 1, 40, 1, 0.25,
                0, 0, 0, 0, false, 0, Collections.singletonList(0), true);
        PhysicalImageDto image = new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25,
                512, 256, 0, 0, 0xFFFFFF, 0, Arrays.asList(layer));
        PhysicalSlideImpl slide = new PhysicalSlideImpl(new PhysicalSlideDto(0, 0, 40, 0.25, 512, 256, true,
                Color.WHITE.getRGB(), Arrays.asList(image)));
        // 256×128 is half of 512×256 in each direction, so each on-screen pixel covers two
        // full-resolution pixels.
        return VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(256, 128),
                VirtualImageBuilder.getVirtualImage(slide));
    }

    @Test
    public void tapeLengthIsInMicronsOfTheFullResolutionSlideWhateverTheZoom() throws Exception {
        MutableModelNG<MediaMeasurementParameter> model =
                new SimpleModelNGImpl<>(MediaMeasurementParameter.MEDIA_MEASUREMENT_PARAMETER_SET);
        // Centred, with no rotation and the viewport equal to the scaled layer, so the whole slide
        // is on screen.
        PaintedImagePosition position = new PaintedImagePositionImpl(halfSizeLayer(), RelativeLocation.CENTER,
                Rotation.NO_ROTATION, new PixelDimension(256, 128), true);

        // The update then acts on the tape this start action placed at the top-left corner (0, 0).
        new StartTapeActionExecution(model).instantiate(new RelativeLocation(0, 0), "user").execute();
        // On screen, the span to (0.5, 0.5) is only 128×64 pixels. A length taken from display
        // pixels would therefore be half the expected value.
        new UpdateTapeActionExecution(model, new SingleValueProvider<>(position))
                .instantiate(new RelativeLocation(0.5, 0.5), "user").execute();

        // 256 x 128 full-resolution pixels at 0.25 um: 64 um by 32 um
        ModelNG<TapeParameter> tape = model.getValue(MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER);
        // sqrt(64² + 32²) = sqrt(5120), about 71.55 µm.
        assertEquals(Math.sqrt(64 * 64 + 32 * 32), tape.getValue(TapeParameter.LENGTH_PARAMETER), 1e-9);
        // The end is kept as the relative location given, not converted to pixels.
        assertEquals(new RelativeLocation(0.5, 0.5), tape.getValue(TapeParameter.END_PARAMETER));
    }
}
