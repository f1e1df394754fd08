/*
 * Registration contract for objects that report their space usage and are purged automatically.
 */
package com.quatetix.mscope.common.resources.space;

public interface SpaceAutoPurgingObjectsManager
{
    void registerSpaceAutoPurgingObject(SpaceUsageProvidingObject object);
    void unregisterSpaceAutoPurgingObject(SpaceUsageProvidingObject object);
}
