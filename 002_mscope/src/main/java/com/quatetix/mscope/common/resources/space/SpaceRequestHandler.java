/*
 * Contract for granting space as handles, releasing them, and checking whether an amount is valid
 * or satisfiable.
 */
package com.quatetix.mscope.common.resources.space;

public interface SpaceRequestHandler
{
    SpaceRequestHandle requestSpace(long amount);
    void releaseSpace(SpaceRequestHandle spaceRequest);
    boolean isSpaceRequestValid(long amount);
    boolean isSpaceRequestSatisfiable(long amount);
}
