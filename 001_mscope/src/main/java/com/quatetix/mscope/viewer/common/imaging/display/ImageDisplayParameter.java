/*
 * Declares the one shared display parameter, the position of the currently displayed image. Its
 * stored-value id defaults to the empty painted position, and the parameter set holds just that
 * id.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.imaging.PaintedImagePosition;

public enum ImageDisplayParameter {

	DISPLAYED_IMAGE_POSITION;

	public static final MutableParamId.SimpleMPI<PaintedImagePosition, ImageDisplayParameter> DISPLAYED_IMAGE_POSITION_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<PaintedImagePosition, ImageDisplayParameter>(
			DISPLAYED_IMAGE_POSITION, PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);

	public static final ParamSet<ImageDisplayParameter> IMAGE_DISPLAY_PARAMETER_SET = new ParamSetImpl<ImageDisplayParameter>(
			DISPLAYED_IMAGE_POSITION_PARAMETER);

}
