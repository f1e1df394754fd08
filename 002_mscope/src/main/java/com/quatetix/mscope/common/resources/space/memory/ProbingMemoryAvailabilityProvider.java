package com.quatetix.mscope.common.resources.space.memory;

import org.apache.log4j.Logger;

/**
 * Attempt to determine available memory by probing, with the determined memory limit being cached
 * 
 */
public class ProbingMemoryAvailabilityProvider extends DefaultMemoryAvailabilityProvider {
  private static final Logger LOGGER = Logger.getLogger(ProbingMemoryAvailabilityProvider.class);
  protected static final int PROBING_INCREMENT_MEGABYTES = 4;
  protected static final int MAXIMUM_PROBABLE_MEGABYTES = 512;
  /**
   * Shared by all instances, so probing happens only once the value is non-zero. A successful
   * probe returns at least 64 bytes.
   */
  private static long probedMaximumMemory = 0;

  /**
   * Initializes the instance by probing if no memory limit has been determined already.
   */
  public ProbingMemoryAvailabilityProvider() {
    if (probedMaximumMemory == 0) {
      probedMaximumMemory = probeMemory();
    }
  }

  /**
   * Returns the maximum of the probed maximum memory and the default memory limit
   */
  @Override
  public long getMemoryLimit() {
    // Never lower than the default provider's limit.
    return Math.max(probedMaximumMemory, super.getMemoryLimit());
  }

  /**
   * Attempts to allocate as much memory as possible and returns the amount that it was able to
   * allocate.
   * 
   * @return long
   */
  protected long probeMemory() {
    // Caps the probe at MAXIMUM_PROBABLE_MEGABYTES.
    int probingRuns = (int) Math.ceil((double) MAXIMUM_PROBABLE_MEGABYTES / PROBING_INCREMENT_MEGABYTES);
    // The extra last slot holds the 64-byte block.
    byte[][] probedMemory = new byte[probingRuns + 1][];
    long probedMemoryAmount = 0;
    LOGGER.debug("Starting garbage collection");
    long startTime = System.currentTimeMillis();
    // Collecting first keeps reclaimable garbage from shrinking the result.
    System.gc();
    LOGGER.debug("Execution completed in " + (System.currentTimeMillis() - startTime) + "ms");
    try {
      probedMemory[probingRuns] = new byte[64]; // just to be on the safe side
      probedMemoryAmount = 64;
      // OutOfMemoryError ends the loop, and only completed allocations are counted.
      for (int p = 0; p < probingRuns; p++) {
        probedMemory[p] = new byte[PROBING_INCREMENT_MEGABYTES * 1024 * 1024];
        probedMemoryAmount += PROBING_INCREMENT_MEGABYTES * 1024 * 1024;
      }
    } catch (OutOfMemoryError e) {
      // we're fine
    }
    // force an undo of the temp allocation above
    probedMemory = null;
    LOGGER.debug("Starting garbage collection");
    startTime = System.currentTimeMillis();
    System.gc();
    System.gc();
    LOGGER.debug("Execution completed in " + (System.currentTimeMillis() - startTime) + "ms");
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Probed " + (probedMemoryAmount / (1024 * 1024))
          + "MB of available memory (max probe-able is " + MAXIMUM_PROBABLE_MEGABYTES + "MB)");
    }
    return probedMemoryAmount;
  }
}
