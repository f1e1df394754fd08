/*
 * Content shown in one sidebar section: it provides its Swing component, says whether it has its
 * own toolbar, and is told when it becomes active or inactive.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Destroyable;

import java.awt.Component;

public interface SidebarContent extends Destroyable {

    boolean hasToolbar();

    void setAsActive();

    void setAsInactive();

    Component asComponent();

    /**
     * Sentinel with no toolbar and a null component; the sidebar's component holder skips such
     * content and returns NO_UNINSTALLER.
     */
    SidebarContent NO_SIDEBAR_CONTENT = new SidebarContent() {
        @Override
        public boolean hasToolbar() {
            return false;
        }

        @Override
        public void setAsActive() {
            // not needed
        }

        @Override
        public void setAsInactive() {
            // not needed
        }

        @Override
        public Component asComponent() {
            return Sidebar.NO_COMPONENT;
        }

        @Override
        public void destroy() {
            // nothing to destroy
        }
    };
}
