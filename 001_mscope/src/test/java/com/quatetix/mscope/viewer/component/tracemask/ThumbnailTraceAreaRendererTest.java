/*
 * Checks that the thumbnail trace renderer paints the stored trace of each magnification level and
 * leaves those stored areas unchanged. Traces for a 2048x1024 and a 1024x512 layer of one slide go
 * into a trace model keyed by magnification level, a state model makes tracing visible, and the
 * renderer draws into a black image of the larger layer's size.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class ThumbnailTraceAreaRendererTest {

    private static ThumbnailTraceArea traceAt(VirtualLayer layer, double x, double y) {
        // Each trace covers a 100x50 viewport centered at the given relative location on the given
        // layer, without rotation.
        return new ThumbnailTraceArea(new PaintedImagePositionImpl(layer, new RelativeLocation(x, y), Rotation.NO_ROTATION,
                new PixelDimension(100, 50), true), 0.5f);
    }

    /** Drawing the trace of two magnification levels fills both and leaves each level's stored area as it was. */
    @Test
    public void drawingTheTraceOfTwoLevelsKeepsEachLevelsArea() {
        ClientVirtualImage slide = TestSlides.twoLevelSlide();
        final VirtualLayer full = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(2048, 1024), slide);
        VirtualLayer half = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(1024, 512), slide);
        final ThumbnailTraceArea fullTrace = traceAt(full, 0.2, 0.2);
        final ThumbnailTraceArea halfTrace = traceAt(half, 0.8, 0.8);
        // Bounds are taken before rendering, so any change the renderer makes to a stored area
        // shows up as a mismatch in the assertions after drawing.
        Rectangle2D fullBounds = fullTrace.asArea().getBounds2D();
        Rectangle2D halfBounds = halfTrace.asArea().getBounds2D();
        SimpleModelNGImpl<ThumbnailTraceParameter> traces = new SimpleModelNGImpl<>(ThumbnailTraceParameter.THUMBNAIL_TRACE_PARAMETER_SET);
        traces.giveWriteAccessTo(access -> {
            access.putElement(ThumbnailTraceParameter.TRACE_AREA_PARAMETER, full.getMagnificationLevel(), fullTrace);
            access.putElement(ThumbnailTraceParameter.TRACE_AREA_PARAMETER, half.getMagnificationLevel(), halfTrace);
        });
        SimpleModelNGImpl<ThumbnailTraceStateParameter> state = new SimpleModelNGImpl<>(ThumbnailTraceStateParameter.THUMBNAIL_STATE_PARAMETER_SET);
        state.giveWriteAccessTo(access -> access.setValue(ThumbnailTraceStateParameter._THUMBNAIL_TRACE_VISIBLE_PARAMETER, true));
        // The proxy answers every call with the full layer, so the renderer draws against the
        // 2048x1024 layer.
        RenderingImagePosition position = (RenderingImagePosition) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RenderingImagePosition.class}, (proxy, method, args) -> full);
        // A new TYPE_INT_RGB image is all zero, which getRGB reports as opaque black 0xFF000000.
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();

        new ThumbnailTraceAreaRenderer(traces, state).renderInto(g, g, g, position);
        g.dispose();

        assertEquals(fullBounds, fullTrace.asArea().getBounds2D());
        assertEquals(halfBounds, halfTrace.asArea().getBounds2D());
        // The full trace's center: 0.2 of 2048 is 409.6 and 0.2 of 1024 is 204.8.
        assertNotEquals(0xFF000000, image.getRGB(409, 204));
        // The half-level trace at 0.8, 0.8 maps to 1638.4, 819.2 on the full layer, so it is drawn
        // at the same relative place, not at half-layer pixel coordinates.
        assertNotEquals(0xFF000000, image.getRGB(1638, 819));
        // The image center lies between the two traces and must stay black.
        assertEquals(0xFF000000, image.getRGB(1024, 512));
    }
}
