/*
 * A z-level of a virtual image with its layers, the magnification levels it covers, their count
 * and a default layer.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevelWithLayers;

public interface VirtualZLevel extends ZLevelWithLayers<VirtualLayer> {

	Iterable<MagnificationLevel> getMagnificationLevels();
	int getMagnificationLevelCount();
	VirtualLayer getDefaultLayer();

}
