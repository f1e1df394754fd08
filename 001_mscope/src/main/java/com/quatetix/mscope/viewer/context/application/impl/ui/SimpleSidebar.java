/*
 * A fixed-width vertical sidebar whose visibility follows a SidebarModel. Each added section is
 * wrapped in a container bound to the model's section model for that id and stacked top to bottom.
 * The returned Uninstaller destroys that wrapper and removes it. The model observer is registered
 * in the constructor and removed in destroy, through SwingUtils.doOnSwingEventThread.
 */
package com.quatetix.mscope.viewer.context.application.impl.ui;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.MutableSidebar;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarComponentContainer;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * Simple implementation of the sidebar.
 * The sidebar will add to its content any new component
 * by wrapping it in a {@link SidebarComponentContainer}
 * to delegate the visibility of the component depending on the model.
 */
public class SimpleSidebar extends JComponent implements MutableSidebar, Destroyable {
    /**
     * The same width in pixels is used for the preferred, minimum and maximum sizes, so layouts
     * give the sidebar exactly 300 pixels of width while height follows the content.
     */
    public static final int LEFT_SIDEBAR_WIDTH = 300;

    private final SidebarModel sidebarModel;

    public SimpleSidebar(SidebarModel sidebarModel) {
        this.sidebarModel = sidebarModel;
        initScene();
        // sidebarObserver is a field initializer, which Java runs before the constructor body, so
        // it is already set here.
        sidebarModel.addObserver(sidebarObserver);
    }

    @Override
    public void destroy() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                sidebarModel.removeObserver(sidebarObserver);
                // Unregisters the observer before the reference is cleared and the children and
                // layout are dropped.
                sidebarObserver = null;
                removeAll();
                setLayout(null);
            }
        });
    }

    private void initScene() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(new BoxLayout(SimpleSidebar.this, BoxLayout.PAGE_AXIS));
                // Sets the initial visibility from the model; later changes arrive through
                // sidebarObserver.
                setVisible(sidebarModel.isVisible());
                setBorder(BorderFactory.createEtchedBorder());
            }
        });
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(LEFT_SIDEBAR_WIDTH, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(LEFT_SIDEBAR_WIDTH, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(LEFT_SIDEBAR_WIDTH, super.getMaximumSize().height);
    }

    @Override
    public Uninstaller addSection(String id, final SidebarContent component) {
        // Content equal to NO_SIDEBAR_CONTENT, or content whose component is the NO_COMPONENT
        // constant, adds nothing and returns NO_UNINSTALLER.
        if (component == SidebarContent.NO_SIDEBAR_CONTENT || component.asComponent() == NO_COMPONENT) {
            return Uninstaller.NO_UNINSTALLER;
        }
        final SidebarComponentContainer container = new SidebarComponentContainer(component,
                sidebarModel.getSectionModel(id));
        // With a PAGE_AXIS BoxLayout, each new section is appended below the previous ones.
        add(container);

        return new Uninstaller() {
            @Override
            public void uninstall() {
                // The wrapper is destroyed first and then removed from the sidebar.
                container.destroy();
                SimpleSidebar.this.remove(container);
            }
        };
    }

    private NoParameterObserver<SidebarModel> sidebarObserver = new AbstractSwingNoParameterObserver<SidebarModel>() {
        @Override
        protected void swingObservableUpdate(SidebarModel observable) {
            // Reapplies the model's visibility on each model update.
            setVisible(sidebarModel.isVisible());
        }
    };
}
