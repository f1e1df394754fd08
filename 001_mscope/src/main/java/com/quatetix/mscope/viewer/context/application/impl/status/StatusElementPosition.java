package com.quatetix.mscope.viewer.context.application.impl.status;

/**
 * Where a segment sits in the status bar: in the left or right group, or in the middle.
 */
public enum StatusElementPosition {
    WEST, EAST, CENTER
}
