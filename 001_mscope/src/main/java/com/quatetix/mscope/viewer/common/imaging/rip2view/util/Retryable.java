package com.quatetix.mscope.viewer.common.imaging.rip2view.util;

/**
 * ImageProductionWrapper implements this by re-requesting the current image.
 */
public interface Retryable {
	/**
	 * Attempt to continue or restart the operation.
	 */
	public void retry();
}
