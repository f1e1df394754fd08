package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A raised one-pixel outline (light top and left, dark bottom and right) inside an inset of the
 * given thickness on every side.
 */
public class DefaultBorder extends AbstractBorder {
    private final int thickness;

    public DefaultBorder(int thickness) {
        this.thickness = thickness;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        paintOutline(g, x, y, width, height, Color.WHITE, Color.GRAY);
    }

    /**
     * Draws the outline with one colour on the top and left edges and another on the bottom and
     * right edges.
     */
    static void paintOutline(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
        final Color old = g.getColor();
        g.setColor(topLeft);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(bottomRight);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(thickness, thickness, thickness, thickness);
        return insets;
    }
}
