/*
 * Default styling values that Annotation's fields start from, plus a limit on title length. Colors
 * are packed ARGB ints from Color.getRGB, and for these java.awt colors the alpha byte is fully
 * opaque.
 */
package com.quatetix.mscope.common.media.annotation;

import java.awt.Color;
import java.awt.Font;

public interface AnnotationConstants {
    public static final int DEFAULT_TITLE_POSITION = 1;
    public static final String DEFAULT_FONT_NAME = "SansSerif";
    public static final int DEFAULT_FONT_STYLE = Font.PLAIN;
    public static final int DEFAULT_FONT_SIZE = 15;
    public static final int DEFAULT_FILL_COLOR = Color.WHITE.getRGB();
    public static final int DEFAULT_FILL_OPACITY = 50;
    public static final int DEFAULT_HIGHLIGHT_COLOR = Color.WHITE.getRGB();
    public static final int DEFAULT_HIGHLIGHT_OPACITY = 50;
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK.getRGB();
    public static final int DEFAULT_EXISTING_LINE_COLOR = Color.BLACK.getRGB();
    /**
     * This cyan value is separate from DEFAULT_EXISTING_LINE_COLOR, which Annotation uses for its
     * lineColor default.
     */
    public static final int DEFAULT_LINE_COLOR = Color.CYAN.getRGB();
    public static final int DEFAULT_LINE_WIDTH = 3;
    public static final int MAXIMUM_TITLE_LENGTH = 100;
}
