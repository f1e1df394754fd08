/*
 * Replaces the current layer with the one VirtualImageUtils picks as the best fit for the viewport
 * width. The choice uses the same image and z-level and the current rotation. Only the viewport
 * width is passed, so the viewport height plays no part in the choice. No state is kept between
 * runs.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_ROTATION_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToFitWithActionExecution
		extends AbstractFitToSizeActionExecution {

	// *** Constructors *** //

	ZoomToFitWithActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	// *** Abstract Methods Implementation ***

	@Override
	protected void performFitToSizeAction(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);

		// The z-level is carried over from the current layer, so fitting keeps the same z-level.
		ZLevel zLevel = currentLayer.getZLevel();
		// The rotation is passed along so the utility can take it into account when matching the
		// width.
		Rotation rotation = modelAccess.getValue(NAVIGATION_ROTATION_PARAMETER);
		PixelDimension viewport = modelAccess.getValue(NAVIGATION_VIEWPORT_PARAMETER);

		// The chosen layer replaces the current one directly; the center parameter is left
		// untouched.
		modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, VirtualImageUtils.getBestWidthFitVirtualLayer(viewport.getWidth(),
																													zLevel, rotation, currentLayer.getImage()));
	}

} // end ZoomToFitWithActionExecution
