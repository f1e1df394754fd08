/*
 * Wraps another purgeable object and forwards every call to it unchanged, so it reports the same
 * usage, preferred reduction target and purge behaviour as the object it holds.
 */
package com.quatetix.mscope.common.resources.space.memory;

import com.quatetix.mscope.common.resources.space.SpacePurgeableObject;
import com.quatetix.mscope.common.resources.space.SpacePurgingException;

class MemoryPurgeableObjectWrapper implements SpacePurgeableObject {

  private SpacePurgeableObject delegate;

  MemoryPurgeableObjectWrapper(SpacePurgeableObject delegate) {
    this.delegate = delegate;
  }

  public long getSpaceUsageApproximation() {
    return delegate.getSpaceUsageApproximation();
  }

  /**
   * Any SpacePurgingException from the delegate passes straight through to the caller.
   */
  public void reduceSpaceUsageTo(long spaceLimit) throws SpacePurgingException {
    delegate.reduceSpaceUsageTo(spaceLimit);

  }

  public long getPreferredReductionTarget(long minimalReductionTarget) {
    return delegate.getPreferredReductionTarget(minimalReductionTarget);
  }
}
