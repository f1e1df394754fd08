package com.quatetix.mscope.viewer.component.navigation.planar.hotedges;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Timer;

/**
 * Component which automatically navigates a view if a selection
 * is dragged near to the viewer borders.
 */
public class HotEdgesComponent {
	
	/**
	 * The identifier string of this component.
	 */
	public static final String COMPONENT_IDENTIFIER = "hotEdges"; //$NON-NLS-1$
	
	private final ActionNGWithParam<PixelDimension> moveByAction;
	private final Timer timer;
	
	/**
	 * Creates the component.
	 * @param moveByAction the action for navigation
	 * @param timer a timer used for scheduling operations; the timer
	 *   is owned by the caller.
	 */
	public HotEdgesComponent(ActionNGWithParam<PixelDimension> moveByAction, Timer timer) {
		this.moveByAction = moveByAction;
		this.timer = timer;
	}
	
	/**
	 * Installs the component in the given context
	 * @param context the context to install into
	 * @return the {@link Uninstaller} used to uninstall the component
	 */
	public Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext context) {
		DestroyableSupport support = new DestroyableSupport();

		// Shared between controller and renderer: the controller writes the points and the
		// renderer draws them. Both start as NO_PIXEL_LOCATION, so no navigation line shows until
		// the controller sets them.
		SettableObservableProvider<Tuple2<PixelLocation, PixelLocation>> naviPoints =
			support.d(new SettableObservableProviderImpl<Tuple2<PixelLocation, PixelLocation>>(
					new Tuple2<PixelLocation, PixelLocation>(
							PixelLocation.NO_PIXEL_LOCATION,
							PixelLocation.NO_PIXEL_LOCATION)));
		
		//hot edges controller
		support.d(new HotEdgesController(
				context.getMousePositionProvider(),
				context.getSelectionIndicator(),
				naviPoints, moveByAction, timer));
		
		//hot edges navigation points and selection rendering
		support.u(context.addOverlayRenderer(support.d(
				new HotEdgesNavigationRenderer(
						naviPoints, context.getSelectionIndicator(),
						context.getMousePositionProvider(), timer))));

		// Uninstalling destroys the controller, renderer and points provider registered above. The
		// timer is left running because the caller owns it.
		return support;
	}

}
