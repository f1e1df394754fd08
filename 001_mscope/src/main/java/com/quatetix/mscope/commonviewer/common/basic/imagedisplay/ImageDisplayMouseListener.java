package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;

import javax.swing.JComponent;

/**
 * Used instead of the plain {@link java.awt.event.MouseListener},
 * {@link java.awt.event.MouseWheelListener} and {@link java.awt.event.MouseMotionListener}s
 * for interactive image displays, for the following reasons:
 * <ol>
 * <li>It removes the notion of MouseListeners being attached to just a given component, because
 * when displaying images, the actual scene the user interacts with can be larger and placed partly
 * outside of the area taken up by the component.</li>
 * <li>It allows the image display to provide additional context information to the operation,
 * thus helping it to do its job; for example here we send not only the mouse location inside the
 * component, but also the mouse location considering the actual image drawn (which might be smaller
 * or greater than the component area).</li>
 * </ol>
 */
public interface ImageDisplayMouseListener extends Identifiable {

    /**
     * NONE is for events where no button applies.
     */
    public static enum Button {
        NONE,
        BUTTON1,
        BUTTON2,
        BUTTON3
    }

    public static enum WheelDirection {
        FORWARD,
        BACKWARD;
    }

    public static enum MotionOrigin {
        /**
         * This motion is related to the mouse motion itself.
         */
        MOUSE,
        /**
         * This motion is related to the image being moved.
         */
        IMAGE
    }

    /**
     * Every callback gets the source component and a multi-space mouse position, because the scene
     * can reach beyond the component's area.
     */
    boolean mousePressed(Button button, MousePosition mousePosition, ModifierSet modifierSet, JComponent component);

    /**
     * clickCount lets a handler tell single clicks from repeated clicks.
     */
    boolean mouseClicked(Button button, int clickCount, MousePosition mousePosition, ModifierSet modifierSet, JComponent component);

    boolean mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifierSet, JComponent component);

    /**
     * Drag and move also carry the motion origin, so a handler can tell pointer motion apart from
     * the image moving under a still pointer.
     */
    boolean mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifierSet, MotionOrigin source, JComponent component);

    boolean mouseMoved(MousePosition mousePosition, ModifierSet modifierSet, MotionOrigin source, JComponent component);

    /**
     * The wheel direction is passed separately from the number of steps.
     */
    boolean mouseWheelMoved(WheelDirection direction, int steps, MousePosition mousePosition, ModifierSet modifierSet, JComponent component);
}
