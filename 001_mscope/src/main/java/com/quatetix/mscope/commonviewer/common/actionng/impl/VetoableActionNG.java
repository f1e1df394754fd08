package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * An interface for ActionNG objects which allows to get information
 * about their current vetoers.
 * 
 * @see ActionNGVetoer
 * @see ActionNG
 *
 */
public interface VetoableActionNG
{
    /**
     * @return the iterable of all ActionNGVetoer who said no for a specific context.
     */
    Iterable<ActionNGVetoer> getVetoingVetoers(String context);
}
