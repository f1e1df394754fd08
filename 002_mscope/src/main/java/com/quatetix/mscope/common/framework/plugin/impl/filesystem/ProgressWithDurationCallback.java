/*
 * Joins progress reporting and duration tracking into one callback type for uploads.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.framework.tool.tracker.DurationTracker;

public interface ProgressWithDurationCallback extends ProgressCallback, DurationTracker {

}
