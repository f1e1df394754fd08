/*
 * Builds slide models for file: URLs by opening the file as a VirtualImage and copying its
 * physical slide, manufacturer and format into a new SlideModelImpl. The result is delivered
 * synchronously through resultHandler. The model's transport protocol is set to local, which is
 * the value the two local image producer instantiators match on.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.MutableSlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelProducer;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

public class LocalSlideModelProducer implements SlideModelProducer {

	@Override
	public boolean canProduceSlideModelFor(MediaReference mediaReference) {
		final String protocol = mediaReference.getMediaURL().getProtocol();
		return "file".equalsIgnoreCase(protocol);
	}

	@Override
	public void produceSlideModel(MediaReference mediaReference, ResultHandler<SlideModel> resultHandler, FailureHandler failureHandler) {
		try {
			final MutableSlideModel slideModel = new SlideModelImpl(mediaReference);
			VirtualImage vi = VirtualImageUtils.getVirtualImage(FileUtil.getLocalFileFromUrl(mediaReference.getMediaURL()), true);
			slideModel.setImageExtractionSupported(false);
			slideModel.setNativeExportSupported(false);
			slideModel.setVirtualImage(VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide()));
			slideModel.setTransportProtocol("local");
			slideModel.setManufacturer(vi.getManufacturer());
			slideModel.setMediaType(MediaType.SLIDE);
			slideModel.setMediaFormat(vi.getFormat());
			resultHandler.handleResult(slideModel);
		} catch (Exception e) {
			// Any exception, from opening the file to filling the model, goes to failureHandler
			// with a null first argument, and resultHandler is then not called.
			failureHandler.handleFailure(null, e);
		}
	}

}
