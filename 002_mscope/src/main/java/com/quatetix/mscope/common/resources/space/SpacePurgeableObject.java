/*
 * Object reporting space usage that can be asked to shrink toward a target, which may fail.
 */
package com.quatetix.mscope.common.resources.space;

public interface SpacePurgeableObject extends SpaceUsageProvidingObject
{
    void reduceSpaceUsageTo(long target) throws SpacePurgingException;
    long getPreferredReductionTarget(long target);
}
