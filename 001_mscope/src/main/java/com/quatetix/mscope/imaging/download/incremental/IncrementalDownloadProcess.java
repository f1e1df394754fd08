package com.quatetix.mscope.imaging.download.incremental;

import com.quatetix.mscope.common.execution.IncrementalProcess;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.imaging.download.ConnectionHeaders;
import com.quatetix.mscope.imaging.download.ConnectionParameters;
import com.quatetix.mscope.imaging.download.DownloadClient;
import com.quatetix.mscope.imaging.download.DownloadIncrementCallback;
import com.quatetix.mscope.imaging.download.HttpDownloader;
import com.quatetix.mscope.imaging.download.TaggedURL;

import java.io.IOException;
import java.io.InputStream;

/**
 * An object that drives the execution of an incremental download client.
 *
 * @param <T>  the type of tags associated with URLs
 * @param <IR> the type of the intermediate results produced by this process
 */
class IncrementalDownloadProcess<T, IR> implements IncrementalProcess<TaggedURL<T>, IR> {

    private final IncrementalStreamParser<T, IR> parser;
    private final int timeout;

    /**
     * Initialize a new {@link IncrementalDownloadProcess}.
     *
     * @param parser the {@link IncrementalStreamParser} to delegate to
     */
    IncrementalDownloadProcess(IncrementalStreamParser<T, IR> parser) {
        // -1 means no timeout was given, and process then uses DEFAULT_CONNECTION_PARAMETERS.
        this(parser, -1);
    }

    /**
     * Initialize a new {@link IncrementalDownloadProcess}.
     *
     * @param parser  the {@link IncrementalStreamParser} to delegate to
     * @param timeout read timeout in milliseconds
     */
    IncrementalDownloadProcess(IncrementalStreamParser<T, IR> parser, int timeout) {
        this.parser = parser;
        this.timeout = timeout;
    }

    @Override
    public void process(final TaggedURL<T> input, final ResultHandler<IR> resultHandler) throws DownloadException {
        // A timeout of 0 or more, including 0, builds new ConnectionParameters. A negative timeout
        // uses the defaults.
        HttpDownloader.download(input.getURL(), new DownloadClient() {
            @Override
            public void doWithInput(InputStream inputStream, ConnectionHeaders headers, DownloadIncrementCallback incrementCallback) throws IOException, DownloadException {
                // A new Parser is bound to each connection's stream and tag. The local name
                // shadows the field, which is why the outer instance is qualified.
                IncrementalStreamParser.Parser<IR> parser = IncrementalDownloadProcess.this.parser.getParser(inputStream, input.getTag());
                try {
                    IR increment = parser.parseNextInputIncrementIfAny();
                    // A null increment ends the loop. Each increment reaches the result handler
                    // before the increment callback fires.
                    while (increment != null) {
                        resultHandler.handleResult(increment);
                        incrementCallback.receivedDataIncrement();
                        increment = parser.parseNextInputIncrementIfAny();
                    }
                } catch (IncrementalStreamParser.ParserException e) {
                    // Parse failures stop the loop and become DownloadException. IOException from
                    // the stream propagates unchanged.
                    throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
                }
            }
        }, timeout >= 0 ?
                new ConnectionParameters(timeout) :
                ConnectionParameters.DEFAULT_CONNECTION_PARAMETERS);
    }
}
