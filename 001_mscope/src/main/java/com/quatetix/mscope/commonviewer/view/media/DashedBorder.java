/*
 * Paints a vertical dashed divider in dark grey two pixels in from the component's right edge,
 * reporting 1-pixel insets on every side and a transparent background.
 */
package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class DashedBorder implements Border {
    private final Insets insets = new Insets(1, 1, 1, 1);
    private final int length = 3;
    private final int space = 5;
    @Override
    public boolean isBorderOpaque() {
        return false;
    }
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(MediaViewConstants.DARK_GREY);
        // Dashes repeat every 8 pixels, 3 drawn and 5 skipped; for a height of 20 they start at y
        // = 0, 8 and 16. The x and y offsets are not used.
        for (int i = 0; i < height; i = i + (space + length)) {
            g.drawLine(width - 2, i, width - 2, i + length);
        }
    }
    @Override
    public Insets getBorderInsets(Component c) {
        return insets;
    }
}
