/*
 * Reports JVM heap figures from Runtime. The limit only ever rises: it keeps the largest of the
 * maximum heap, the current heap and 64 MB seen so far, in a static field shared by all instances.
 * Unused memory is that limit minus the live usage, and refresh runs System.gc and logs how long
 * it took at debug level.
 */
package com.quatetix.mscope.common.resources.space.memory;

import org.apache.log4j.Logger;

public class DefaultMemoryAvailabilityProvider implements MemoryAvailabilityProvider
{
    private static final Logger LOGGER = Logger.getLogger(DefaultMemoryAvailabilityProvider.class);
    
    protected static final int MINIMUM_ASSUMED_MEMORY_MEGABYTES = 64;
    
    /**
     * Starts at 64 × 1,048,576 = 67,108,864 bytes; the product is computed in int and fits.
     */
    private static long maximumMemory = MINIMUM_ASSUMED_MEMORY_MEGABYTES * ONE_MEGABYTE;
    
    @Override
    public long getMemoryLimit()
    {
        // If maxMemory reports Long.MAX_VALUE because there is no limit, the stored limit stays at
        // that value.
        long currentMaximumMemory = Math.max(Runtime.getRuntime().maxMemory(), Runtime.getRuntime().totalMemory());
        DefaultMemoryAvailabilityProvider.maximumMemory = (Math.max(DefaultMemoryAvailabilityProvider.maximumMemory, currentMaximumMemory));
        return DefaultMemoryAvailabilityProvider.maximumMemory;
    }

    @Override
    public long getUsedMemory()
    {
        // This is the allocated heap minus its free part, so garbage not yet collected counts as
        // used.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getUnusedMemory()
    {
        return this.getMemoryLimit() - this.getUsedMemory();
    }
    
    @Override
    public void refresh()
    {
        DefaultMemoryAvailabilityProvider.LOGGER.debug("Starting garbage collection");
        long startTime = System.currentTimeMillis();
        System.gc();
        DefaultMemoryAvailabilityProvider.LOGGER.debug("Execution completed in " + (System.currentTimeMillis() - startTime) + "ms");
    }
    
    public boolean isConfidentToProvideMemoryAvailability()
    {
        return Runtime.getRuntime().maxMemory() > 128000000L;
    }
}
