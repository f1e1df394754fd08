/*
 * Text field that drops setText calls while its editing flag is set, so text pushed in by other
 * code cannot replace what the field currently shows.
 */
package com.quatetix.mscope.commonviewer.view.directory;

import javax.swing.JTextField;

public class DirectoryFilter extends JTextField {
    private boolean editing;

    public DirectoryFilter(String filePath) {
        super(filePath);
    }

    @Override
    public void setText(String t) {
        if(!editing) {
            super.setText(t);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
