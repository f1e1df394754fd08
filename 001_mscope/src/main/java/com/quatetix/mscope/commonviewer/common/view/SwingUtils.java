/*
 * Static Swing helpers that change enabled, selected, size and opaque state only when needed, pick
 * selection colours, test point containment, bind keyboard shortcuts with an undo handle, strip
 * mouse listeners and route work onto the event dispatch thread. Thread routing depends on
 * isHeadless, which is computed once and cached. When headless, doOnSwingEventThread runs the task
 * on the calling thread, while initOnSwingEventThread skips it.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.listener.SwingActionAdapter;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SwingUtils {

    public static void updateEnabledState(Component component, boolean shouldState) {
        // Compares first so setEnabled is called only on a real change. The selected-state helper
        // below follows the same pattern.
        boolean isState = component.isEnabled();
        if (isState != shouldState) {
            component.setEnabled(shouldState);
        }
    }

    public static void updateSelectedState(AbstractButton component, boolean shouldState) {
        boolean isState = component.isSelected();
        if (isState != shouldState) {
            component.setSelected(shouldState);
        }
    }

    public static void setAllSizes(final JComponent component, final int width, final int height) {
        // Off the event thread, the call is re-posted with invokeLater and returns at once, so the
        // sizes are applied later, not by the time this returns.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setAllSizes(component, width, height);
                }
            });
            return;
        }
        // Preferred, minimum and maximum are all set to one value so layout managers cannot
        // stretch or shrink the component. Nothing happens when the current size already matches.
        if (component.getWidth() != width || component.getHeight() != height) {
            Dimension d = new Dimension(width, height);
            component.setPreferredSize(d);
            component.setMinimumSize(d);
            component.setMaximumSize(d);
            component.setSize(d);
            component.repaint();
        }
    }

    public static void setOpaque(final boolean shouldBeOpaque, final Component... components) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setOpaque(shouldBeOpaque, components);
                }
            });
            return;
        }
        // An empty array ends the recursion, and so does a first element that is not a JComponent.
        if (components.length == 0 || !(components[0] instanceof JComponent)) {
            return;
        }
        for (Component component : components) {
            ((JComponent)component).setOpaque(shouldBeOpaque);
            setOpaque(shouldBeOpaque, ((JComponent)component).getComponents());
        }
    }

    public static void setDefaultSelectedColours(Component c, boolean isSelected, Component fallbackColourSource) {
        if (isSelected) {
            c.setBackground(Colours.SELECTION_BACKGROUND_COLOR);
            c.setForeground(Colours.SELECTION_FOREGROUND_COLOR);
        } else {
            // Unselected colours are copied from the parent, or from fallbackColourSource when the
            // component has no parent.
            Component cs = c.getParent() != null ? c.getParent() : fallbackColourSource;
            c.setBackground(cs.getBackground());
            c.setForeground(cs.getForeground());
        }
    }

    public static boolean isPointInComponent(Component component, Point point) {
        Rectangle componentBounds = component.getBounds();
        // Bounds are in parent coordinates and every comparison is strict, so a point on an edge
        // counts as outside. For example, bounds x=10 with width 20 accept only x strictly between
        // 10 and 30.
        return componentBounds.getX() < point.getX()
                && componentBounds.getX() + componentBounds.getWidth() > point.getX()
                && componentBounds.getY() < point.getY()
                && componentBounds.getY() + componentBounds.getHeight() > point.getY();
    }

    public static Uninstaller addComponentKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action, JComponent component) {
        // This binding fires only while focus is in this component or a descendant. The global
        // variant below fires whenever the component's window has focus.
        return addKeyboardShortcut(keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, action, component);
    }

    public static Uninstaller addGlobalKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action, JComponent component) {
        return addKeyboardShortcut(keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW, action, component);
    }

    public static Uninstaller addKeyboardShortcut(KeyStroke keyStroke, int condition, ActionNGNoParam action, JComponent component) {
        return addKeyboardShortcut(keyStroke, condition, getActionMapIdentifier(action), new SwingActionAdapter(action), component);
    }

    /**
     * Puts the action in the action map under identifier and binds the keystroke to that
     * identifier in the input map for condition. The returned Uninstaller removes both entries by
     * key.
     */
    public static Uninstaller addKeyboardShortcut(KeyStroke keyStroke, int condition, final String identifier, Action action, final JComponent component) {
        final ActionMap actionMap = component.getActionMap();
        final InputMap inputMap = component.getInputMap(condition);
        actionMap.put(identifier, action);
        inputMap.put(keyStroke, identifier);
        return new Uninstaller() {
            public void uninstall() {
                actionMap.remove(identifier);
                inputMap.remove(keyStroke);
            }
        };
    }

    public static void removeAllMouseListeners(Component component) {
        if (component == null) {
            return;
        }
        // All mouse and mouse-motion listeners are removed. Wheel listeners are not touched.
        for (MouseListener m : component.getMouseListeners()) {
            component.removeMouseListener(m);
        }

        for (MouseMotionListener m : component.getMouseMotionListeners()) {
            component.removeMouseMotionListener(m);
        }

    }


    public static String getActionMapIdentifier(ActionNG action) {
        // Joins the class name and hashCode, for example "SomeAction-12345", so the same action
        // object always yields the same key.
        return String.format("%s-%d", action.getClass().getName(), action.hashCode());
    }

    /**
     * Utility method for determining if we need to bridge into the Swing EDT (or if we're running headless)
     * @return <code>true</code> if invocation should run immediately, <code>false</code> otherwise.
     */
    public static boolean isSwingEventDispatchThread() {
        return isHeadless() || SwingUtilities.isEventDispatchThread();
    }

    /**
     * Methods for running on the swing event dispatch thread.  If we're already on it or running headless, invoke directly.  If not, schedule future execution on the Swing EDT.
     *
     * @param r The runnable to execute
     */
    public static void doOnSwingEventThread(Runnable r) {
        // When headless, r runs synchronously on the caller's thread rather than on the event
        // thread.
        if (isSwingEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Methods for running on the swing event dispatch thread during initialisation.  It will not run at all
     * when headless; otherwise it behaves like {@link #doOnSwingEventThread(Runnable)}.
     * @param r The runnable to execute
     */
    public static void initOnSwingEventThread(Runnable r) {
        if (isHeadless()) {
            return;
        }
        doOnSwingEventThread(r);
    }

    public static boolean isHeadless() {
        if (isHeadless == null) {
            // Headless if AWT reports it, if java.awt.headless is "true" in any case, or if the
            // testing property is non-empty. The result is cached for later calls.
            isHeadless =
                    GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance() ||
                    System.getProperty("java.awt.headless") != null &&
                    "true".equalsIgnoreCase(System.getProperty("java.awt.headless")) ||
                    !StringUtils.isEmpty(System.getProperty("testing"));
        }
        return isHeadless;
    }

    /**
     * Cached result of the headless check.
     */
    private static Boolean isHeadless = null;
}
