package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.Destroyable;

/**
 * A {@link ZoomSliderModel} that can be destroyed.
 */
public interface ManageableZoomSliderModel extends ZoomSliderModel, Destroyable {

}
