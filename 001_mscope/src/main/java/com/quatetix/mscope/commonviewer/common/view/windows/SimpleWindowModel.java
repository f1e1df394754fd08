package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;

/**
 * Simple window model that just stores a fixed title and tooltip for a window.
 *
 */
public class SimpleWindowModel extends AbstractViewModel implements WindowModel {
    /**
     * Fixed at construction; nothing here changes them or sends notifications.
     */
    private final String windowTitle;
    private final String tooltip;

    /**
     * Creates a new SimpleWindowModel without a tooltip
     * @param windowTitle Title to display in the window
     */
    public SimpleWindowModel(String windowTitle) {
        // Null tooltip means the header shows no tooltip.
        this(windowTitle, null);
    }

    /**
     * Creates a new SimpleWindowModel
     * @param windowTitle Title to display in the window
     * @param tooltip The tooltip
     */
    public SimpleWindowModel(String windowTitle, String tooltip) {
        this.windowTitle = windowTitle;
        this.tooltip = tooltip;
    }

    @Override
    public String getWindowTitle() {
        return windowTitle;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }
}
