/*
 * Places the sidebar and a main component side by side in a horizontal split pane and drives the
 * divider from the sidebar model. Each layout pass either shows the sidebar at the larger of its
 * remembered and preferred widths or collapses it and removes the divider. lastSidebarWidth
 * records the width only while the sidebar is shown, so reopening gives back at least that width.
 * init must run to insert the sidebar, and setMainComponent fills the other side.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class SplitPaneSidebarEnabledPane extends JSplitPane implements SidebarEnabledPane, Destroyable {

    private static final int DIVIDER_SIZE = 3;

    private final SidebarModel sidebarModel;
    private final SidebarComponent sidebar;

    private int lastSidebarWidth = 0;

    public SplitPaneSidebarEnabledPane(SidebarComponent sidebarComponent, SidebarModel sidebarModel) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        sidebar = sidebarComponent;
        this.sidebarModel = sidebarModel;
    }

    @Override
    public void destroy() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                removeAll();
            }
        });
    }

    public void init() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                if (sidebar.getSide() == SwingConstants.LEFT) {
                    setLeftComponent(sidebar.asComponent());
                    // A resize weight of 0 gives all extra width to the main component on the
                    // right, and 1 gives it to the main component on the left, so the sidebar
                    // keeps its width when the window resizes.
                    setResizeWeight(0);
                } else {
                    setRightComponent(sidebar.asComponent());
                    setResizeWeight(1);
                }
                setDividerSize(sidebarModel.isVisible() ? DIVIDER_SIZE : 0);
                setOpaque(true);

                // Strips every mouse listener registered on the split pane itself.
                for (MouseListener l : getMouseListeners()) {
                    removeMouseListener(l);
                }
            }
        });
    }

    @Override
    public void setMainComponent(Component component) {
        if (sidebar.getSide() == SwingConstants.LEFT) {
            setRightComponent(component);
        } else {
            setLeftComponent(component);
        }
    }

    @Override
    public void doLayout() {
        // The divider is repositioned from the model before every layout, so visibility changes
        // take effect on the next revalidate.
        if (sidebarModel.isVisible()) {
            showSidebar((int) sidebar.asComponent().getPreferredSize().getWidth());
        } else {
            hideSidebar((int) sidebar.asComponent().getPreferredSize().getWidth());
        }
        super.doLayout();
    }

    private void showSidebar(int sidebarWidth) {
        setDividerSize(DIVIDER_SIZE);
        if (sidebar.getSide() == SwingConstants.LEFT) {
            // Example: with a preferred width of 200 and a remembered width of 260, the divider
            // goes to 260.
            setDividerLocation(Math.max(sidebarWidth, lastSidebarWidth));
        } else {
            // Both locations subtract the divider size and 1 pixel from the pane width, and the
            // smaller location keeps the wider sidebar. Example: width 1000, divider 3, preferred
            // 200 gives 796; remembered 260 gives 736, so 736 is used.
            int newLocation = getWidth() - sidebarWidth - getDividerSize() - 1;
            int oldLocation = getWidth() - lastSidebarWidth - getDividerSize() - 1;
            setDividerLocation(Math.min(newLocation, oldLocation));
        }
    }

    private void hideSidebar(int sidebarWidth) {
        setDividerSize(0);
        if (sidebar.getSide() == SwingConstants.LEFT) {
            setDividerLocation(0);
        } else {
            // The divider size is already 0 here, so for width 1000 and a preferred width of 40
            // the location is 959.
            int newLocation = getWidth() - sidebarWidth - getDividerSize() - 1;
            setDividerLocation(newLocation);
        }
    }

    @Override
    public void setDividerLocation(int location) {
        int currentLocation = getDividerLocation();
        // Unchanged locations are ignored, so repeated layouts do not overwrite lastSidebarWidth.
        if (currentLocation != location) {
            // the sidebar width is only remembered while the sidebar is shown
            if (sidebarModel.isVisible()) {
                // For the right side this inverts the formula in showSidebar: location 736 in a
                // 1000-wide pane with a 3-pixel divider gives back 260.
                lastSidebarWidth = sidebar.getSide() == SwingConstants.LEFT ? location : getWidth() - location - getDividerSize() - 1;
            }
            super.setDividerLocation(location);
        }
    }
}
