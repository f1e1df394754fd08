/*
 * Accepts media references whose URL protocol is http or https and obtains their slide models by
 * running a download process on an executor. The process is built once in the constructor from the
 * image production configuration and marshalling format, and it is reused for every request.
 * Results and failures reach the caller only through the handlers passed to produceSlideModel.
 */
package com.quatetix.mscope.viewer.common.imaging;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;

/**
 * The <em>JDGS</em> implementation of the {@link SlideModelProducer} interface.
 */
public class JdgsSlideModelProducer implements SlideModelProducer {
	public JdgsSlideModelProducer(final Executor executor,			
			final FailureHandler failureHandler,
			final ImageProductionConfiguration imageProductionConfiguration,
			final String marshallingFormat) {
		this.executor = executor;		
		this.failureHandler = failureHandler;
		// createSlideModelDownloadProcess can be overridden and runs during construction, so an
		// override cannot rely on its own subclass's fields being set yet.
		this.slideModelDownloadProcess = createSlideModelDownloadProcess(imageProductionConfiguration, marshallingFormat);
	}
	
	public boolean canProduceSlideModelFor(final MediaReference mediaReference) {
		// The comparison ignores case, so HTTP and https both qualify; any other scheme returns
		// false.
		return HTTP.equalsIgnoreCase(mediaReference.getMediaURL().getProtocol()) || HTTPS.equalsIgnoreCase(mediaReference.getMediaURL().getProtocol());
	}

	public void produceSlideModel(final MediaReference requestedEntityIdentifier,
			final ResultHandler<SlideModel> slideModelResultHandler,
			final FailureHandler slideModelFailureHandler) {
		ProcessExecutable<SlideModel> downloadProcessExecutable = new SimpleProcessExecutable<>(slideModelDownloadProcess, requestedEntityIdentifier);
		downloadProcessExecutable.addResultHandler(slideModelResultHandler);
        downloadProcessExecutable.addExceptionHandler(slideModelFailureHandler);
		// A failure is reported to the caller's handler and also to the producer-wide handler
		// given at construction.
		downloadProcessExecutable.addExceptionHandler(failureHandler);
		// Nothing is returned here; the slide model is delivered through slideModelResultHandler.
		executor.execute(downloadProcessExecutable);	
	}
	
	protected Process<MediaReference, SlideModel> createSlideModelDownloadProcess(final ImageProductionConfiguration imageProductionConfiguration,
																						final String marshallingFormat) {
		return new SlideModelDownloadProcess(imageProductionConfiguration, marshallingFormat);
	}

	private final Executor executor;
	private final FailureHandler failureHandler;
	private final Process<MediaReference, SlideModel> slideModelDownloadProcess;
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
}
