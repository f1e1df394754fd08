/*
 * Places a status segment at a position and returns an Uninstaller that removes it.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Uninstaller;

public interface StatusBar {
    Uninstaller add(StatusViewSegment statusViewSegment, StatusElementPosition position);
}
