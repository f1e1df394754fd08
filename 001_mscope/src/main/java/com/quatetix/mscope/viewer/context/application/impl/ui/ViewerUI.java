/*
 * Builds the viewer's main content as a BorderLayout panel. The left sidebar sits at the west, the
 * toolbar at the north, a center container pairing the viewport panel with the right sidebar, and
 * the status bar at the south. The viewport panel is rebuilt as a grid of viewport components at
 * startup and whenever the model reports a change to VIEWPORT_GRID_PARAMETER. Button and
 * status-segment calls are forwarded to the toolbar and the status bar. destroy first tears down
 * the layout and detaches the model observer, then destroys everything registered with ds, and
 * finally calls the superclass.
 */
package com.quatetix.mscope.viewer.context.application.impl.ui;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.commonviewer.common.view.buttons.ConditionalMultiActionButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowContainingComponent;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowPosition;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.ManageableSidebar;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.MutableSidebar;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.ViewerSidebarPanel;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusBar;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusBarImpl;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusElementPosition;
import com.quatetix.mscope.viewer.context.application.impl.status.StatusViewSegment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ViewerUI extends WindowContainingComponent implements ButtonTarget, StatusBar, Destroyable {

    /**
     * ds.d(...) registers an object for later destruction, and its result is assigned straight to
     * the field.
     */
    private final DestroyableSupport ds = new DestroyableSupport();
    private final SidebarModel sidebarModelRight;

    private final ModelNG<ViewerParameter> viewerModel;
    private final StatusBarImpl statusBar;
    private final ToolBar toolBar;
    private final SimpleSidebar sidebarLeft;
    private final ManageableSidebar sidebarRight;

    private JPanel jPanelContent;
    private JPanel viewportPanel;

    public ViewerUI(final ModelNG<ViewerParameter> viewerModel,
                    SidebarModel sidebarModelLeft,
                    SidebarModel sidebarModelRight,
                    String toolbarOrder) {
        // Maps window identifiers to positions for the superclass; for example, "magnifier" is
        // placed at SW.
        super(CollectionUtil.createMap(new Tuple2<>("navigationTool", WindowPosition.SE),
                new Tuple2<>("magnifier", WindowPosition.SW),
                new Tuple2<>("help", WindowPosition.C),
                new Tuple2<>("stack", WindowPosition.S)));
        this.viewerModel = viewerModel;
        this.sidebarModelRight = sidebarModelRight;

        this.toolBar = ds.d(new ToolBar("viewer.icon.button", new Dimension(32, 32),
                UILookAndFeel.EHP_LOOK_AND_FEEL, toolbarOrder));
        // The status bar is not registered with ds; StatusBarImpl does not implement Destroyable.
        this.statusBar = new StatusBarImpl();

        this.sidebarLeft = ds.d(new SimpleSidebar(sidebarModelLeft));
        // The right sidebar takes its section order from the translated
        // "viewer.sidebar.right.order" message.
        this.sidebarRight = ds.d(new SidebarImpl(sidebarModelRight, SwingConstants.SOUTH_EAST, TranslationUtil.getMessage("viewer.sidebar.right.order")));
        // Runs after every field is assigned, because the setup runnable reads them.
        initScene();
    }

    public void destroy() {
        try {
            SwingUtils.doOnSwingEventThread(new Runnable() {
                @Override
                public void run() {
                    setLayout(null);
                    removeAll();

                    jPanelContent.setLayout(null);
                    jPanelContent.removeAll();

                    // Detaches the grid observer so that model changes no longer trigger redoGrid.
                    viewerModel.removeObserver(modelObserver);
                    modelObserver = null;
                }
            });
            // Destroys the toolbar, both sidebars and the viewport container registered in
            // initScene.
            ds.destroy();
        } finally {
            // The finally makes the superclass teardown run even if the steps above throw.
            super.destroy();
        }
    }

    private void initScene() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(new BorderLayout());
                jPanelContent = new JPanel(new BorderLayout());
                viewportPanel = new JPanel();

                // Registered with ds so that it is destroyed along with the sidebars and toolbar.
                ViewerSidebarPanel viewportContainer = ds.d(
                        new ViewerSidebarPanel(sidebarRight, sidebarModelRight));
                // setViewport comes before init, following the ViewportContainer contract.
                viewportContainer.setViewport(viewportPanel);
                viewportContainer.init();

                jPanelContent.add(sidebarLeft, BorderLayout.WEST);
                jPanelContent.add(toolBar, BorderLayout.NORTH);
                jPanelContent.add(viewportContainer.asComponent(), BorderLayout.CENTER);
                if (statusBar != null) {
                    jPanelContent.add(statusBar, BorderLayout.SOUTH);
                }
                setMainComponent(jPanelContent);

                // Registers after viewportPanel exists, because each notification may call
                // redoGrid.
                viewerModel.addObserver(modelObserver);
                // Builds the initial grid from the model's current value.
                redoGrid();
            }
        });
    }

    public JComponent getToolBar() {
        return toolBar;
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action) {
        return toolBar.addButton(identifier, action);
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action,
                                 ObservableProvider<Boolean> toggleStateProvider) {
        return toolBar.addButton(identifier, action, toggleStateProvider);
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action, int delay, int interval) {
        return toolBar.addButton(identifier, action, delay, interval);
    }

    @Override
    public Uninstaller addButton(String identifier, ConditionalMultiActionButton.ActionProvider actionProvider) {
        return toolBar.addButton(identifier, actionProvider);
    }

    public JComponent getStatusBar() {
        return statusBar;
    }

    @Override
    public Uninstaller add(StatusViewSegment statusViewSegment, StatusElementPosition position) {
        return statusBar.add(statusViewSegment, position);
    }

    public MutableSidebar getLeftSidebar() {
        return sidebarLeft;
    }

    public MutableSidebar getRightSidebar() {
        return sidebarRight;
    }

    private void redoGrid() {
        // Off the event thread, this method reschedules itself and returns, so grid changes touch
        // Swing only on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    redoGrid();
                }
            });
            return;
        }

        ViewportGrid grid = viewerModel.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
        // Clears the old viewports before adding the current grid's components.
        viewportPanel.removeAll();
        // A grid is built only when both counts are positive. For example, 2 rows by 3 columns
        // adds 6 components, row by row from the top left. Any other case leaves the panel empty
        // with no layout.
        if (grid.getRowCount() > 0 && grid.getColumnCount() > 0) {
            viewportPanel.setLayout(new GridLayout(grid.getRowCount(), grid.getColumnCount()));
            for (int row = 0; row < grid.getRowCount(); row++) {
                for (int col = 0; col < grid.getColumnCount(); col++) {
                    // GridLayout ignores the BorderLayout.CENTER constraint and places components
                    // in the order they are added.
                    viewportPanel.add(grid.getViewportAt(row, col).asComponent(), BorderLayout.CENTER);
                }
            }
        } else {
            viewportPanel.setLayout(null);
        }
        // Revalidates the whole viewer so the rebuilt panel is laid out again.
        revalidate();
    }

    private ModelNGObserver<ViewerParameter> modelObserver = new ModelNGObserver<ViewerParameter>() {
        @Override
        public void observableUpdate(ModelNG<ViewerParameter> model, ModelUpdate<ViewerParameter> update) {
            // Updates that do not affect the viewport grid are ignored.
            if (update.isParamAffected(ViewerParameter.VIEWPORT_GRID_PARAMETER)) {
                redoGrid();
            }
        }
    };
}
