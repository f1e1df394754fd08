package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Implementation of a window, for use with custom content i.e. a child window, some sort
 * of map panel, or a map overview panel
 *
 * Uses a scroll pane as the window container to allow panning if the content is too large to fit within the desired window size
 *
 */
final class ScrollingWindow extends AbstractWindow {
    /** Scrolling pane for the window */
    JScrollPane content;

    /**
     * Creates a new instance of a ScrollingWindow
     * @param identifier Window ID.
     * @param model View model for the window
     * @param windowCloseAction Action to close the window
     * @param windowContainer Containing window for the window
     * @param content Content for a scrolling window, wrapped in a scroll pane.
     */
    ScrollingWindow(String identifier, WindowModel model, ActionNGNoParam windowCloseAction, WindowContainer windowContainer, JComponent content) {
        super(identifier, model, windowCloseAction, windowContainer);
        // Wrapped before finishInitialization, because that call hands this.content to the base
        // class.
        this.content = new WindowScrollPane(content);

        // Configure the scene
        finishInitialization(this.content);
    }

    @Override
    public void destroy() {
    	try {
	        // The viewport is emptied on the Swing thread before the base teardown.
	        SwingUtils.doOnSwingEventThread(new Runnable() {
	            @Override
	            public void run() {
	                content.getViewport().removeAll();
	                content.removeAll();
	                content.setViewport(null);
	            }
	        });
    	} finally {
    		super.destroy();
    	}
    }

    /**
     * Constrains the size of a window to fit within the containing component, with room for scroll bars if necessary
     * to see the entire window's contents
     * @param d Desired size
     * @return d, but limited, if necessary, to the parent's size
     */
    protected Dimension getConstrainedSize(Dimension d) {
        Component parent = getParent();
        if (parent != null) {
            Dimension parentSize = parent.getSize();
            boolean tooWide = parentSize.width < d.width;
            boolean tooTall = parentSize.height < d.height;

            // Room for the other axis's scrollbar is added, then capped at the parent. For a
            // 400x300 parent, 500x200 desired size and a 15 px bar, the result is 400x215.
            if (tooWide || tooTall) {
                d = new Dimension(
                    Math.min(parentSize.width, d.width + (tooTall ? getScrollbarWidth() : 0)),
                    Math.min(parentSize.height, d.height + (tooWide ? getScrollbarWidth() : 0)));
            }
        }
        return d;
    }

    @Override
    public void adjustSize() {
        if (!isVisible()) {
            return;
        }
        Dimension preferredSize = getPreferredSize();

        Dimension constrainedSize = getConstrainedSize(preferredSize);
        if (!getSize().equals(constrainedSize)) {
            setSize(constrainedSize);
        }
    }

    /**
     * -1 means not yet measured. The width is taken once from a default JScrollBar.
     */
    private static int scrollbarWidth = -1;

    private static int getScrollbarWidth() {
        if (scrollbarWidth == -1) {
            scrollbarWidth = new JScrollBar().getPreferredSize().width;
        }
        return scrollbarWidth;
    }

    /** Scroll pane for the window */
    private static class WindowScrollPane extends JScrollPane {
        /** Content for the panel */
        private final JComponent content;

        /**
         * Creates a non-opaque scroll pane with its borders turned off.
         * @param view See JScrollPane
         */
        private WindowScrollPane(JComponent view) {
            super(view);
            content = view;

            setBorder(BorderFactory.createEmptyBorder());
            setViewportBorder(BorderFactory.createEmptyBorder());
            // Non-opaque by default, so the window's background shows through until hover.
            setOpaque(false);
            getViewport().setOpaque(false);
        }

        @Override
        public Dimension getPreferredSize() {
            // Overridden methods can run from the JScrollPane constructor before content is
            // assigned. In that case the defaults are used.
            if (content != null) {
                return content.getPreferredSize();
            } else {
                return super.getPreferredSize();
            }
        }

        @Override
        public void setOpaque(boolean opaque) {
            if (content != null) {
                content.setOpaque(opaque);
            }
            super.setOpaque(opaque);
        }
    }
}
