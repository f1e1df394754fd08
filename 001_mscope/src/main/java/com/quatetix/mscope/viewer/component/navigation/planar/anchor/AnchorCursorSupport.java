/*
 * Picks one of nine custom cursors for anchor mode: a centre cursor while the mouse is near the
 * anchor, otherwise an arrow for the compass direction from the anchor to the mouse. The cursors
 * are built once in the static initialiser from bundled images and kept in a map keyed by
 * direction. The direction comes from the pixel offset: a square dead zone is tested first, then
 * the arctangent of the slope, split by the sign of the horizontal offset.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ResourceLoader;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Convenience class, allowing the querying of cursors for anchor components.
 */
class AnchorCursorSupport {
    /**
     * Half-width in pixels of the inclusive square dead zone, the same 10-pixel square inside
     * which the controller does not scroll.
     */
    private static final int ANCHOR_MIN_OFFSET = 10;
    /**
     * Hotspot of every cursor image, the image point that tracks the mouse.
     */
    private static final int ANCHOR_OFFSET     = 15;

    private static enum CursorDirection {
        CENTRE, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST
    }

    private static final Map<CursorDirection, Cursor> cursors = new HashMap<AnchorCursorSupport.CursorDirection, Cursor>();

    static {
        final Image pan = new ImageIcon(ResourceLoader.getResource("images/pan/pan.gif")).getImage();
        final Image n = new ImageIcon(ResourceLoader.getResource("images/pan/n.gif")).getImage();
        final Image ne = new ImageIcon(ResourceLoader.getResource("images/pan/ne.gif")).getImage();
        final Image e = new ImageIcon(ResourceLoader.getResource("images/pan/e.gif")).getImage();
        final Image se = new ImageIcon(ResourceLoader.getResource("images/pan/se.gif")).getImage();
        final Image s = new ImageIcon(ResourceLoader.getResource("images/pan/s.gif")).getImage();
        final Image sw = new ImageIcon(ResourceLoader.getResource("images/pan/sw.gif")).getImage();
        final Image w = new ImageIcon(ResourceLoader.getResource("images/pan/w.gif")).getImage();
        final Image nw = new ImageIcon(ResourceLoader.getResource("images/pan/nw.gif")).getImage();

        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        final Point anchorPoint = new Point(ANCHOR_OFFSET, ANCHOR_OFFSET);

        // Every cursor name starts with 'anchor', which isAnchorCursor relies on to recognise them
        // later.
        cursors.put(CursorDirection.CENTRE, toolkit.createCustomCursor(pan, anchorPoint, "anchor center"));
        cursors.put(CursorDirection.NORTH, toolkit.createCustomCursor(n, anchorPoint, "anchor north"));
        cursors.put(CursorDirection.NORTH_EAST, toolkit.createCustomCursor(ne, anchorPoint, "anchor north east"));
        cursors.put(CursorDirection.EAST, toolkit.createCustomCursor(e, anchorPoint, "anchor east"));
        cursors.put(CursorDirection.SOUTH_EAST, toolkit.createCustomCursor(se, anchorPoint, "anchor south east"));
        cursors.put(CursorDirection.SOUTH, toolkit.createCustomCursor(s, anchorPoint, "anchor south"));
        cursors.put(CursorDirection.SOUTH_WEST, toolkit.createCustomCursor(sw, anchorPoint, "anchor south west"));
        cursors.put(CursorDirection.WEST, toolkit.createCustomCursor(w, anchorPoint, "anchor west"));
        cursors.put(CursorDirection.NORTH_WEST, toolkit.createCustomCursor(nw, anchorPoint, "anchor north west"));
    }

    /**
     * Returns whether the supplied cursor is created by this class.
     *
     * @param cursor
     *            the cursor to check
     * @return true, if it's one of our anchor cursors.
     */
    public static boolean isAnchorCursor(final Cursor cursor) {
        // A prefix test on the name, so any other cursor whose name starts with 'anchor' also
        // counts.
        return cursor.getName().startsWith("anchor");
    }

    /**
     * Returns the correct cursor for the mouse pointer to display based on the
     * supplied parameters
     *
     * @param anchorPoint
     *            the anchor in view coordinates
     * @param mousePoint
     *            the point where the mouse currently is in view coordinates
     * @return the cursor for display by the mouse pointer
     */
    public static Cursor getCursor(final PixelLocation anchorPoint, final PixelLocation mousePoint) {
        final CursorDirection cursorDirection = getCursorDirection(anchorPoint, mousePoint);
        return cursors.get(cursorDirection);
    }

    /**
     * A negative dy means the mouse is above the anchor. For example, anchor (100,100) and mouse
     * (130,110) give dx 30 and dy 10, outside the dead zone, and atan(1/3) is about 0.32, under
     * 0.45, so EAST.
     */
    private static CursorDirection getCursorDirection(final PixelLocation anchorPoint, final PixelLocation mousePoint) {
        final int dx = mousePoint.getX() - anchorPoint.getX();
        final int dy = mousePoint.getY() - anchorPoint.getY();
        // With dx zero the division yields an infinity instead of throwing, so atan gives about
        // plus or minus 1.57 and the result is SOUTH or NORTH; zero over zero is only reached
        // inside the dead zone.
        final double rad = Math.atan(dy / (double) dx);

        final CursorDirection cursorDirection;

        if (dx >= -ANCHOR_MIN_OFFSET && dx <= ANCHOR_MIN_OFFSET
                && dy >= -ANCHOR_MIN_OFFSET && dy <= ANCHOR_MIN_OFFSET) {
            cursorDirection = CursorDirection.CENTRE;
        } else if (dx >= 0) {
            if (rad < -1) {
                cursorDirection = CursorDirection.NORTH;
            } else if (rad < -0.45) {
                cursorDirection = CursorDirection.NORTH_EAST;
            } else if (rad < 0.45) {
                cursorDirection = CursorDirection.EAST;
            } else if (rad < 1) {
                cursorDirection = CursorDirection.SOUTH_EAST;
            } else {
                cursorDirection = CursorDirection.SOUTH;
            }
        } else {
            if (rad < -1) {
                cursorDirection = CursorDirection.SOUTH;
            } else if (rad < -0.45) {
                cursorDirection = CursorDirection.SOUTH_WEST;
            } else if (rad < 0.45) {
                cursorDirection = CursorDirection.WEST;
            } else if (rad < 1) {
                cursorDirection = CursorDirection.NORTH_WEST;
            } else {
                cursorDirection = CursorDirection.NORTH;
            }
        }

        return cursorDirection;
    }
}
