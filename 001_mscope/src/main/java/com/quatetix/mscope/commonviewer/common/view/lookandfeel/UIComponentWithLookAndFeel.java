/*
 * Marks components that accept a UILookAndFeel assigned to them.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

public interface UIComponentWithLookAndFeel {
    public void setUILookAndFeel(UILookAndFeel lookAndFeel);
}
