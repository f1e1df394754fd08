/*
 * Lists the two sub-image actions and wraps each as a parameterless action identifier constant.
 * Action code uses these constants to refer to the actions.
 */
package com.quatetix.mscope.viewer.component.subimages;

import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

public enum SubImagesAction
{
	SHOW_CYCLE_HIDE_SUBIMAGES, HIDE_SUBIMAGES;
	
	public static final EnumActionIdentifierNoParam<SubImagesAction> SHOW_CYCLE_HIDE_SUBIMAGES_ACTION = new EnumActionIdentifierNoParamImpl<SubImagesAction>(SHOW_CYCLE_HIDE_SUBIMAGES);
	/**
	 * Used by the sub-images component as the identifier of its toggle visibility action for the
	 * overlay window.
	 */
	public static final EnumActionIdentifierNoParam<SubImagesAction> HIDE_SUBIMAGES_ACTION = new EnumActionIdentifierNoParamImpl<SubImagesAction>(HIDE_SUBIMAGES);
	
}
