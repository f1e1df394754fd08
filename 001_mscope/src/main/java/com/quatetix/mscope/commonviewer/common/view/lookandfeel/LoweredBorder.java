package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The pressed form of {@link DefaultBorder}: a lowered outline (dark top and left, light bottom
 * and right) with the same insets.
 */
public class LoweredBorder extends DefaultBorder {

    public LoweredBorder(int thickness) {
        super(thickness);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        paintOutline(g, x, y, width, height, Color.GRAY, Color.WHITE);
    }
}
