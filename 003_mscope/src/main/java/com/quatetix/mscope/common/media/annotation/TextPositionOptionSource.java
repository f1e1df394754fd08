/*
 * Supplies the selectable TextPosition options and the one used by default.
 */
package com.quatetix.mscope.common.media.annotation;

public interface TextPositionOptionSource {
    Iterable<TextPosition> getTextPositionOptions();

    TextPosition getDefaultTextPosition();
}
