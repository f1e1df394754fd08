package com.quatetix.mscope.viewer.common.component;

import com.quatetix.mscope.common.Uninstaller;

/**
 * Represents a client of an uninstallable resource.
 * @param <T> The type of the uninstallable resource.
 */
public interface UninstallableResourceClient<T> {

    /**
     * Present the uninstallable resource. This method allows the client to perform actions with the resource
     * and must return an {@link Uninstaller} referring to it.
     * @param resource The resource to perform actions with.
     * @return The {@link Uninstaller} for the resource.
     */
    Uninstaller doWithResource(T resource);
}
