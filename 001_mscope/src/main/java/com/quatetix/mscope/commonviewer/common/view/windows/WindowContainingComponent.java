/*
 * Stacks a full-size main component and floating windows on one layered pane. addWindow wraps
 * content in a scrolling or resizing window, places it and restacks. On layout, windows are
 * repositioned and every other visible child is stretched to fill the component. The order of the
 * windows list decides stacking, with its last element on top, and activation or dragging moves a
 * window up; a dragged window keeps its own location but is still clamped inside on each layout.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.Component;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class WindowContainingComponent extends JComponent implements WindowContainer, Destroyable {
    /**
     * Windows start one layer above the main component, which sits on DEFAULT_LAYER; restacking
     * adds each window's list index to this.
     */
    private static final int DEFAULT_WINDOW_LAYER = JLayeredPane.DEFAULT_LAYER + 1;
    private static final int DEFAULT_PADDING = 20;
    private final List<Window> windows = new LinkedList<>();
    private final Set<Window> manuallyPositionedWindows = new HashSet<>();
    /**
     * Default placement per window identifier; identifiers without an entry use
     * windowDefaultPosition.
     */
    private final Map<String, WindowPosition> windowDefaultPositions;
    private final WindowPosition windowDefaultPosition = WindowPosition.NE;
    private JLayeredPane layeredPane;
    /**
     * Window currently being dragged, or null; restacking puts it on the drag layer above all
     * others.
     */
    private Window dragWindow = null;

    public WindowContainingComponent(Map<String, WindowPosition> windowDefaultPositions) {
        this.windowDefaultPositions = windowDefaultPositions;
        initScene();
    }

    @Override
    public void destroy() {
        removeAll();
        layeredPane.removeAll();
        layeredPane = null;
        windows.clear();
        manuallyPositionedWindows.clear();
        dragWindow = null;
    }

    /*
     * Scene initialization.
     */
    private void initScene() {
        // This scene graph only gets manipulated on the dispatch thread. Force it to happen on the dispatch thread.
        if (SwingUtilities.isEventDispatchThread() == false) {
            // Off the dispatch thread the setup is queued and skipped here, so layeredPane stays
            // null until the queued run; doLayout checks for that.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    initScene();
                }
            });
            return;
        }

        setLayout(null);

        // Creates the windowed panel
        layeredPane = new JLayeredPane();

        // Pack it all together
        super.add(layeredPane);
    }

    /**
     * Direct adds are refused so children only enter through addWindow and setMainComponent;
     * initScene uses super.add to get past this.
     */
    @Override
    public Component add(Component comp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Component comp, Object constraints) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uninstaller addWindow(String identifier, final JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction) {
        return addWindow(new ScrollingWindow(identifier, windowModel, windowCloseAction, this, windowContent));
    }

    @Override
    public Uninstaller addWindow(String identifier, final JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> resizeAction) {
        return addWindow(new ResizingWindow(identifier, windowModel, windowCloseAction, resizeAction, this, windowContent));
    }

    /**
     * The window joins the pane before it is positioned, and joins the list before restackWindows
     * so it takes the highest window layer.
     */
    private Uninstaller addWindow(final AbstractWindow window) {
        layeredPane.setLayer(window, DEFAULT_WINDOW_LAYER);
        layeredPane.add(window);
        positionWindow(window);
        windows.add(window);
        restackWindows();

        // The returned Uninstaller takes the window off the pane and out of the stacking list,
        // then destroys it.
        return new Uninstaller() {
            @Override
            public void uninstall() {
                layeredPane.remove(window);
                windows.remove(window);
                window.destroy();
            }
        };
    }

    /**
     * The main component sits on DEFAULT_LAYER, below every window, and doLayout sizes it to the
     * whole component.
     */
    protected Uninstaller setMainComponent(final JComponent component) {
        layeredPane.setLayer(component, JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(component);

        return new Uninstaller() {
            @Override
            public void uninstall() {
                layeredPane.remove(component);
            }
        };
    }

    protected JLayeredPane getLayeredPane() {
        return layeredPane;
    }

    /**
     * A window not yet dragged goes to its configured position, DEFAULT_PADDING from the edges;
     * for example C in an 800x600 component with a 200x100 window gives (300, 250).
     */
    private void positionWindow(Window window) {
        if (manuallyPositionedWindows.contains(window) == false) {
            WindowPosition position = windowDefaultPositions.get(window.getIdentifier());
            switch (position != null ? position : windowDefaultPosition) {
                case E:
                    window.setLocation(DEFAULT_PADDING, (getHeight() - window.getHeight()) / 2);
                    break;
                case SE:
                    window.setLocation(DEFAULT_PADDING, getHeight() - window.getHeight() - DEFAULT_PADDING);
                    break;
                case C:
                    window.setLocation((getWidth() - window.getWidth()) / 2, (getHeight() - window.getHeight()) / 2);
                    break;
                case SW:
                    window.setLocation(getWidth() - window.getWidth() - DEFAULT_PADDING, getHeight() - window.getHeight() - DEFAULT_PADDING);
                    break;
                case S:
                    window.setLocation((getWidth() - window.getWidth()) / 2, getHeight() - window.getHeight() - DEFAULT_PADDING);
                    break;
                case NE:
                default:
                    window.setLocation(DEFAULT_PADDING, DEFAULT_PADDING);
                    break;
            }
        }

        // Check for bad position
        int x = Math.max(Math.min(window.getX(), getWidth() - window.getWidth()), 0);
        // Clamps into the component: x of 700 with width 200 in an 800 wide component becomes 600,
        // and a window larger than the component is pinned at 0.
        int y = Math.max(Math.min(window.getY(), getHeight() - window.getHeight()), 0);
        if (x != window.getX() || y != window.getY()) {
            window.setLocation(x, y);
        }

        window.adjustSize();
    }

    @Override
    public void revalidateWindow(Window window) {
        positionWindow(window);
    }

    @Override
    public void activeWindow(Window window) {
        // Moving the window to the end of the list brings it to the top on restacking; a window
        // not in the list is ignored.
        boolean found = windows.remove(window);
        if (found) {
            windows.add(window);
            restackWindows();
            doLayout();
        }
    }

    @Override
    public void startDraggingWindow(Window window) {
        // Marking it manually positioned keeps later layouts from snapping it back to its default
        // spot.
        manuallyPositionedWindows.add(window);
        dragWindow = window;
        restackWindows();
    }

    @Override
    public void endDraggingWindow(Window window) {
        dragWindow = null;
        restackWindows();
    }

    protected void restackWindows() {
        // Layers follow list order, so three windows get DEFAULT_WINDOW_LAYER plus 0, 1 and 2,
        // except a dragged one.
        int pos = 0;
        for (Window window : windows) {
            if (window == dragWindow) {
                layeredPane.setLayer(window.asComponent(), JLayeredPane.DRAG_LAYER);
            } else {
                layeredPane.setLayer(window.asComponent(), DEFAULT_WINDOW_LAYER + pos);
            }
            pos++;
        }
        revalidate();
    }

    @Override
    public void doLayout() {
        super.doLayout();

        synchronized (getTreeLock()) {
            // Guards against running before the queued initScene has created the pane, or after
            // destroy.
            if (layeredPane != null) {
                layeredPane.setBounds(0, 0, getWidth(), getHeight());

                for (Component c : layeredPane.getComponents()) {
                    if (c.isVisible()) {
                        // Windows are placed by positionWindow; any other visible child, such as
                        // the main component, fills the whole area.
                        if (c instanceof Window) {
                            positionWindow((Window) c);
                        } else {
                            c.setBounds(0, 0, getWidth(), getHeight());
                        }
                    }
                }
            }
        }
    }
}
