package com.quatetix.mscope.imaging.download.exhaustive;

import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.imaging.download.ConnectionHeaders;
import com.quatetix.mscope.imaging.download.DownloadClient;
import com.quatetix.mscope.imaging.download.DownloadIncrementCallback;
import com.quatetix.mscope.imaging.download.HttpDownloader;
import com.quatetix.mscope.imaging.download.TaggedURL;

import java.io.IOException;
import java.io.InputStream;

/**
 * An object that drives the execution of an exhaustive download client.
 *
 * @param <T>  the type of tags associated with URLs
 * @param <IR> the type of the intermediate results produced by this process
 */
class ParsingDownloadProcess<T, IR> implements Process<TaggedURL<T>, IR> {

    private final ExhaustiveDownloadParser<T, IR> parser;

    /**
     * Initialize a new {@link ParsingDownloadProcess}.
     *
     * @param parser the {@link ExhaustiveDownloadParser} to delegate to
     */
    public ParsingDownloadProcess(ExhaustiveDownloadParser<T, IR> parser) {
        this.parser = parser;
    }

    @Override
    public final IR process(final TaggedURL<T> input) throws DownloadException {

        // The anonymous client cannot assign a local variable, so the parsed result is passed out
        // through this holder.
        final Box<IR> box = new Box<>();

        // download the source and parse it exhaustively
        HttpDownloader.download(input.getURL(), new DownloadClient() {
            @Override
            public void doWithInput(InputStream inputStream, ConnectionHeaders headers, DownloadIncrementCallback incrementCallback) throws IOException, DownloadException {
                try {
                    box.setValue(parser.parseInputExhaustively(inputStream, headers, input.getTag()));
                    // Exactly one increment is reported per download, and only after the whole
                    // stream has been parsed.
                    incrementCallback.receivedDataIncrement();
                } catch (ExhaustiveDownloadParser.ParserException e) {
                    // Parse failures are turned into DownloadException so callers handle one
                    // failure type. IOException passes through unwrapped.
                    throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
                }
            }
        });

        // This is valid only if download has invoked the client before it returns.
        return box.getValue();
    }
}
