package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is never painted, for text components that should read like labels.
 */
public class InvisibleCaret extends DefaultCaret {

    @Override
    public void paint(Graphics g) {
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
