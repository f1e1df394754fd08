/*
 * Two shared colour constants for selected items: a background colour and white text.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Color;

public interface Colours {
    public static final Color SELECTION_BACKGROUND_COLOR = new Color(56, 117, 215);
    public static final Color SELECTION_FOREGROUND_COLOR = Color.WHITE;
}
