/*
 * Enumerates text anchor positions, each with an integer stored in persistence, and maps a stored
 * integer back to a position, falling back to TOP.
 */
package com.quatetix.mscope.common.media.annotation;

/**
 * Anchor positions for text on an annotation.
 */
public enum TextPosition {

    /**
     * The persistence numbers equal the TITLE_POSITION constants in TextConstants, with TOP
     * matching TOP_CENTER and BOTTOM matching BOTTOM_CENTER.
     */
    TOP(1),
    TOP_RIGHT(2),
    RIGHT(12),
    BOTTOM_RIGHT(22),
    BOTTOM(21),
    BOTTOM_LEFT(20),
    LEFT(10),
    TOP_LEFT(0),
    CENTER(11);

    public static final TextPosition DEFAULT_TEXT_POSITION = TOP;

    private final int persistenceValue;

    TextPosition(int persistenceValue) {
        this.persistenceValue = persistenceValue;
    }

    public int getPersistenceValue() {
        return persistenceValue;
    }

    /**
     * Scans every value in turn; a number no position uses, such as 5, yields TOP.
     */
    public static TextPosition forPersistenceValue(int value) {
        for (TextPosition pos : values()) {
            if (pos.getPersistenceValue() == value) {
                return pos;
            }
        }
        return DEFAULT_TEXT_POSITION;
    }

}
