/*
 * Resets the image-selection model for a slide. Every image gets opacity 1.0, contrast 0.0 and
 * brightness 0. Only bright-field and overview images become active. The display order lists every
 * image, sorted with the type-and-RMI comparator.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageSelectionUtils
{
	public static void resetImageSelectionModel(PhysicalSlide slide, ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
	{
		// active channels
		List<Integer> activeImages = new ArrayList<>(slide.getImageCount());
		
		for(PhysicalImage image : slide.getImages())
		{
			int index = image.getIndex();
			
			ImageType imageType = image.getImageType();
			// Example: an HR_BRIGHT_FIELD or OVERVIEW image starts active; an image of any other
			// type starts inactive but keeps its place in the order.
			boolean isBrightfieldImage = imageType == ImageType.HR_BRIGHT_FIELD || imageType == ImageType.OVERVIEW;
			
			// These values match the defaults the selection getters and serializers use when an
			// entry is missing.
			modelAccess.putElement(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, index, 1.0);
			modelAccess.putElement(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, index, 0.0);
			modelAccess.putElement(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, index, 0);
			
			if(isBrightfieldImage)
				activeImages.add(index);
		}
		
		modelAccess.setValue(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, activeImages);
		
		// The order includes inactive images too; ImageSelectionProvider later drops the inactive
		// ones when it builds a selection.
		List<PhysicalImage> images = CollectionUtil.getItemsAsList(slide.getImages());
		Collections.sort(images, ImageSelection.IMAGE_COMPARATOR_BY_TYPE_AND_RMI);
		
		List<Integer> order = new LinkedList<>();
		for(PhysicalImage image : images)
			order.add(image.getIndex());
		
		modelAccess.setValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER, order);
	}
}
