/*
 * Callback for ConnectedPolyPointController.switchOnActiveElement. The controller calls at most
 * one method, for the point, line or hot spot found under the cursor, and returns the state that
 * method builds.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotHandle;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

interface ConnectedPolyPointActiveElementSwitch {
    MouseState handleActivePoint(PointHandle pointHandle);

    MouseState handleActiveLine(LineHandle lineHandle);

    MouseState handleActiveHotSpot(HotSpotHandle hotSpotHandle);
}
