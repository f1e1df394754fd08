/*
 * Hosts windows: addWindow installs content as a window and returns an Uninstaller that removes
 * it, while the other calls let a window report activation, a needed repositioning, and the start
 * and end of a drag.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import javax.swing.JComponent;

interface WindowContainer {
    Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction);
    Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> resizeAction);
    void activeWindow(Window window);
    void revalidateWindow(Window window);
    void startDraggingWindow(Window window);
    void endDraggingWindow(Window window);
}
