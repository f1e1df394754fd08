/*
 * Common supertype for the poly-point adding mouse states; it adds nothing to MouseState.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

abstract class AbstractPolyPointAddingState implements MouseState {

}
