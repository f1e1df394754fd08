/*
 * A model of the image's available algorithms and its analyses that also reports roughly how much
 * memory it holds. Each update touching the analyses re-sums the memory of every non-null result
 * image before observers are told, so the figure is current when they react.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.resources.space.SpaceUsageProvidingObject;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.imaging.ImageUtil;

import java.awt.image.BufferedImage;

class ImageAnalysisModel extends SimpleModelNGImpl<ImageAnalysisParameter> implements SpaceUsageProvidingObject {
	private long spaceUsageApproximation = 0;
	
	ImageAnalysisModel() {
		super(ImageAnalysisParameter.IMAGES_ANALYSES_PARAMETER_SET);
	}

	@Override
	public long getSpaceUsageApproximation() {
		return spaceUsageApproximation;
	}

	/**
	 * Rebuilt from scratch each time rather than adjusted, so removed analyses and images drop out
	 * of the total.
	 */
	private void recalculateSpaceUsage() {
		long space = 0;
		for(ModelNG<AnalysisParameter> analysis : getValue(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
			for(MTuple<String, BufferedImage> imageTuple : analysis.getValue(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER)) {
				BufferedImage image = imageTuple._2;
				if(image != null) {
					space += ImageUtil.getImageMemoryUsageApproximation(image);
				}
			}
		}
		spaceUsageApproximation = space;
	}
	
	@Override
	protected void sendModelUpdate(ModelUpdate<ImageAnalysisParameter> modelUpdate) {
		if(modelUpdate.isParamAffected(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
			recalculateSpaceUsage();
		}
		super.sendModelUpdate(modelUpdate);
	}
}
