/*
 * Adds the download URL to an executable that yields a result.
 */
package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.net.URL;

public interface DownloadProcessExecutable<R> extends ProcessExecutable<R> {
    URL getUrl();
}
