/*
 * Contract for reading the memory limit and the used and unused amounts in bytes, and for
 * refreshing them.
 */
package com.quatetix.mscope.common.resources.space.memory;

public interface MemoryAvailabilityProvider
{
    static final int ONE_MEGABYTE = 1024 * 1024;
    
    public long getMemoryLimit();
    public long getUsedMemory();
    public long getUnusedMemory();
    public void refresh();
}
