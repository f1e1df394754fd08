/*
 * Defines the single model parameter for sub-images: a map from sub-image type to buffered image,
 * identified by the SUB_IMAGES constant. It also defines the parameter set that holds only this
 * parameter. The manager, proxies and registry use that set to shape their models.
 */
package com.quatetix.mscope.viewer.component.subimages;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

import java.awt.image.BufferedImage;

public enum SubImagesParameter 
{
	SUB_IMAGES; 
	
	/**
	 * A map parameter keyed by SubImageType with BufferedImage values, identified by the
	 * SUB_IMAGES enum constant.
	 */
	public static final MutableMapParamId.SimpleMMPI<SubImageType, BufferedImage, SubImagesParameter> SUB_IMAGES_PARAMETER = 
		new MapParamIdImpl.SimpleMPII<SubImageType, BufferedImage, SubImagesParameter>(SUB_IMAGES);
	
	/**
	 * The set holds exactly one parameter, SUB_IMAGES_PARAMETER.
	 */
	public static final ParamSet<SubImagesParameter> SUB_IMAGES_PARAMETER_SET = 			
		new ParamSetImpl<SubImagesParameter>(
				SUB_IMAGES_PARAMETER);	
}
