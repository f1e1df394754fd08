/*
 * Clears a model's sub-image entry and then fills it asynchronously with every sub-image that the
 * displayed slide's model lists. When either the slide model or the media reference is missing,
 * populateModel does nothing and the model keeps its current contents. Otherwise it builds one
 * SubImageTag per sub-image type and turns each tag into a request URL with
 * SubImageTaggedURLProvider. It passes the tags to a multi-image downloader that runs on the two
 * executors given at construction. SubImageResultHandler then writes each finished image back into
 * the same model.
 */
package com.quatetix.mscope.viewer.component.subimages.provider;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.imaging.idd.multi.NoServerTagExhaustiveMultiImageDownloader;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

import java.util.LinkedList;
import java.util.List;

/**
 * Provider that populates a model based on the given {@link DisplayedSlideDescription}.
 */
public class SubImageModelPopulator {
	/**
	 * Passed to every URL provider built here; an empty value means no size parameter is sent.
	 */
	private final String subImageSizeIdentifier;
	private final FailureHandler failureHandler;
	private final Executor downloadExecutor;
	private final Executor workhorseExecutor;

	public SubImageModelPopulator(final String subImageSizeIdentifier, final FailureHandler failureHandler,
			final Executor downloadExecutor, final Executor workhorseExecutor) {
		this.subImageSizeIdentifier = subImageSizeIdentifier;
		this.failureHandler = failureHandler;
		this.downloadExecutor = downloadExecutor;
		this.workhorseExecutor = workhorseExecutor;
	}

	/**
	 * Read the slide description given and update the model.
	 */
	public void populateModel(final MutableModelNG<SubImagesParameter> model,
			final DisplayedSlideDescription mediaDescription) {

		// Both sentinels are compared by identity, so only the exact NO_* instances count as
		// absent.
		if ((mediaDescription.getSlideModel() != SlideModel.NO_SLIDE_MODEL)
				&& (mediaDescription.getSlideMediaReference() != MediaReference.NO_MEDIA_REFERENCE)) {
			// The reset comes before the download starts, so images of a previously shown slide
			// cannot stay mixed with the new results that arrive later.
			model.giveWriteAccessTo(resetClient);

			final SlideModel slideModel = mediaDescription.getSlideModel();
			final MediaReference mediaReference = mediaDescription.getSlideMediaReference();

			// An empty sub-image list still reaches the downloader, which leaves the model
			// cleared.
			final List<SubImageTag> subImages = new LinkedList<SubImageTag>();
			for (final SubImageType type : slideModel.getSubImages()) {
				subImages.add(new SubImageTag(type, mediaReference));
			}

			// The call only starts the work: each image reaches the result handler on its own, and
			// errors go to failureHandler.
			new NoServerTagExhaustiveMultiImageDownloader<SubImageTag>(new SubImageTaggedURLProvider(mediaReference,
					subImageSizeIdentifier), downloadExecutor, workhorseExecutor).download(subImages,
					new SubImageResultHandler(model), failureHandler);
		}
	}

	/**
	 * The client is stateless, so one shared instance serves every model and every call.
	 */
	private static final ModelNGWriteClient<SubImagesParameter> resetClient = new ModelNGWriteClient<SubImagesParameter>() {
		@Override
		public void accessMutableModel(final ModelNGWriteAccess<SubImagesParameter> modelAccess) {
			modelAccess.unsetValue(SubImagesParameter.SUB_IMAGES_PARAMETER);
		}
	};

}
