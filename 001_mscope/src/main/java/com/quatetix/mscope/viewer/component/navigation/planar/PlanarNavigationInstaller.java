/*
 * Wires planar panning into the viewer. It contributes four directional move buttons to any button
 * target and installs arrow-key shortcuts plus side-button, anchor and hot-edge components into an
 * image display context. Every installation step yields something that must be undone later, so
 * each method gathers these pieces into one returned Uninstaller. The move buttons and arrow keys
 * use the action set's up, down, left and right actions. The anchor and hot-edge components
 * instead share the move-canvas-center-by action and the caller's timer.
 */
package com.quatetix.mscope.viewer.component.navigation.planar;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonSource;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorComponent;
import com.quatetix.mscope.viewer.component.navigation.planar.hotedges.HotEdgesComponent;
import com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons.SideButtonsComponent;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Timer;

import javax.swing.KeyStroke;

public class PlanarNavigationInstaller implements ButtonSource
{
	public static final String SIDEBUTTONS_IDENTIFIER = "sidebuttons";
	private final ActionSet<NavigationAction> actionSet;

	public PlanarNavigationInstaller(ActionSet<NavigationAction> actionSet)
	{
		this.actionSet = actionSet;
	}

	@Override
	public Uninstaller addButtonsTo(ButtonTarget target)
	{
		// Each addButton result is kept, so a single Delegator removes all four compass-named
		// buttons together.
		return new Uninstaller.Delegator(
				target.addButton( "north", actionSet.getAction( NavigationAction.MOVE_UP_ACTION ), 500, 500 ),
				target.addButton( "west", actionSet.getAction( NavigationAction.MOVE_LEFT_ACTION ), 500, 500 ),
				target.addButton( "south", actionSet.getAction( NavigationAction.MOVE_DOWN_ACTION ), 500, 500 ),
				target.addButton( "east", actionSet.getAction( NavigationAction.MOVE_RIGHT_ACTION ), 500, 500 )
		);
	}

	public Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext context, ActionNGVetoer actionNGVetoer, Timer timer)
	{
		// This DestroyableSupport is the Uninstaller returned at the end, so everything handed to
		// it below is torn down together.
		final DestroyableSupport ds = new DestroyableSupport();
		// A single parameterized move-by action is shared by the anchor and hot-edge components.
		// The side buttons instead receive the whole action set.
		final ActionNGWithParam<PixelDimension> moveByAction = actionSet.getAction( NavigationAction.MOVE_CANVAS_CENTER_BY_ACTION );
		final SideButtonsComponent sideButtonsComponent = new SideButtonsComponent( actionSet );
		// Only the anchor component is handed to ds itself; for the side-button and hot-edge
		// components, only the results of installing them are kept.
		final AnchorComponent anchorComponent = ds.d( new AnchorComponent( moveByAction, actionNGVetoer, timer ) );
		final HotEdgesComponent hotEdgesComponent = new HotEdgesComponent( moveByAction, timer );

		// Each arrow key is bound twice, plain and with Shift, to the same move action. That gives
		// eight shortcuts, and within this method Shift does not select a different action.
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 ), actionSet.getAction( NavigationAction.MOVE_LEFT_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK ), actionSet.getAction( NavigationAction.MOVE_LEFT_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 ), actionSet.getAction( NavigationAction.MOVE_RIGHT_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK ), actionSet.getAction( NavigationAction.MOVE_RIGHT_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), actionSet.getAction( NavigationAction.MOVE_UP_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK ), actionSet.getAction( NavigationAction.MOVE_UP_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), actionSet.getAction( NavigationAction.MOVE_DOWN_ACTION ) ) );
		ds.u( context.addKeyboardShortcut( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK ), actionSet.getAction( NavigationAction.MOVE_DOWN_ACTION ) ) );
		// The components are installed after the shortcuts, and their uninstallers join the same
		// collection, so removal covers both.
		ds.u( sideButtonsComponent.installIntoImageDisplayContext( context ) );
		ds.u( anchorComponent.installIntoImageDisplayContext( context ) );
		ds.u( hotEdgesComponent.installIntoImageDisplayContext( context ) );

		// Callers must keep this object; it is the only handle for removing the shortcuts and
		// components added here.
		return ds;
	}
}
