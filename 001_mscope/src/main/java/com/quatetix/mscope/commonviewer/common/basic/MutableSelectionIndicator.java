/*
 * Selection indicator whose ongoing flag its owner can set.
 */
package com.quatetix.mscope.commonviewer.common.basic;

public interface MutableSelectionIndicator extends SelectionIndicator {
    public void setSelectionOngoing(boolean selectionOngoing);
}
