/*
 * Reads and writes one value per context, and setValue returns an Uninstaller.
 */
package com.quatetix.mscope.commonviewer.common.registry;

import com.quatetix.mscope.common.Uninstaller;

public interface SingleValueRegistry<C, V> {
    public Uninstaller setValue(C context, V value);

    public V getValue(C context);
}
