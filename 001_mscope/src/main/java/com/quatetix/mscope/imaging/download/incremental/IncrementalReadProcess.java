package com.quatetix.mscope.imaging.download.incremental;

import com.quatetix.mscope.common.execution.IncrementalProcess;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.http.DownloadException;

/**
 * An object that drives the execution of an incremental reader.
 *
 * @param <T>  the type of tags associated with URLs
 * @param <IR> the type of the intermediate results produced by this process
 */
public class IncrementalReadProcess<T, IR> implements IncrementalProcess<T, IR> {

    private final IncrementalReader<T, IR> reader;

    /**
     * Initialize a new {@link IncrementalReadProcess}.
     *
     * @param reader the {@link IncrementalReader} to delegate to
     */
    public IncrementalReadProcess(IncrementalReader<T, IR> reader) {
        this.reader = reader;
    }

    @Override
    public void process(T input, ResultHandler<IR> resultHandler) throws Exception {
        try {
            // A new Reader is created for each call, so state is never shared between inputs.
            IncrementalReader.Reader<IR> reader = this.reader.getReader(input);
            IR increment = reader.readNextInputIncrementIfAny();
            // A null increment ends the loop. No increment callback exists here because nothing is
            // downloaded.
            while (increment != null) {
                resultHandler.handleResult(increment);
                increment = reader.readNextInputIncrementIfAny();
            }
        } catch (IncrementalReader.ReaderException e) {
            // Reader failures are reported like download parse failures. Exceptions from
            // handleResult propagate unwrapped.
            throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
        }
    }
}
