package com.quatetix.mscope.common.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A button whose background is a rounded rectangle in its background colour when neither the look
 * and feel fills its content area nor the button is opaque (an opaque button fills its whole
 * bounds with the background colour).
 */
@SuppressWarnings("serial")
public class RoundButton extends JButton {
    private int radius;

    public RoundButton(String text) {
        super(text);
    }

    /**
     * The corner radius in pixels.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!isContentAreaFilled() && !isOpaque()) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(getBackground());
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), 2 * radius, 2 * radius);
            } finally {
                g2.dispose();
            }
        }
        super.paintComponent(g);
    }
}
