package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.JComponent;

/**
 * JComponents are compatible with this if they are intended to be viewed in a
 * UI. It is usually fine to have a JComponent implement
 * this class by returning this, but in some cases, it may be different.
 */
public interface JComponentCompatible {
    /**
     * Returns the component to place in a UI; it need not be this object.
     */
    JComponent asComponent();
}
