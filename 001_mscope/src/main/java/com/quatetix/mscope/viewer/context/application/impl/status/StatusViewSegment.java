package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Destroyable;

import javax.swing.JComponent;

/**
 * Shown implementations return null from asComponent when no display is available.
 */
public interface StatusViewSegment extends Destroyable {

    /**
     * @return a component representing this status view segment
     */
    JComponent asComponent();
}
