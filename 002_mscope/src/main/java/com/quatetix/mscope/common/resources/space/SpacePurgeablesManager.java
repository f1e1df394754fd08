/*
 * Registers purgeable objects and is told in advance of an expected memory increase, which may
 * fail with SpaceException.
 */
package com.quatetix.mscope.common.resources.space;

public interface SpacePurgeablesManager
{
    void registerSpacePurgeableObject(SpacePurgeableObject object);
    void unregisterSpacePurgeableObject(SpacePurgeableObject object);
    
    void pendingMemoryUsageIncrease(long amount) throws SpaceException;
}
