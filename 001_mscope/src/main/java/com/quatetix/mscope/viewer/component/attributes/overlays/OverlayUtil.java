package com.quatetix.mscope.viewer.component.attributes.overlays;

import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.IMAGE_ATTRIBUTES_PARAMETER;
import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;

class OverlayUtil {
	/**
	 * This method looks up the attribute specified by <code>key</code> by first checking the
	 * mScope attributes set in {@link AttributeParameter#MSCOPE_ATTRIBUTES_PARAMETER} and,
	 * if it is not found in that set, it checks the image attributes set in
	 * {@link AttributeParameter#IMAGE_ATTRIBUTES_PARAMETER}. If it is not found in either
	 * place then <code>null</code> is returned.
	 */
	static String getAttribute(String key, ModelNG<AttributeParameter> model) {
		String attribute = null;

		for (MTuple<String, String> entry : model.getValue(MSCOPE_ATTRIBUTES_PARAMETER)) {
			// Keys match ignoring case. A match with an empty value is skipped, so a later entry
			// or the image list can supply the value.
			if (StringUtils.isEqualIgnoreCase(entry.key, key) && !StringUtils.isEmpty(entry.value)) {
				attribute = entry.value;
				break;
			}
		}

		// The image list is consulted only when the mScope list gave nothing, so the mScope list
		// wins. For example, mScope "Stain"="" and image "stain"="HE" returns "HE".
		if (StringUtils.isEmpty(attribute)) {
			for (MTuple<String, String> entry : model.getValue(IMAGE_ATTRIBUTES_PARAMETER)) {
				if (StringUtils.isEqualIgnoreCase(entry.key, key) && !StringUtils.isEmpty(entry.value)) {
					attribute = entry.value;
					break;
				}
			}
		}

		return attribute;
	}
}
