/*
 * Kinds of change a model event can report, including reset and other.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

public enum NewModelChangeEventType {
    COMPLETE,
    INCOMPLETE,
    RESET,
    CHANGED,
    OTHER
}
