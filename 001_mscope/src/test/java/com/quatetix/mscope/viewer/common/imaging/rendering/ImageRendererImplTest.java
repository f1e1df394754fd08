/*
 * Renders a red 100 x 50 image, painted at the 1024 x 512 level, into a 200 x 100 viewport
 * requested at the 2048 x 1024 level, with one filter attached, and checks that each of the four
 * corners comes out red. The requested level is twice the painted one in each direction, so the
 * painted image must be scaled by two to cover the whole viewport. The painted position and the
 * request share the slide centre, so no offset is involved.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageFilter;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageRendererImplTest {

    @Test
    public void aFilteredImageOfTheHalfResolutionLevelFillsTheViewport() {
        // The two-level test slide supplies the 1024 x 512 and 2048 x 1024 layers that both
        // positions below are built on.
        ClientVirtualImage slide = TestSlides.twoLevelSlide();
        // the 1024 x 512 level painted 100 x 50 around the centre, shown on the 2048 x 1024 level in 200 x 100
        BufferedImage painted = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D p = painted.createGraphics();
        p.setColor(Color.RED);
        p.fillRect(0, 0, 100, 50);
        p.dispose();
        RelativeLocation centre = new RelativeLocation(0.5, 0.5);
        PaintedImagePositionImpl paintedPosition = new PaintedImagePositionImpl(
                VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(1024, 512), slide),
                centre, Rotation.NO_ROTATION, new PixelDimension(100, 50), true);
        // The request asks for 200 x 100 on the larger layer, exactly twice the 100 x 50 painted
        // on the smaller one.
        RequestedImagePositionImpl request = new RequestedImagePositionImpl(
                VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(2048, 1024), slide),
                centre, new PixelDimension(200, 100));

        ImageRendererImpl renderer = new ImageRendererImpl(new String[0], new String[0]);
        // The filter reports itself active but returns its input unchanged, so the filtered render
        // path runs while every pixel stays red.
        renderer.addImageFilter(new AbstractImageFilter() {
            public boolean isActive() { return true; }
            public BufferedImage filter(BufferedImage source) { return source; }
            public String getIdentifier() { return "unchanged"; }
        });
        BufferedImage viewport = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = viewport.createGraphics();
        // The target size passed last matches the viewport image and the request, 200 x 100.
        renderer.renderInto(painted, paintedPosition, request, g, new PixelDimension(200, 100));
        g.dispose();

        // Corners are taken one pixel in from each edge, from (1, 1) to (198, 98), so a missing
        // strip along any side shows up as a non-red corner.
        for (int[] corner : new int[][] {{1, 1}, {198, 1}, {1, 98}, {198, 98}}) {
            TestSlides.assertColour(Color.RED, viewport.getRGB(corner[0], corner[1]));
        }
    }
}
