/*
 * Read-side view handed to clients, adding nothing to ModelValueProvider.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface ModelNGAccess<P extends Enum<P>> extends ModelValueProvider<P> {
    
}
