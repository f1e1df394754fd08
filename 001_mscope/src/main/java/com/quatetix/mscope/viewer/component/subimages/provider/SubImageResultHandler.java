/*
 * Writes each downloaded sub-image into the model it was built with, under the sub-images
 * parameter and keyed by the image's sub-image type. Each result is written through a separate
 * write-client call, so images appear one at a time as they arrive. A null result, or one without
 * an image, leaves the model unchanged.
 */
package com.quatetix.mscope.viewer.component.subimages.provider;

import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

/**
 * Result handler that updates sub images model using a downloaded
 * image.
 */
public class SubImageResultHandler implements ResultHandler<TaggedImage<SubImageTag>> {
	private final MutableModelNG<SubImagesParameter> model;

	public SubImageResultHandler(final MutableModelNG<SubImagesParameter> model) {
		this.model = model;
	}

	@Override
	public void handleResult(final TaggedImage<SubImageTag> result) {
		// A failed or empty download is skipped here rather than storing a null image for that
		// type.
		if ((result != null) && (result.getImage() != null)) {
			model.giveWriteAccessTo(new ModelNGWriteClient<SubImagesParameter>() {
				@Override
				public void accessMutableModel(final ModelNGWriteAccess<SubImagesParameter> modelAccess) {
					// The tag supplies the key, so the tag and the image must belong to the same
					// download.
					modelAccess.putElement(SubImagesParameter.SUB_IMAGES_PARAMETER, result.getTag().getSubImageType(),
							result.getImage());
				}
			});
		}
	}
}
