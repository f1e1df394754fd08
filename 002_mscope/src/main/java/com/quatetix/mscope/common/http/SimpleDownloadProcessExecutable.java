/*
 * Runs a download process on a fixed input, and gets its URL by asking that same process for the
 * URL of that input.
 */
package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.execution.SimpleProcessExecutable;

import java.net.URL;

public class SimpleDownloadProcessExecutable<I, R> extends SimpleProcessExecutable<I, R> implements
        DownloadProcessExecutable<R> {
    private final DownloadProcess<I, R> process;

    public SimpleDownloadProcessExecutable(DownloadProcess<I, R> process, I input) {
        super(process, input);

        this.process = process;
    }

    @Override
    public URL getUrl() {
        return process.provideUrl(getInput());
    }
}
