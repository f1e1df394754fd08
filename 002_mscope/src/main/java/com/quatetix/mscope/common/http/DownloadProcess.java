/*
 * Extends a process with the URL its input is fetched from.
 */
package com.quatetix.mscope.common.http;

import java.net.URL;

public interface DownloadProcess<I, O> extends com.quatetix.mscope.common.execution.Process<I, O> {
    URL provideUrl(I input);
}
