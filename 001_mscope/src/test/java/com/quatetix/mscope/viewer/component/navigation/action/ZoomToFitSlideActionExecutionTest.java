/*
 * Checks that the zoom-to-fit action resizes the displayed layer so the whole 512x256 slide fits
 * the viewport. A helper builds a one-image, one-layer slide from DTOs, writes its starting layer,
 * the viewport and the rotation into a navigation model, runs the action on that model, and reads
 * back the layer size the action left there. The test compares that size for three viewport and
 * rotation cases.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManagerImpl;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ZoomToFitSlideActionExecutionTest {

    /** Opens a 512x256 pixel slide at full size in the given viewport and rotation, then fits it. */
    private static PixelDimension fittedLayerSize(final PixelDimension viewport, final Rotation rotation) throws Exception {
        PhysicalLayerDto layer = new PhysicalLayerDto(0, 512, 256, 256, 256, 0, 0, 2, 1, 40, 1, 0.25,
                0, 0, 0, 0, false, 0, Collections.singletonList(0), true);
        PhysicalImageDto image = new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25,
                512, 256, 0, 0, 0xFFFFFF, 0, Arrays.asList(layer));
        final PhysicalSlideImpl slide = new PhysicalSlideImpl(new PhysicalSlideDto(0, 0, 40, 0.25, 512, 256, true,
                Color.WHITE.getRGB(), Arrays.asList(image)));
        SimpleModelNGImpl<NavigationParameter> model = new SimpleModelNGImpl<>(NavigationParameter.NAVIGATION_PARAMETER_SET);
        model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
                // The starting layer is the slide scaled to its full 512x256 size, so every case
                // starts from the same layer and only the viewport and rotation differ.
                modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
                        VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(512, 256),
                                VirtualImageBuilder.getVirtualImage(slide)));
                modelAccess.setValue(NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER, viewport);
                modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, rotation);
            }
        });
        // The action also takes a navigation history manager, here over a slide description
        // provider holding null; the test reads only the model afterwards, not any history.
        new ZoomToFitSlideActionExecution(model,
                new NavigationHistoryManagerImpl(new SettableObservableProviderImpl<DisplayedSlideDescription>(null)))
                .instantiate("user").execute();
        // The size is reported in the slide's own orientation: for a quarter turn the test still
        // expects width 200 by height 100, not 100 by 200.
        return model.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getLayerSize();
    }

    /**
     * Each case takes the smaller of the two viewport-to-slide ratios; for the quarter turn the
     * slide shows 256 wide and 512 tall, so the ratios are 400/256 = 1.5625 and 200/512 =
     * 0.390625, and the result is again 512*0.390625 = 200 by 256*0.390625 = 100.
     */
    @Test
    public void fitScalesTheSlideToTheLimitingSideOfTheViewport() throws Exception {
        // 400x200 takes the slide at 0.78125 of its size; a square viewport is limited by the width
        assertEquals(new PixelDimension(400, 200), fittedLayerSize(new PixelDimension(400, 200), Rotation.NO_ROTATION));
        // The width allows 200/512 = 0.390625 and the height 200/256 = 0.78125; the smaller wins,
        // giving 200 by 100.
        assertEquals(new PixelDimension(200, 100), fittedLayerSize(new PixelDimension(200, 200), Rotation.NO_ROTATION));
        // turned a quarter, the slide's 512 px side stands along the viewport's 200 px height
        assertEquals(new PixelDimension(200, 100), fittedLayerSize(new PixelDimension(400, 200), Rotation.ROTATED_RIGHT));
    }
}
