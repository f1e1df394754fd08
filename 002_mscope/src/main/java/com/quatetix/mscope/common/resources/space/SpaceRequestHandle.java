/*
 * Holds the amount of space requested and the amount actually granted.
 */
package com.quatetix.mscope.common.resources.space;

public interface SpaceRequestHandle
{
    long getRequestedSpaceAmount();
    long getGrantedSpaceAmount();
}
