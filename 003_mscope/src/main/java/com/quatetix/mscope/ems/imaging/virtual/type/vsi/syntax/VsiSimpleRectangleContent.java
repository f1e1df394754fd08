package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import java.awt.Rectangle;

/**
 * A rectangle stored as four integers: x, y, width and height.
 */
public class VsiSimpleRectangleContent implements VsiSimpleDataContent {

    private final Rectangle rectangle;

    public VsiSimpleRectangleContent(int x, int y, int width, int height) {
        this.rectangle = new Rectangle(x, y, width, height);
    }

    public Rectangle getRectangle() {
        return new Rectangle(rectangle);
    }
}
