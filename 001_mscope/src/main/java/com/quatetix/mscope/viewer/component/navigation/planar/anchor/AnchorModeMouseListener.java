/*
 * Turns mouse input into anchor-mode interaction: a middle click, or a right click with Ctrl and
 * Alt held, runs the toggle action with the click's viewport location as the new anchor. While
 * anchor mode is on, each real mouse movement sets a directional cursor chosen from the anchor and
 * the mouse position. Once the mode is off, the first such movement replaces an anchor cursor with
 * the default one.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * A mouse listener for handling interaction related to the anchoring of the view.
 */
class AnchorModeMouseListener extends AbstractImageDisplayMouseListener {
    private final AnchorViewModel anchorViewModel;

    private final ActionNGWithParam<PixelLocation> anchorModeToggleAction;

    AnchorModeMouseListener(final AnchorViewModel anchorViewModel,
            final ActionNGWithParam<PixelLocation> anchorModeToggleAction) {
        this.anchorViewModel = anchorViewModel;
        this.anchorModeToggleAction = anchorModeToggleAction;
    }

    @Override
    public boolean mouseClicked(final ImageDisplayMouseListener.Button button, final int clickCount,
            final MousePosition mousePosition, final ModifierSet modifiers, final JComponent component) {
        // Toggle anchor mode with a middle mouse click, or
        // Ctrl-Alt right click
        if (button == ImageDisplayMouseListener.Button.BUTTON2
                || (button == ImageDisplayMouseListener.Button.BUTTON3 && modifiers.isAltDown()
                        && modifiers.isControlDown())) {
            // The click count is not checked, so each reported click toggles once; the boolean
            // results report whether this listener acted on the event.
            anchorModeToggleAction.execute(mousePosition.getViewportLocation(), "user");
            return true;
        }

        return false;
    }

    @Override
    public boolean mouseMoved(final MousePosition mousePosition, final ModifierSet modifiers,
            final ImageDisplayMouseListener.MotionOrigin origin, final JComponent component) {
        // Motion that did not come from the mouse, or that has no position, cannot place a cursor.
        if (origin != ImageDisplayMouseListener.MotionOrigin.MOUSE
                || mousePosition == MousePosition.NO_MOUSE_POSITION) {
            return false;
        }
        boolean anchor = false;
        // Point the cursor from the anchor towards the mouse while in anchor mode
        if (anchorViewModel.isAnchorMode()) {
            final Cursor cursor = AnchorCursorSupport.getCursor(anchorViewModel.getAnchorLocation(),
                    mousePosition.getViewportLocation());
            component.setCursor(cursor);
            anchor = true;
        } else if (AnchorCursorSupport.isAnchorCursor(component.getCursor())) {
            // Return to the default cursor
            component.setCursor(null);
        }

        return anchor;
    }

    @Override
    public String getIdentifier() {
        return "anchor";
    }
}
