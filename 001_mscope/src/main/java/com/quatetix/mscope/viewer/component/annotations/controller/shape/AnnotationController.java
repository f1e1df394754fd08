/*
 * Declares the five mouse callbacks an annotation controller receives from the editing listener;
 * each returns true when the controller handled the event.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Implemented by the shape controllers and by NO_DELEGATE, which returns false from every
 * callback.
 */
public interface AnnotationController {
    boolean mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    boolean mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component);
}
