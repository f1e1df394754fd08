package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.PaintUtils;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.listener.DragMouseListener;
import com.quatetix.mscope.commonviewer.common.view.listener.MouseClickListener;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base implementation of a Window
 * Creates a panel with a label for the window title and a button to close the window.
 * Content is generally a child window, some sort of map panel, or a map overview panel
 *
 */
abstract class AbstractWindow extends JPanel implements Window, ViewModelObserver, AWTEventListener, Destroyable {
    /** Height for the window's title bar, in pixels */
    protected static final int DRAG_PANE_HEIGHT = 20;

    /** Font size of the header label */
    private static final float HEADER_LABEL_FONT_SIZE = 12F;

    /** Default icon to display in the header (a bullseye) */
    private static final Icon DEFAULT_ICON = new ImageIcon(ResourceLoader.getResource(TranslationUtil.getMessage("config.img.branding.aurora.bullseye12x12")));

    /** Icon to display in the header for the close button */
    private static final Icon CLOSE_ICON = new ImageIcon(ResourceLoader.getResource(TranslationUtil.getMessage("config.img.window.close")));

    /** View model for this window */
    private final WindowModel model;

    /** Containing window container for this window */
    private final WindowContainer windowContainer;

    /** Window ID of this window */
    private final String identifier;

    /** Action to close the window */
    private final ActionNGNoParam windowCloseAction;

    /** Title bar panel for the window */
    private JComponent headerPanel;

    /** Window title label */
    private JLabel headerLabel;

    /** Label to close the window */
    private JLabel closeLabel;

    /** Content for the window */
    private JComponent content;

    /**
     * Creates a new instance of a window
     * @param identifier Window ID.
     * @param model View model for the window
     * @param windowCloseAction Action to close the window
     * @param windowContainer Containing window for the window
     */
    AbstractWindow(String identifier, WindowModel model, ActionNGNoParam windowCloseAction, WindowContainer windowContainer) {
        // Only stores references. The scene and observers are set up in finishInitialization,
        // which subclasses call last in their constructors, once the fields their content depends
        // on are assigned.
        this.identifier = identifier;
        this.model = model;
        this.windowCloseAction = windowCloseAction;
        this.windowContainer = windowContainer;
    }

    /**
     * Finishes window initialization once values are constructed
     * @param content content for the window, will be displayed as central window content
     */
    protected void finishInitialization(JComponent content) {
        // Content must be assigned before initScene, because initScene adds it to the center of
        // the layout.
        this.content = content;
        initScene();

        // Observers are registered after the scene is requested. The update methods null-check the
        // header fields, so an early notification is skipped rather than failing.
        model.addModelObserver(this);
        windowCloseAction.addObserver(closeActionObserver);
    }

