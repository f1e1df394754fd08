/*
 * Save-dialog side panel that exposes the user's edited title and description.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import javax.swing.JComponent;

abstract class ViewerStateSaveDialogAccessory extends JComponent {
    abstract String getTitle();
    abstract String getDescription();
}
