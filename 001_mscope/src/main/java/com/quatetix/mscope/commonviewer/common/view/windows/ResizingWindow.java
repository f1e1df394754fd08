/*
 * Turns a window into one the user can resize from its lower-right corner. Content is wrapped in a
 * layered pane whose size follows the content's size, with an overlay panel holding a resize grip
 * above it. Dragging the grip works out a new content size from the drag offset and passes it to
 * the resize action, so the size is changed only through that action. adjustSize then brings the
 * window to its preferred size. destroy takes down the grip listeners and the pane before the base
 * class cleanup runs.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

final class ResizingWindow extends AbstractWindow {
    private static final Icon RESIZE_ICON = new ImageIcon(ResourceLoader.getResource(TranslationUtil.getMessage("viewer.icon.button.map.resize")));

    private final ActionNGWithParam<PixelDimension> resizeAction;

    /** Content contained within the resizing window */
    private final JComponent content;

    /** Mouse adapter for resize */
    private ResizeMouseListener resizeMouseAdapter;

    /** Layered pane for the window */
    private ContentLayeredPane contentLayeredPane;

    /** Resize label */
    private JLabel label;

    /**
     * resizeAction and content must be assigned before getContent runs, because it reads both to
     * build the pane and the grip listener.
     */
    ResizingWindow(String identifier, WindowModel model, ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> resizeAction, WindowContainer windowContainer, JComponent content) {
        super(identifier, model, windowCloseAction, windowContainer);

        this.resizeAction = resizeAction;
        this.content = content;

        // Configure the scene
        finishInitialization(getContent());
    }

    @Override
    public void destroy() {
    	// Each field is read and nulled before it is detached, so a second call finds nulls and
    	// skips that step; the finally block runs the base cleanup even if a removal throws.
    	try {
	        ResizeMouseListener currentResizeMouseAdapter = resizeMouseAdapter;
	        resizeMouseAdapter = null;
	        JLabel currentLabel = label;
	        label = null;
	        if (currentResizeMouseAdapter != null && currentLabel != null) {
	            currentLabel.removeMouseListener(currentResizeMouseAdapter);
	            currentLabel.removeMouseMotionListener(currentResizeMouseAdapter);
	        }
	        ContentLayeredPane currentContentLayeredPane = contentLayeredPane;
	        contentLayeredPane = null;
	        if (currentContentLayeredPane != null) {
	            remove(currentContentLayeredPane);
	        }
    	} finally {
    		super.destroy();
    	}
    }
    
    /**
     * Constructs the content
     * @return content, with resize icon in the bottom right to allow resizing
     */
    private JComponent getContent() {
        contentLayeredPane = new ContentLayeredPane(content);
        label = new JLabel(RESIZE_ICON) {
            @Override
            public boolean contains(int x, int y) {
                // Within the square, a point is accepted only when the integer quotient below
                // gives an angle under 45 degrees. For a 16-pixel-high icon, (10,12) gives 4/10 =
                // 0, atan 0 = 0, accepted; (2,4) gives 12/2 = 6, atan 6 ≈ 1.41, rejected. Points
                // with x = 0 get π/2 and are always rejected.
                boolean contained = super.contains(x, y);
                if (!contained) {
                    return false;
                }

                // Only allow the mouse listener over the lower area (a triangle), not the whole square
                double angle = x != 0 ? Math.atan((RESIZE_ICON.getIconHeight() - y) / x) : Math.PI / 2.0;
                return angle < Math.PI / 4.0;
            }
        };

        // The window itself is the container, and its parent supplies the coordinate space for
        // drag offsets.
        resizeMouseAdapter = new ResizeMouseListener(content, resizeAction, this);
        OverlayComponentPanel panel = new OverlayComponentPanel();

        label.addMouseListener(resizeMouseAdapter);
        label.addMouseMotionListener(resizeMouseAdapter);
        panel.add(label, OverlayComponentPosition.SE);

        // DRAG_LAYER sits above DEFAULT_LAYER, where the content goes, so the grip is drawn over
        // the content and gets its mouse events.
        contentLayeredPane.setLayer(panel, JLayeredPane.DRAG_LAYER);
        contentLayeredPane.add(panel);

        return contentLayeredPane;
    }

    @Override
    public void adjustSize() {
        // A hidden window keeps its current size.
        if (!isVisible()) {
            return;
        }
        Dimension preferredSize = getPreferredSize();

        // setSize is called only when the size differs, so an unchanged window does not trigger
        // another layout.
        if (!getSize().equals(preferredSize)) {
            setSize(preferredSize);
        }
    }

    private static class ContentLayeredPane extends JLayeredPane {
        private final JComponent content;

        private ContentLayeredPane(JComponent content) {
            this.content = content;
            initScene();
        }

        private void initScene() {
            // Off the event thread, the work is queued and the method returns, so the content may
            // not yet be a child right after construction.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        initScene();
                    }
                });
                return;
            }
            setLayer(content, JLayeredPane.DEFAULT_LAYER);
            add(content);
        }

        @Override
        public Dimension getPreferredSize() {
            return content.getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return content.getMinimumSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return content.getMaximumSize();
        }

        @Override
        public void setOpaque(boolean opaque) {
            content.setOpaque(opaque);
            super.setOpaque(opaque);
        }

        /**
         * Ensure that while content is centered, other child components line up with the content area
         */
        @Override
        final public void doLayout() {
            // Holds the tree lock while children are placed, as the Container layout methods do.
            synchronized (getTreeLock()) {
                doLayoutLocked();
            }
        }

        protected void doLayoutLocked() {
            int w = getWidth();
            int h = getHeight();

            for (Component component : getComponents()) {
                if (component == content) {
                    // Only the location is set, never the size. A 400x300 pane with 300x200
                    // content places it at (50,50); content larger than the pane gets negative
                    // offsets and overflows evenly on both sides.
                    int cx = (w - component.getWidth()) / 2;
                    int cy = (h - component.getHeight()) / 2;
                    component.setLocation(cx, cy);
                } else {
                    // Stretching the overlay to the full pane keeps the SE grip on the pane's
                    // corner.
                    component.setBounds(0, 0, w, h);
                }
            }
        }
    }

    private static class ResizeMouseListener extends MouseAdapter implements MouseMotionListener {
        /** Content for the panel */
        private final JComponent content;

        private final ActionNGWithParam<PixelDimension> sizeSetAction;

        private final JComponent container;

        /** Dimension of the panel at the start of a resize */
        private Dimension startSize = null;

        /** Mouse location at the start of a resize */
        private Point startPoint = null;

        private ResizeMouseListener(JComponent content, ActionNGWithParam<PixelDimension> sizeSetAction, JComponent container) {
            this.content = content;
            this.sizeSetAction = sizeSetAction;
            this.container = container;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            startSize = content.getSize();
            // Both start values use the window's parent, whose coordinates stay fixed while the
            // grip moves with the resized corner.
            startPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), container.getParent());
        }

        @Override
        public void mouseDragged(MouseEvent mouseEvent) {
            // Depends on mousePressed having set startSize and startPoint first.
            Point currentPoint = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), container.getParent());
            // Starting at 300x200 pressed at (500,400) and dragged to (520,390) gives 320x190. No
            // lower bound is applied, so a long drag can give zero or negative values.
            int newWidth = startSize.width + (currentPoint.x - startPoint.x);
            int newHeight = startSize.height + (currentPoint.y - startPoint.y);

            sizeSetAction.execute(new PixelDimension(newWidth, newHeight), "user");
        }

        @Override
        public void mouseMoved(MouseEvent mouseEvent) {
            // ignore
        }
    }
}
