/*
 * Declares one callback that receives a new viewport pixel size.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.PixelDimension;

public interface ViewportSetter {
	
	public void setViewPort(PixelDimension viewportSize);

}
