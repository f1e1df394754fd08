/*
 * Adds mouse handling to an image display view and keeps an observable record of where the pointer
 * is over the displayed image. Mouse, motion and wheel events on the listener component go to a
 * manager, which passes them to the ImageDisplayMouseListeners added through this view. The inner
 * setter receives mouse motion events from the whole toolkit and keeps only points that fall
 * inside the current viewport once converted into content-view coordinates. It publishes a new
 * MousePosition whenever that point changes or the displayed image position changes. destroy
 * detaches all of these before the superclass teardown runs.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.VolatileSettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.display.mouselistener.ImageDisplayMouseListenerManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InteractiveImageDisplayView extends ImageDisplayView {

    /**
     * Starts at NO_MOUSE_POSITION, so observers read a defined value before any pointer event
     * arrives.
     */
    private final VolatileSettableObservableProviderImpl<MousePosition> mousePositionProvider = new VolatileSettableObservableProviderImpl<MousePosition>(MousePositionImpl.NO_MOUSE_POSITION);

    /**
     * Set to null in destroy; addMouseListener relies on that null to return a no-op uninstaller.
     */
    private ImageDisplayMouseListenerManager imageDisplayMouseListenerManager;
    private MousePositionSetter mousePositionSetter;

    public InteractiveImageDisplayView(final TaggedImageBox<PaintedImagePosition> imageBox,
                            ObservableProvider<Color> backgroundColorProvider,
                            final String... mouseListenerOrder) {
        super(imageBox, backgroundColorProvider);

        // Every listener is attached to this one component, and destroy fetches the same component
        // to remove them again.
        final JComponent component = getMouseListenerComponent();
        imageDisplayMouseListenerManager = new ImageDisplayMouseListenerManager(getDisplayedImagePositionProvider(), component, mouseListenerOrder);
        component.addMouseListener(imageDisplayMouseListenerManager);
        component.addMouseMotionListener(imageDisplayMouseListenerManager);
        component.addMouseWheelListener(imageDisplayMouseListenerManager);

        mousePositionSetter = new MousePositionSetter();
        component.addMouseListener(mousePositionSetter);
        // A toolkit-level listener receives motion and drag events from every component in the
        // application, not only this one. That is why eventDispatched tests each point against the
        // viewport instead of trusting the event source.
        component.getToolkit().addAWTEventListener(mousePositionSetter, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // Observing the image position lets a pan or zoom republish the mouse position even when
        // the pointer has not moved.
        getDisplayedImagePositionProvider().addObserver(mousePositionSetter);
    }

    @Override
    public void destroy() {
        try {
            final JComponent component = getMouseListenerComponent();
            // The field is copied and cleared before removal, so later addMouseListener calls see
            // null and return NO_UNINSTALLER, and a second destroy skips the removals.
            final ImageDisplayMouseListenerManager _imageDisplayMouseListenerManager = imageDisplayMouseListenerManager;
            imageDisplayMouseListenerManager = null;
            if (_imageDisplayMouseListenerManager != null) {
                component.removeMouseListener(_imageDisplayMouseListenerManager);
                component.removeMouseMotionListener(_imageDisplayMouseListenerManager);
                component.removeMouseWheelListener(_imageDisplayMouseListenerManager);
            }

            getDisplayedImagePositionProvider().removeObserver(mousePositionSetter);
            component.removeMouseListener(mousePositionSetter);
            component.getToolkit().removeAWTEventListener(mousePositionSetter);
            mousePositionSetter = null;

            // The provider is destroyed only after every source that could call setValue on it has
            // been detached.
            mousePositionProvider.destroy();
        } finally {
            // The finally block makes the superclass teardown run even if one of the removals
            // throws.
            super.destroy();
        }
    }

    /**
     * Adds a listener for mouse events on the image display.
     * Returns a no-op uninstaller once this view has been destroyed.
     */
    public Uninstaller addMouseListener(ImageDisplayMouseListener mouseListener) {
        // Reading the field once into a local keeps a concurrent destroy from nulling it between
        // the check and the call.
        final ImageDisplayMouseListenerManager _imageDisplayMouseListenerManager = imageDisplayMouseListenerManager;
        if (_imageDisplayMouseListenerManager != null) {
            return _imageDisplayMouseListenerManager.addImageDisplayMouseListener(mouseListener);
        }
        return Uninstaller.NO_UNINSTALLER;
    }

    public Uninstaller addKeyboardShortcut(final KeyStroke keyStroke, final ActionNGNoParam action) {
        // The shortcut is bound to the whole view component (asComponent), not to the mouse
        // listener component.
        return SwingUtils.addComponentKeyboardShortcut(keyStroke, action, asComponent());
    }

    public Uninstaller addTooltipProvider(final TooltipProvider tooltipProvider) {
        return getImageDisplayContentView().addTooltipProvider(tooltipProvider);
    }

    public ObservableProvider<MousePosition> getMousePositionProvider() {
        return mousePositionProvider;
    }

    /**
     * @return the event's point converted into the coordinate system of the image display content view
     */
    protected Point convertPoint(MouseEvent e) {
        // The cast holds because eventDispatched checks that the source is a Component, and
        // listener events come from the component itself.
        return SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), getImageDisplayContentView());
    }

    private class MousePositionSetter extends MouseAdapter implements AWTEventListener, ProviderObserver<PaintedImagePosition> {

        /**
         * Last in-viewport point in content-view coordinates, or null while the pointer is
         * outside; used to skip duplicate publications.
         */
        private Point rawMousePosition = null;

        @Override
        public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter) {
            updateMousePosition();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // The position is cleared only when the exit point lies outside the viewport. An exit
            // whose converted point still falls inside keeps the current position.
            if (getPointIfInsideComponent(e) == null) {
                unsetRawMousePosition();
            }
        }

        @Override
        public void eventDispatched(AWTEvent event) {
            if (event instanceof MouseEvent) {
                if (event.getSource() instanceof Component) {
                    final Point point = getPointIfInsideComponent((MouseEvent) event);
                    if (point != null) {
                        setRawMousePosition(point);
                    } else {
                        // A motion event anywhere in the application that lands outside this
                        // viewport clears the position.
                        unsetRawMousePosition();
                    }
                }
            }
        }

        /**
         * @return the converted point if it lies within the current viewport, otherwise null
         */
        private Point getPointIfInsideComponent(MouseEvent event) {
            final Point point = convertPoint(event);
            // The viewport size is read on every call, so the bounds follow resizes.
            final PixelDimension viewportSize = getDisplayedImagePositionProvider().getValue().getViewportSize();
            // The bounds are half-open. With an 800×600 viewport, (0,0) and (799,599) are inside,
            // while (800,10) returns null.
            if (point.x >= 0 && point.x < viewportSize.getWidth() &&
                    point.y >= 0 && point.y < viewportSize.getHeight()) {
                return point;
            }
            return null;
        }

        private void setRawMousePosition(Point point) {
            // Point.equals compares coordinates, so repeated events at the same spot do not
            // republish. A null previous value always counts as a change.
            if (!point.equals(rawMousePosition)) {
                rawMousePosition = point;
                updateMousePosition();
            }
        }

        private void unsetRawMousePosition() {
            // Does nothing when already unset, so a stream of outside events notifies only once.
            if (rawMousePosition != null) {
                rawMousePosition = null;
                updateMousePosition();
            }
        }

        /**
         * Called on raw-point changes and on image position changes. Each call builds a new
         * snapshot that pairs the raw point with the current image position.
         */
        private void updateMousePosition() {
            if (rawMousePosition == null) {
                mousePositionProvider.setValue(MousePositionImpl.NO_MOUSE_POSITION);
            } else {
                mousePositionProvider.setValue(
                    new MousePositionImpl(rawMousePosition, getDisplayedImagePositionProvider().getValue()));
            }
        }

    }

}