    @Override
    public void destroy() {
        // Teardown runs on the Swing thread. Fields are nulled so any later update or
        // updateCloseButton call finds nothing to touch.
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(null);
                removeAll();
                model.deleteModelObserver(AbstractWindow.this);
                windowCloseAction.removeObserver(closeActionObserver);
                // The observer is removed before the field is cleared, so removeObserver still
                // receives the registered instance.
                closeActionObserver = null;
                // The toolkit listener is application-wide. Until it is removed, the toolkit keeps
                // this window reachable and keeps calling eventDispatched.
                Toolkit.getDefaultToolkit().removeAWTEventListener(AbstractWindow.this);
                content = null;
                headerPanel = null;
                headerLabel = null;
                closeLabel = null;
            }
        });
    }

    /**
     * Completes scene construction for the dialog.
     */
    private void initScene() {
        // Guarantee initScene is called on the swing thread
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                setLayout(new BorderLayout());

                // Start non-opaque; the window becomes opaque while the mouse is over it
                setOpaque(false);

                // Black line border around the window
                setBorder(BorderFactory.createLineBorder(Color.BLACK));

                // Add the content to the middle of the window
                JComponent currentContent = content;
                // Content may be null, and then the window shows only its header.
                if (currentContent != null) {
                    add(currentContent, BorderLayout.CENTER);
                }

                // Create a panel to hold the header
                headerPanel = new HeaderPanel();

                // Create a label to show the bullseye icon
                JLabel iconLabel = new JLabel(DEFAULT_ICON);
                iconLabel.setOpaque(false);
                iconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                headerPanel.add(iconLabel, BorderLayout.WEST);

                // Create a name for the window
                headerLabel = new JLabel();
                headerLabel.setOpaque(false);
                headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD).deriveFont(HEADER_LABEL_FONT_SIZE));
                headerPanel.add(headerLabel, BorderLayout.CENTER);

                // Add a label on the window to close the window
                closeLabel = new JLabel();
                closeLabel.setOpaque(false);
                // Put a border around the label so that the icon is not edge to edge
                closeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                // A left-button click on the label executes the close action.
                closeLabel.addMouseListener(MouseClickListener.createLeftButtonListener(windowCloseAction));
                headerPanel.add(closeLabel, BorderLayout.EAST);

                // Add drag/drop support for window
                DragMouseListener dragMouseListener = new DragMouseListener(AbstractWindow.this) {
                    @Override
                    public void mouseDragged(MouseEvent mouseEvent) {
                        super.mouseDragged(mouseEvent);
                        windowContainer.startDraggingWindow(AbstractWindow.this);
                    }

                    @Override
                    public void mouseReleased(MouseEvent mouseEvent) {
                        super.mouseReleased(mouseEvent);
                        windowContainer.endDraggingWindow(AbstractWindow.this);
                    }
                };
                headerPanel.addMouseListener(dragMouseListener);
                headerPanel.addMouseMotionListener(dragMouseListener);

                // Add the header panel to the top of the window
                add(headerPanel, BorderLayout.NORTH);

                // Listen to all mouse and mouse motion events of the application
                Toolkit.getDefaultToolkit().addAWTEventListener(AbstractWindow.this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

                // Ensures we actually get mouse pointers events to dispatch
                enableEvents(AWTEvent.MOUSE_EVENT_MASK);

                // Brings the title, tooltip, visibility and close icon in line with the model and
                // action before the first display.
                update();
                updateCloseButton();
            }
        });
    }

    protected WindowModel getModel() {
        return model;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {
        update();
    }

    /**
     * Called when the model has updated.
     * Updates the window title, tooltip and visibility.
     */
    private void update() {
        // Local copies guard against destroy nulling the fields between the check and the use.
        JLabel currentHeaderLabel = headerLabel;
        if (currentHeaderLabel != null) {
            currentHeaderLabel.setText(model.getWindowTitle());
        }
        final JComponent currentHeaderPanel = headerPanel;
        if (currentHeaderPanel != null) {
            currentHeaderPanel.setToolTipText(model.getTooltip());
        }
        boolean isVisible = isVisible();
        boolean shouldBeVisible = model.isVisible();
        // Visibility and activation only change on a transition. A window that becomes visible
        // also becomes the container's active window.
        if (isVisible != shouldBeVisible) {
            setVisible(shouldBeVisible);
            if (shouldBeVisible) {
                windowContainer.activeWindow(this);
            }
        }
        revalidate();
    }

    private void updateCloseButton() {
        JLabel currentCloseLabel = closeLabel;
        if (currentCloseLabel != null) {
            // The icon is shown only while the action is enabled for "user"; otherwise the label
            // stays in place without an icon. The tooltip is always refreshed.
            currentCloseLabel.setIcon(windowCloseAction.isEnabled("user") ? CLOSE_ICON : null);
            currentCloseLabel.setToolTipText(windowCloseAction.getDescription("user"));
        }
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // Only mouse events coming from components are handled
        if (event instanceof MouseEvent && event.getSource() instanceof Component) {
            MouseEvent mouseEvent = (MouseEvent) event;
            Point point = SwingUtilities.convertPoint((Component) mouseEvent.getSource(), mouseEvent.getPoint(), this);
            // The bounds test is half-open: x from 0 to width minus one, and the same for y.
            boolean mouseInWindow = point.x >= 0 && point.x < getWidth() && point.y >= 0 && point.y < getHeight();

            Component parent = getParent();

            // Motion events report button 0 (NOBUTTON), so only button events can activate the
            // window.
            if (mouseInWindow && mouseEvent.getButton() > 0 && parent != null) {
                // Mouse button event inside the window: activate the window only if the deepest component at that
                // point of the parent belongs to this window, to take overlapping windows into account
                Point parentPoint = SwingUtilities.convertPoint((Component) mouseEvent.getSource(), mouseEvent.getPoint(), parent);
                Component c = SwingUtilities.getDeepestComponentAt(parent, parentPoint.x, parentPoint.y);
                if (c != null && SwingUtilities.isDescendingFrom(c, this)) {
                    windowContainer.activeWindow(this);
                }
            }

            // Opacity follows the pointer: opaque while over the window, otherwise not. Repainting
            // happens only when the state flips.
            if (mouseInWindow != isOpaque()) {
                setOpaque(mouseInWindow);
                repaint();
            }
        }
    }

    @Override
    public void setOpaque(boolean opaque) {
        // Content opacity is kept in step so content paints its background only when the window
        // does.
        JComponent currentContent = content;
        if (currentContent != null) {
            currentContent.setOpaque(opaque);
        }
        super.setOpaque(opaque);
    }

    @Override
    public JComponent asComponent() {
        return this;
    }

    @Override
    public String toString() {
        return "Window " + identifier;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // When not opaque, the background is painted through PaintUtils before the normal
        // component painting.
        if (!isOpaque()) {
            PaintUtils.paintTransparentBackground(getBackground(), getSize(), (Graphics2D) graphics);
        }
        super.paintComponent(graphics);
    }

    /** Observer of the close action to update the close button */
    private NoParameterObserver<ActionNG> closeActionObserver = new AbstractSwingNoParameterObserver<ActionNG>() {
        @Override
        protected void swingObservableUpdate(ActionNG observable) {
            updateCloseButton();
        }
    };

    /** Standardized panel for the window header */
    private static class HeaderPanel extends JPanel {
        HeaderPanel() {
            super(new BorderLayout());
        }

        @Override
        public Dimension getPreferredSize() {
            // The header height is fixed at DRAG_PANE_HEIGHT (20 px) whatever its labels need.
            // Minimum and maximum sizes below use the same preferred width and height.
            return new Dimension(super.getPreferredSize().width, DRAG_PANE_HEIGHT);
        }

        @Override
        public Dimension getMinimumSize() {
            return new Dimension(super.getPreferredSize().width, DRAG_PANE_HEIGHT);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(super.getPreferredSize().width, DRAG_PANE_HEIGHT);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The gradient runs from light gray at the top to gray at the bottom. It is drawn on a
            // copy of the Graphics, which is disposed, so the caller's Graphics state is
            // unchanged.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 0, getSize().height, Color.GRAY));
            g2d.fillRect(0, 0, getSize().width, getSize().height);
            g2d.dispose();
            // Non-opaque only while super paints, so super does not fill the background over the
            // gradient. Opacity is restored afterwards.
            setOpaque(false);
            super.paintComponent(g);
            setOpaque(true);
        }
    }
}
