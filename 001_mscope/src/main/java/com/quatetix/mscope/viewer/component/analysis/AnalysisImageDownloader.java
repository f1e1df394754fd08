/*
 * Fetches one result image of a completed analysis and records its retrieval progress in that
 * analysis model. downloadAnalysisImageIfNeeded checks the analysis state, the status entry for
 * the reference and the listed result images. It then marks the reference as retrieving, builds
 * the download URL from the media URL plus analysisId and resultImg parameters, and passes it to
 * the image downloader with a result handler and a failure handler. Those handlers later write the
 * image data and the final status for the same reference through write-access clients on the same
 * mutable model.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.idd.single.NoTagSingleImageDownloader;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;

import java.awt.image.BufferedImage;
import java.net.URL;

public class AnalysisImageDownloader {
	private final NoTagSingleImageDownloader imageDownloader;
	private final Converter<ModelNG<AnalysisParameter>, MutableModelNG<AnalysisParameter>> converter;
	private final ErrorHandler errorHandler;

	public AnalysisImageDownloader(NoTagSingleImageDownloader imageDownloader,
			Converter<ModelNG<AnalysisParameter>, MutableModelNG<AnalysisParameter>> converter,
			ErrorHandler errorHandler) {
		super();
		this.imageDownloader = imageDownloader;
		this.converter = converter;
		this.errorHandler = errorHandler;
	}

	public void downloadAnalysisImageIfNeeded(ModelNG<AnalysisParameter> analysisModel, String reference) {
		try {
			// Only analyses in the COMPLETE state are considered; for any other state the call
			// returns without touching the model.
			if (analysisModel.getValue(AnalysisParameter.STATE_PARAMETER) == ClientAnalysisState.COMPLETE) {
				NameValuePair idNvp = new ImmutableNameValuePair("analysisId",
						String.valueOf(analysisModel.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER)));

				// Both checks must pass: the status entry must be absent or IMAGE_MISSING with no
				// stored data, and the reference must appear in RESULT_IMAGES, so an unknown
				// reference never produces a request.
				if (isImageRetrievalNeeded(analysisModel, reference) && existsImage(analysisModel, reference)) {
					MutableModelNG<AnalysisParameter> mutableAnalysisModel;
					// Status and data must be written through a MutableModelNG; a model that is
					// not one is turned into one by the converter, and all handlers below then
					// update that converted model rather than the argument.
					if (analysisModel instanceof MutableModelNG) {
						mutableAnalysisModel = (MutableModelNG<AnalysisParameter>) analysisModel;
					} else {
						mutableAnalysisModel = converter.convert(analysisModel);
					}

					// RETRIEVING_IMAGE is written before the download starts, so a second call for
					// the same reference fails isImageRetrievalNeeded and does not start a
					// duplicate download.
					mutableAnalysisModel.giveWriteAccessTo(new RetrievalStartedModelClient(reference));
					URL mediaUrl = analysisModel.getValue(AnalysisParameter.MEDIA_REFERENCE_PARAMETER).getMediaURL();
					// The reference is URL-encoded before it becomes the resultImg value, so
					// references with reserved characters still form a valid query.
					URL url = URLUtil.appendParameters(mediaUrl, idNvp,
							new ImmutableNameValuePair("resultImg", URLUtil.encodeString(reference)));

					imageDownloader.downloadUntagged(url,
							new ResultImageDownloadResultHandler(mutableAnalysisModel, reference),
							new AnalysisImageDownloadFailureHandler(mutableAnalysisModel, reference));
				}
			}
		} catch (Exception e) {
			// Any exception while checking the model or starting the download is routed to the
			// error handler under "analysis" instead of reaching the caller.
			errorHandler.handleError(e.getMessage(), "analysis", e);
		}
	}

	/**
	 * Scans the listed result images in order and compares references with StringUtils.isEqual; an
	 * empty list yields false.
	 */
	private static boolean existsImage(ModelNG<AnalysisParameter> analysisModel, String reference) {
		for (AnalysisResultImage resImg : analysisModel.getValue(AnalysisParameter.RESULT_IMAGES_PARAMETER)) {
			if (StringUtils.isEqual(resImg.getReference(), reference)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: status null and no data entry gives true; IMAGE_MISSING with data already stored
	 * gives false; RETRIEVING_IMAGE, IMAGE_AVAILABLE or IMAGE_RETRIEVAL_FAILED give false, so a
	 * failed image is not retried here.
	 */
	private static boolean isImageRetrievalNeeded(ModelNG<AnalysisParameter> analysisModel, String reference) {
		ImageRetrievalStatus status = analysisModel.getValue(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, reference);
		if (status == null || status == ImageRetrievalStatus.IMAGE_MISSING) {
			if (!analysisModel.containsKey(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, reference)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Receives the downloaded image and hands it, with its reference, to a
	 * RetrievalFinishedModelClient on the model chosen at download start.
	 */
	private static class ResultImageDownloadResultHandler implements ResultHandler<BufferedImage> {
		private final MutableModelNG<AnalysisParameter> model;
		private final String reference;
		
		private ResultImageDownloadResultHandler(MutableModelNG<AnalysisParameter> model, String reference) {
			this.model = model;
			this.reference = reference;
		}

		@Override
		public void handleResult(BufferedImage result) {
			model.giveWriteAccessTo(new RetrievalFinishedModelClient(result, reference));
		}
	}

	/**
	 * Sets the status of one reference to RETRIEVING_IMAGE when given write access to the model.
	 */
	private static class RetrievalStartedModelClient implements ModelNGWriteClient<AnalysisParameter> {
		private final String reference;
		
		private RetrievalStartedModelClient(String reference) {
			this.reference = reference;
		}

		@Override
		public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
			modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, reference, ImageRetrievalStatus.RETRIEVING_IMAGE);
		}
	}

	private static class RetrievalFinishedModelClient implements ModelNGWriteClient<AnalysisParameter> {
		private final BufferedImage result;
		private final String reference;
		
		private RetrievalFinishedModelClient(BufferedImage result, String reference) {
			this.result = result;
			this.reference = reference;
		}
		
		@Override
		public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
			// A null result is treated like a failed download: any stored data for the reference
			// is removed and the status becomes IMAGE_RETRIEVAL_FAILED.
			if (result != null) {
				modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, reference, result);
				modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, reference,
						ImageRetrievalStatus.IMAGE_AVAILABLE);
			} else {
				modelAccess.removeElement(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, reference);
				modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, reference,
						ImageRetrievalStatus.IMAGE_RETRIEVAL_FAILED);
			}
		}
	}

	/**
	 * On a failed download, clears any image data for the reference and marks its status
	 * IMAGE_RETRIEVAL_FAILED; the exception passed in is not used.
	 */
	private static class AnalysisImageDownloadFailureHandler implements FailureHandler {
		private final MutableModelNG<AnalysisParameter> analysisModel;
		private final String reference;

		private AnalysisImageDownloadFailureHandler(MutableModelNG<AnalysisParameter> analysisModel, String reference) {
			this.analysisModel = analysisModel;
			this.reference = reference;
		}

		@Override
		public void handleFailure(ProcessExecutable executable, Exception e) {
			analysisModel.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {
				@Override
				public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
					modelAccess.removeElement(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, reference);
					modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, reference,
							ImageRetrievalStatus.IMAGE_RETRIEVAL_FAILED);
				}
			});
		}
	}
}
