package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import javax.swing.KeyStroke;

public interface KeyboardActionHandler {
    /**
     * Null handler: it registers nothing and returns Uninstaller.NO_UNINSTALLER, so callers need
     * no null check on the handler.
     */
    public static final KeyboardActionHandler NO_KEYBOARD_ACTION_HANDLER = new KeyboardActionHandler() {
        @Override
        public Uninstaller addKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action) {
            // do nothing
            return Uninstaller.NO_UNINSTALLER;
        }
    };

    /**
     * Creates a keyboard listener to perform an action (if currently possible)
     * 
     * @return An {@link Uninstaller} to undo this action
     */
    Uninstaller addKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action);
}
