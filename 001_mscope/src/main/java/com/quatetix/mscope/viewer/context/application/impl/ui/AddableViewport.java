package com.quatetix.mscope.viewer.context.application.impl.ui;

import com.quatetix.mscope.common.provider.ObservableProvider;

import javax.swing.JComponent;

/**
 * A viewport which should be given to a {@link ViewportContainer}
 */
public interface AddableViewport {
    /**
     * @return The viewport as a component ({@link JComponent}) for adding it in an interface
     */
    JComponent asComponent();

    /**
     * Set a ratio provider to informs the viewport of its size
     * @param ratioProvider The size provider of the viewport
     */
    void setRatioProvider(ObservableProvider<Double> ratioProvider);
}
