/*
 * Pans the view by a pixel difference. When the global microscope-mode flag is set, the difference
 * is first replaced by its reverse(). The move happens only if at least one axis can move in the
 * direction its component points. Each run records a history entry through the navigation base,
 * whether or not the center moved.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.Direction;
import com.quatetix.mscope.viewer.component.navigation.GlobalNavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class MoveCenterByCanvasDifferenceActionExecution extends AbstractNavigationActionExecutionWithParam<PixelDimension>
{
	/**
	 * Read-only global state. Only the microscope-mode flag is read, once per call, so the choice
	 * follows the current mode.
	 */
	private final ModelNG<GlobalNavigationParameter> stateModel;
	
	MoveCenterByCanvasDifferenceActionExecution(MutableModelNG<NavigationParameter> model, ModelNG<GlobalNavigationParameter> stateModel, NavigationHistory navigationHistory)
	{
		super(model, navigationHistory);
		
		this.stateModel = stateModel;
	}
	
	@Override
	protected void _accessMutableModel(PixelDimension parameter, ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		PixelDimension diff = (stateModel.getValue(GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER)) ?
				parameter.reverse() :
				parameter;

		// If neither axis can move, the model is left unchanged, though the base still adds the
		// history snapshot.
		if (canMove(diff, modelAccess))
		{
			// The whole difference is applied, including the component of an axis that could not
			// move.
			NavigationUtil.moveCenterByBoundingBoxPixelDifference(diff, modelAccess);
		}
	}

	/**
	 * Checks each axis separately. A negative width checks LEFT, a positive width checks RIGHT, a
	 * negative height checks UP and a positive height checks DOWN. A zero component never lets its
	 * axis move. For example, (-5, 0) depends only on LEFT, and (0, 0) returns false.
	 */
	private static boolean canMove(PixelDimension parameter, ModelValueProvider<NavigationParameter> model)
	{
		boolean canMoveX = (parameter.getWidth() < 0 && NavigationUtil.canMoveInDirection(Direction.LEFT, model)) ||
				(parameter.getWidth() > 0 && NavigationUtil.canMoveInDirection(Direction.RIGHT, model));
		
		boolean canMoveY = (parameter.getHeight() < 0 && NavigationUtil.canMoveInDirection(Direction.UP, model)) ||
				(parameter.getHeight() > 0 && NavigationUtil.canMoveInDirection(Direction.DOWN, model));
		
		return canMoveX || canMoveY;
	}
}
