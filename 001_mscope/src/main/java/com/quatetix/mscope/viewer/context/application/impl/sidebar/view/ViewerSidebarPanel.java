/*
 * Adapter that exposes the sidebar split pane as a ViewportContainer: the viewport becomes the
 * pane's main component, and init and destroy are passed to the pane.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewportContainer;

import javax.swing.JComponent;

public class ViewerSidebarPanel implements ViewportContainer, Destroyable {

    private final SplitPaneSidebarEnabledPane delegate;

    public ViewerSidebarPanel(SidebarComponent sidebarComponent, SidebarModel sidebarModel) {
        delegate = new SplitPaneSidebarEnabledPane(sidebarComponent, sidebarModel);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public JComponent asComponent() {
        return delegate;
    }

    @Override
    public void setViewport(JComponent viewport) {
        delegate.setMainComponent(viewport);
    }

    @Override
    public void init() {
        delegate.init();
    }
}
