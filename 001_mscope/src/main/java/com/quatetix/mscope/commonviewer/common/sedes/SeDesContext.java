/*
 * An identifiable context that accepts SeDesContextClient registrations, each of which returns an
 * Uninstaller.
 */
package com.quatetix.mscope.commonviewer.common.sedes;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.Uninstaller;

public interface SeDesContext extends Identifiable {
    Uninstaller addClient(SeDesContextClient client);
}
