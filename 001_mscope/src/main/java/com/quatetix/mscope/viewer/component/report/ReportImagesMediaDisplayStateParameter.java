/*
 * Declares the one parameter that records which report image is active, and bundles it into a
 * parameter set for building a display state model.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * Parameters for active report image
 */
public enum ReportImagesMediaDisplayStateParameter {
	
	ACTIVE_REPORT_IMAGE;
	
	/**
	 * Until a report image is set, the stored value is the NO_REPORT_IMAGE sentinel, not null.
	 */
	public static final MutableParamId.SimpleMPI<ReportImage,ReportImagesMediaDisplayStateParameter> 
			ACTIVE_REPORT_IMAGE_PARAMETER=new StoredValueParamIdImpl.SimpleSVPII<ReportImage, ReportImagesMediaDisplayStateParameter>(
					ACTIVE_REPORT_IMAGE, ReportImage.NO_REPORT_IMAGE);
	
	/**
	 * The set holds only the active image parameter. A model built from it carries no image lists
	 * or image data.
	 */
	public static final ParamSet<ReportImagesMediaDisplayStateParameter> 
			REPORT_IMAGES_MEDIA_DISPLAY_STATE_PARAMETERSET=
					new ParamSetImpl<ReportImagesMediaDisplayStateParameter>(
							ACTIVE_REPORT_IMAGE_PARAMETER);

}
