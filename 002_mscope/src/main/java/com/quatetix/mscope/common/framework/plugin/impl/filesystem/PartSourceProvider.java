/*
 * Supplies the part source for one byte range of a file, plus the callback that follows that
 * upload's progress.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.File;

import org.apache.commons.httpclient.methods.multipart.PartSource;

public interface PartSourceProvider {

	public PartSource getPartSource(File file, long offset, long uploadsize);
	
	public ProgressWithDurationCallback getCallBack();
}
