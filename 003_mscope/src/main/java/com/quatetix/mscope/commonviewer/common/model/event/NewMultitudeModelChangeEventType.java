/*
 * Kinds of change to a multi-element model: an element added, removed or changed.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

public enum NewMultitudeModelChangeEventType {
    ELEMENT_ADDED,
    ELEMENT_REMOVED,
    ELEMENT_CHANGED
}
