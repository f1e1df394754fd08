/*
 * Swing component for one viewport: it hosts a window-containing component that shows the image
 * display view in the centre with extra windows over it, and draws a border that reflects the
 * model's state. It observes its ViewportUIModel and recomputes the border on every model change.
 * An invisible panel on a high layer absorbs mouse input whenever the model asks for it.
 */
package com.quatetix.mscope.viewer.context.viewport.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowContainingComponent;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowPosition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ViewportUI extends JComponent implements ViewModelObserver, Destroyable {

    /**
     * Shared borders: none, green when active, gray when inactive; the matte ones are 2 pixels on
     * each side.
     */
    private static final Border NO_BORDER = BorderFactory.createEmptyBorder();
    private static final Border ACTIVE_BORDER = BorderFactory.createMatteBorder( 2, 2, 2, 2, Color.GREEN  );
    private static final Border INACTIVE_BORDER = BorderFactory.createMatteBorder( 2, 2, 2, 2, Color.GRAY );

    private final ViewportUIModel model;
    /**
     * Assigned inside the scene-building runnable, and cleared in destroy.
     */
    private ViewportWindowContainingComponent windowContainingComponent;

    public ViewportUI( ViewportUIModel model ) {

        this.model = model;
        initScene();

        // Register as an observer of the model to update the border
        model.addModelObserver(this);
    }

    @Override
    public void destroy() {

        model.deleteModelObserver(this);
        setLayout(null);
        removeAll();

        // The field is cleared before destroying, so a second destroy call finds null and does
        // nothing more.
        Destroyable containingComponent = windowContainingComponent;
        windowContainingComponent = null;
        if ( containingComponent != null ) containingComponent.destroy();
    }

    private void initScene() {

        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override public void run() {

                setLayout(new BorderLayout());
                // The window named thumbnailmap defaults to the NE corner.
                windowContainingComponent = new ViewportWindowContainingComponent(CollectionUtil.createMap(new Tuple2<String, WindowPosition>("thumbnailmap",WindowPosition.NE)));
                add(windowContainingComponent, BorderLayout.CENTER);
                ViewportUI.this.update();
            }
        });
    }

    private void update() {

        // shouldDrawBorder picks between no border and a colored one, and shouldDrawActiveBorder
        // picks the color; for example, drawing on and active gives ACTIVE_BORDER.
        Border b = model.shouldDrawBorder() ? ( model.shouldDrawActiveBorder() ? ACTIVE_BORDER : INACTIVE_BORDER ) : NO_BORDER;
        // Borders are shared constants, so identity tells whether anything changed; revalidate
        // runs either way so layout follows the current insets.
        if ( b != getBorder() ) setBorder( b );
        revalidate();
    }

    public Uninstaller setImageDisplayView( JComponent imageDisplayView ) {

        // Relies on initScene having created the window-containing component.
        return windowContainingComponent.setMainComponent( imageDisplayView );
    }

    Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel,
                          ActionNGNoParam windowCloseAction) {

        return windowContainingComponent.addWindow(identifier, windowContent, windowModel, windowCloseAction);
    }

    Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel,
                          ActionNGNoParam windowCloseAction,
                          ActionNGWithParam<PixelDimension> sizeSetAction) {

        return windowContainingComponent.addWindow(identifier, windowContent, windowModel, windowCloseAction, sizeSetAction);
    }

    @Override
    public void viewModelUpdate( NewModelChangeEvent event ) {

        update();
    }

    private class ViewportWindowContainingComponent extends WindowContainingComponent {

        private ViewportWindowContainingComponent(Map<String, WindowPosition> windowDefaultPositions) {
            super(windowDefaultPositions);
            initScene();
        }

        private void initScene() {

            // Swing components must be built on the event dispatch thread, so a call from another
            // thread reschedules itself there and returns.
            if ( !SwingUtilities.isEventDispatchThread() ) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        initScene();
                    }
                });
                return;
            }
            // Swallow mouse events whenever the model asks for it
            JPanel mouseSwallowingPanel = new JPanel() {
                @Override
                public boolean contains(int x, int y) {
                    // Every point counts as inside while the model wants mouse input swallowed,
                    // and none otherwise, so clicks then fall through to what lies below.
                    return ViewportUI.this.model.shouldSwallowMouse();
                }
            };
            mouseSwallowingPanel.setOpaque(false);                      // never want this drawn
            // An empty listener makes the panel a mouse event target, so Swing delivers presses to
            // it instead of to components underneath; the toolkit-wide activation listener still
            // sees them.
            mouseSwallowingPanel.addMouseListener(new MouseAdapter() {});
            JLayeredPane layeredPane = getLayeredPane();
            // One above DRAG_LAYER puts the panel over content on that layer.
            layeredPane.setLayer( mouseSwallowingPanel, JLayeredPane.DRAG_LAYER+1 );
            layeredPane.add( mouseSwallowingPanel );
        }

        @Override
        public Uninstaller setMainComponent(JComponent component) {

            return super.setMainComponent(component);
        }
    }
}
