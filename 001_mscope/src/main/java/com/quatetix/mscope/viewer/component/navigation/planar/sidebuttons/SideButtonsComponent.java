/*
 * Builds one toolbar per direction, each holding a single button bound to a move action from the
 * shared action set. Each toolbar is placed as an overlay on the matching edge of the display.
 * Everything created during installation is handed to one DestroyableSupport, which is returned as
 * the Uninstaller for the whole set.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.planar.PlanarNavigationInstaller;
import com.quatetix.mscope.viewer.component.navigation.tool.NavigationToolView;

import java.awt.Dimension;

/**
 * Four buttons on the edges of an image display (north, west, south, east) that move the view
 * while pressed, with the same actions and repeat timing as the navigation tool's buttons.
 */
public class SideButtonsComponent
{
	private final ActionSet<NavigationAction> actionSet;

	public SideButtonsComponent(ActionSet<NavigationAction> actionSet)
	{
		this.actionSet = actionSet;
	}

	/**
	 * Each call creates four new toolbars and its own DestroyableSupport, so installs into several
	 * display contexts do not share any objects.
	 */
	public Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext context)
	{
		final DestroyableSupport ds = new DestroyableSupport();
		addSideButton(ds, context, "north", actionSet.getAction(NavigationAction.MOVE_UP_ACTION), OverlayComponentPosition.N);
		addSideButton(ds, context, "west", actionSet.getAction(NavigationAction.MOVE_LEFT_ACTION), OverlayComponentPosition.W);
		addSideButton(ds, context, "south", actionSet.getAction(NavigationAction.MOVE_DOWN_ACTION), OverlayComponentPosition.S);
		addSideButton(ds, context, "east", actionSet.getAction(NavigationAction.MOVE_RIGHT_ACTION), OverlayComponentPosition.E);
		return ds;
	}

	private static void addSideButton(DestroyableSupport ds, ViewerImageDisplayContext context, String identifier,
			ActionNGNoParam action, OverlayComponentPosition position)
	{
		final ToolBar toolBar = ds.d(new ToolBar(NavigationToolView.ICON_RESOURCE_PREFIX,
				new Dimension(NavigationToolView.ICON_SIZE, NavigationToolView.ICON_SIZE), UILookAndFeel.EHP_LOOK_AND_FEEL));
		toolBar.setOpaque(false);
		// Unlike the rotation buttons, which use NavigationToolInstaller's repeat constants, this
		// passes 500 for both repeat arguments.
		ds.u(toolBar.addButton(identifier, action, 500, 500));
		// All four overlays share SIDEBUTTONS_IDENTIFIER, and only their position tells them
		// apart. Each is registered with SHOW_ALWAYS, and the handle returned is also given to ds.
		ds.u(context.addOverlayComponent(PlanarNavigationInstaller.SIDEBUTTONS_IDENTIFIER, toolBar, position,
				InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));
	}
}
