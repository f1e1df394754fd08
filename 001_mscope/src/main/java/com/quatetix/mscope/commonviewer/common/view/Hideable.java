package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.JComponent;

/**
 * Something that can be shown and hidden.
 */
public interface Hideable {

    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * Shows and hides a Swing component.
     */
    class ComponentHideableWrapper implements Hideable {
        private final JComponent component;

        public ComponentHideableWrapper(JComponent component) {
            this.component = component;
        }

        @Override
        public boolean isVisible() {
            return component.isVisible();
        }

        @Override
        public void setVisible(boolean visible) {
            component.setVisible(visible);
        }
    }
}
