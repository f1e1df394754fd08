/*
 * Enumerates six window position constants: NE, E, SE, S, SW and C.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

public enum WindowPosition {
    NE,
    E,
    SE,
    S,
    SW,
    C
}
