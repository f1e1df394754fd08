/*
 * Turns mouse drags into relative move actions. A press stores the start point, shows a move
 * cursor and takes focus. Each drag executes the move action with the difference between the
 * stored point and the current point, then stores the current point. A release clears the point
 * and resets the cursor.
 */
package com.quatetix.mscope.viewer.component.navigation.planar;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.Cursor;

import javax.swing.JComponent;

public class MouseDragController
{
	private final ActionNGWithParam<PixelDimension> moveAction;
	private PixelLocation initialMousePosition;

	public MouseDragController(ActionNGWithParam<PixelDimension> moveAction)
	{
		this.moveAction = moveAction;
	}

	public void mousePressed(PixelLocation mouseLocation, JComponent component)
	{
		// NO_PIXEL_LOCATION is compared by identity and ignored, so any previously stored point
		// stays as it is.
		if ( mouseLocation == PixelLocation.NO_PIXEL_LOCATION )
			return;
		if ( component != null )
		{
			component.setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );
			component.requestFocus();
		}
		this.initialMousePosition = mouseLocation;
	}

	public void mouseReleased(JComponent component)
	{
		if ( component != null )
		{
			// In Swing, a null cursor makes the component inherit its parent's cursor.
			component.setCursor( null );
			component.requestFocus();
		}
		this.initialMousePosition = null;
	}

	public void mouseDragged(PixelLocation mouseLocation)
	{
		if ( mouseLocation == PixelLocation.NO_PIXEL_LOCATION )
			return;
		// Without an earlier press, the first drag only records its location. Because the
		// reference point moves with each event, every drag sends just the step since the previous
		// event, not the total distance from the press.
		if ( initialMousePosition != null )
			moveAction.execute( initialMousePosition.getDifference( mouseLocation ), "user" );
		initialMousePosition = mouseLocation;
	}
}
