package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * If there are no images to show, we want some kind of indication instead of a white box.  That is what this
 * is; it creates an all white box with a "no slide" image and arrows pointing towards the segments.
 */
class NoSegmentsLevelPainter implements LevelPainter {

    private static final Logger LOGGER = Logger.getLogger(NoSegmentsLevelPainter.class);

    public static final int LINE_OFFSET = 40;

    protected VirtualLayer layer;

    protected PixelArea area;

    protected PixelLocation roiCenter;

    /**
     * Sets up the painter
     *
     * @param layer The layer we need to paint
     * @param area  The area to paint in.
     */
    public NoSegmentsLevelPainter(VirtualLayer layer, PixelArea area) {
        this.layer = layer;
        this.area = area;
        this.roiCenter = area.getCenter();
    }

    /**
     * Figures out where the center point of a segment is
     *
     * @param segment The virtual segment we want to find the center of.
     * @return The center point
     */
    protected static Point calculateSegmentCenter(VirtualSegment segment) {
        // Integer halving truncates, so a width of 5 puts the center 2 pixels from the origin.
        return new Point(segment.getSegmentOrigin().getX() + segment.getSegmentSize().getWidth() / 2,
                segment.getSegmentOrigin().getY() + segment.getSegmentSize().getHeight() / 2);
    }

    /**
     * Paints a white square box with the a series of arrows in gray pointing from the center of the box to the
     * various segment centers.
     *
     * @param image the image to paint in
     */
    @Override
    public void paintTiles(BufferedImage image) {

        Graphics2D g2d = image.createGraphics();

        // Just draw a white box.
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, area.getWidth(), area.getHeight());

        try {
            // A missing resource only skips the picture; the white box and arrows are still drawn.
            URL noSlideImageUrl = ResourceLoader.getResource("images/no-slide.png");

            if (noSlideImageUrl != null) {
                BufferedImage noSlideImage = ImageIO.read(noSlideImageUrl);
                // Centers the picture; if it is larger than the area the offsets go negative and
                // the edges are clipped.
                g2d.drawImage(noSlideImage, (area.getWidth() - noSlideImage.getWidth()) / 2,
                        (area.getHeight() - noSlideImage.getHeight()) / 2, null);
            }
        } catch (IOException e) {
            // A failed read is logged and painting carries on, so the caller still gets a box.
            LOGGER.warn(e);
        }

        // And paint arrows pointing to where the segment centers are.
        paintArrows(g2d);

        g2d.dispose();
    }

    /**
     * Once the white box is painted, we paint the arrows from the center to where the segment centers actually are.
     *
     * @param g2d The graphics2D object to use.
     */
    protected void paintArrows(Graphics2D g2d) {
        // Scale layer distances into the area, leaving a 50 pixel margin on each side
        double xFactor = (area.getWidth() - 100) / 2.0 / layer.getLayerSize().getWidth();
        // Example: a 600 pixel wide area and a 10000 wide layer give (600 - 100) / 2 / 10000 =
        // 0.025.
        double yFactor = (area.getHeight() - 100) / 2.0 / layer.getLayerSize().getHeight();

        RenderingHints rhints = g2d.getRenderingHints();
        boolean antialiasOn = rhints.containsValue(RenderingHints.VALUE_ANTIALIAS_ON);

        if (!antialiasOn) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        g2d.setColor(Color.LIGHT_GRAY);
        g2d.setStroke(new BasicStroke(3));
        // The diameter 2 * LINE_OFFSET - 1 = 79 gives a ring of about LINE_OFFSET radius around
        // the middle, where the arrows begin.
        g2d.drawOval(area.getWidth() / 2 - LINE_OFFSET, area.getHeight() / 2 - LINE_OFFSET,
                2 * LINE_OFFSET - 1, 2 * LINE_OFFSET - 1);
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));

        for (VirtualSegment segment : layer.getSegments()) {
            Point segmentCenter = calculateSegmentCenter(segment);

            double distX = (segmentCenter.x - roiCenter.getX()) * xFactor;
            double distY = (segmentCenter.y - roiCenter.getY()) * yFactor;

            int length = (int) Math.round(Math.sqrt(Math.pow(distX, 2) + Math.pow(distY, 2)));
            // atan only covers -pi/2 to pi/2, so it cannot tell left from right. When distX is
            // zero and distY is not, the double division gives an infinity and atan returns plus
            // or minus pi/2.
            double angle = Math.atan(distY / distX);
            // Segments left of center are turned half a circle. A segment straight to the left
            // gives atan(-0.0) and then -pi, pointing west.
            angle = (segmentCenter.x < roiCenter.getX()) ? angle - Math.PI : angle;

            drawArrow(g2d, length, angle);
        }

        // Only switched back when this method turned it on, so an existing antialias setting is
        // left alone.
        if (!antialiasOn) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }

    /**
     * Draw an arrow at the given angle (radians from east) and length (in pixels)
     *
     * @param g2d    The graphics2D object to use.
     * @param length The length of the arrow in pixels
     * @param angle  The angle to write it at
     */
    protected void drawArrow(Graphics2D g2d, int length, double angle) {
        // Saved and restored so that each arrow's translate and rotate do not build on the
        // previous arrow's.
        AffineTransform oldTransform = g2d.getTransform();

        g2d.translate(area.getWidth() / 2, area.getHeight() / 2);
        g2d.rotate(angle);
        int start = LINE_OFFSET;
        int end = LINE_OFFSET + length;
        g2d.drawLine(start, 0, end, 0);
        // The tip runs 2 pixels past the shaft end, and each barb reaches 10 pixels back and 10
        // pixels to the side.
        g2d.drawLine(end + 2, 0, end - 8, 10);
        g2d.drawLine(end + 2, 0, end - 8, -10);

        g2d.setTransform(oldTransform);
    }

    /**
     * This painter paints everything at once, so it always reports all tiles as painted.
     *
     * @return the percentage that we have filled in out of the total number of tiles we're going to fill in.
     */
    @Override
    public int getPercentTilesPainted() {
        return 100;
    }
}
