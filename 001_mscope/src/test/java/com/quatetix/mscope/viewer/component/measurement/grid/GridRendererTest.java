/*
 * Checks that running GridAppearanceActionExecution on the media measurement model changes the
 * grid appearance. It also checks that GridRenderer, built on that same model, tells its own
 * observers exactly once.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.text.NumberFormat;

import org.junit.Test;

public class GridRendererTest {

    @Test
    public void switchingTheGridAppearanceRepaintsTheGrid() throws Exception {
        SimpleModelNGImpl<MediaMeasurementParameter> media =
                new SimpleModelNGImpl<>(MediaMeasurementParameter.MEDIA_MEASUREMENT_PARAMETER_SET);
        // The renderer gets a measurement state model, the shared media model and a number format;
        // the action changes only the media model.
        GridRenderer renderer = new GridRenderer(
                new SimpleModelNGImpl<>(MeasurementStateParameter.MEASUREMENT_STATE_PARAMETER_SET), media,
                NumberFormat.getInstance());
        // A one-element array lets the anonymous observer count calls from inside the enclosing
        // method.
        final int[] repaints = {0};
        renderer.addObserver(new NoParameterObserver<ImageOverlayRenderer>() {
            @Override
            public void observableUpdate(ImageOverlayRenderer observable) {
                repaints[0]++;
            }
        });

        // Ctrl+E
        new GridAppearanceActionExecution(media).instantiate("user").execute();

        // Starting from a fresh model's default, one execution gives ENGLAND.
        assertEquals(GridAppearanceActionExecution.GridAppearance.ENGLAND,
                media.getValue(MediaMeasurementParameter.GRID_APPEARANCE_PARAMETER));
        // Exactly one notification; a count above 1 would mean one change reached the observers
        // more than once.
        assertEquals(1, repaints[0]);
    }
}
