/*
 * Holds the amount asked for and the amount granted; MemoryManager.requestSpace grants either zero
 * or the full request.
 */
package com.quatetix.mscope.common.resources.space.memory;

import com.quatetix.mscope.common.resources.space.SpaceRequestHandle;

public class MemoryRequestHandle implements SpaceRequestHandle {
  private long requestedMemoryAmount;
  private long grantedMemoryAmount;

  protected MemoryRequestHandle(long requestedMemoryAmount, long grantedMemoryAmount) {
    this.requestedMemoryAmount = requestedMemoryAmount;
    this.grantedMemoryAmount = grantedMemoryAmount;
  }

  public long getRequestedSpaceAmount() {
    return requestedMemoryAmount;
  }

  /**
   * MemoryManager.releaseSpace skips a handle granting zero, so refused requests never change its
   * counters.
   */
  public long getGrantedSpaceAmount() {
    return grantedMemoryAmount;
  }

}
