/*
 * Components implementing this get look-and-feel borders through setLafBorder instead of
 * setBorder.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import javax.swing.border.Border;

public interface LafManagedBorder {
    public void setLafBorder(Border border);
}
