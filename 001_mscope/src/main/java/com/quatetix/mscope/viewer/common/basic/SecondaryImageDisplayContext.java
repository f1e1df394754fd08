package com.quatetix.mscope.viewer.common.basic;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;

/**
 * Secondary ImageDisplayContext;
 * provides both InteractiveImageDisplayContext and ButtonTarget APIs.
 */
public interface SecondaryImageDisplayContext
		extends InteractiveImageDisplayContext, ButtonTarget {

	/** @return ViewerImageDisplayContext context for the dialog instance */
	public ViewerImageDisplayContext getViewerImageDisplayContext();
	
	/**
	 * @return String identifier of this context
	 */
	public String getIdentifier();

}
