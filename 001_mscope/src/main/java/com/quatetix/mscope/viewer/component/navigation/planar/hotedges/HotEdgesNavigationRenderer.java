/*
 * Screen-only overlay that draws while a selection is ongoing and the image is larger than the
 * paintable area. A dashed rectangle marks the inner border of the hot edges while the mouse is
 * near the viewport sides. A dotted line from the reference point to the mouse, plus a circle at
 * the reference point, appears while navigation points are published. The mouse observer keeps a
 * proximity timestamp, and a timer task clears it after it has been stale with no navigation
 * points. Repaints are requested through notifyObservers.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.hotedges;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Renderer for the rectangle indicating the on-screen hot edges and
 * a line indicating a possible navigation.
 */
class HotEdgesNavigationRenderer extends AbstractImageOverlayRenderer {
	
	/**
	 * This is in milliseconds, compared against the time since the last in-proximity mouse update.
	 */
	static final long HOT_EDGE_INDICATOR_FADE_OUT_DELAY = 1000;
	
	private final ObservableProvider<Tuple2<PixelLocation, PixelLocation>> navigationPointsProvider;
	private final SelectionIndicator selectionIndicator;
	private final ObservableProvider<MousePosition> mousePositionProvider;
	private final Timer timer;
	
	//TODO: (performance) cache, map the three Strokes to the different predefined zoom levels:
	private static final int CIRCE_RADIUS = 5;
	/**
	 * Dashes are 4 px on and 12 px off. The line stroke below is 2 on and 10 off, starting 10 px
	 * into that pattern.
	 */
	private static final Stroke EDGES_STROKE = new BasicStroke(
			2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] {4f, 12f}, 0);
	private static final Stroke CIRCLE_STROKE = new BasicStroke(2f);
	private static final Stroke LINE_STROKE = new BasicStroke(
			2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] {2f, 10f}, 10f);
	
	/**
	 * Holds the time of the last mouse update inside the proximity zone; 0 means not in proximity.
	 * renderInto only tests it against 0.
	 */
	private volatile long lastMouseWithinProximity = 0;
	
	HotEdgesNavigationRenderer(
			ObservableProvider<Tuple2<PixelLocation, PixelLocation>> navigationPointsProvider,
			SelectionIndicator selectionIndicator,
			ObservableProvider<MousePosition> mousePositionProvider,
			Timer timer) {
		this.navigationPointsProvider = navigationPointsProvider;
		this.selectionIndicator = selectionIndicator;
		this.mousePositionProvider = mousePositionProvider;
		this.timer = timer;

		// The observers are registered once all fields are assigned; their field initializers have
		// already run.
		navigationPointsProvider.addObserver(this.pointsObserver);
		selectionIndicator.addObserver(this.selectionObserver);
		mousePositionProvider.addObserver(this.mouseObserver);
	}
	
	@Override
	public void destroy() {
		try {
			this.navigationPointsProvider.removeObserver(this.pointsObserver);
			this.pointsObserver = null;
			this.selectionIndicator.removeObserver(this.selectionObserver);
			this.selectionObserver = null;
			this.mousePositionProvider.removeObserver(this.mouseObserver);
			this.mouseObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(
			Graphics2D graphics,
			PixelDimension paintableArea,
			PaintedImagePosition paintedImagePosition) {
		
		if (!this.selectionIndicator.isSelectionOngoing()) {
			return;
		}
		
		PixelDimension layerSize = paintedImagePosition.getLayer().getLayerSize();
		
		// When the whole image fits in both dimensions, there is nothing to pan toward, so nothing
		// is drawn.
		if (paintableArea.getWidth() >= layerSize.getWidth() &&
				paintableArea.getHeight() >= layerSize.getHeight()) {
			return; //viewport covers the whole image, no hot edges needed
		}
		
		Tuple2<PixelLocation, PixelLocation> navigationPoints
			= this.navigationPointsProvider.getValue();
		
		boolean mouseWithinProximity = this.lastMouseWithinProximity > 0;
		boolean hasNavigationPoints = navigationPoints._1 != PixelLocation.NO_PIXEL_LOCATION;

		if (!mouseWithinProximity && !hasNavigationPoints) {
			return;
		}
		
		// A copy is used so the colour and stroke changes do not leak into the caller's graphics;
		// it is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		
		g.setColor(Color.GREEN.brighter().brighter());
		
		PixelDimension imageSize = paintedImagePosition.getViewportSize();
		// These offsets centre a smaller image. With an 800 px area and a 600 px image, xOffset is
		// 100. A larger image gives a negative value, which is clamped to 0.
		int xOffset = Math.max((paintableArea.getWidth() - imageSize.getWidth()) / 2, 0);
		int yOffset = Math.max((paintableArea.getHeight() - imageSize.getHeight()) / 2, 0);
		
		if (mouseWithinProximity) {
			g.setStroke(EDGES_STROKE);
			
			// With a 500×400 area and no offset, the bands are 50, so the rectangle is
			// (50,50,400,300), the same inner rectangle the controller intersects with.
			int edgeWidth = HotEdgesController.getHotEdgeWidth(paintableArea) + xOffset;
			int edgeHeight = HotEdgesController.getHotEdgeHeight(paintableArea) + yOffset;
			
			g.drawRect(edgeWidth, edgeHeight,
					paintableArea.getWidth() - 2 * edgeWidth,
					paintableArea.getHeight() - 2 * edgeHeight);
		}
		
		if (hasNavigationPoints) {
			// The line needs the second point. The circle marks the reference point whenever one
			// exists.
			if (navigationPoints._2 != PixelLocation.NO_PIXEL_LOCATION) {
				g.setStroke(LINE_STROKE);
				
				g.drawLine(navigationPoints._1.getX() + xOffset,
						navigationPoints._1.getY() + yOffset,
						navigationPoints._2.getX() + xOffset,
						navigationPoints._2.getY() + yOffset);
			}
			
			g.setStroke(CIRCLE_STROKE);
			
			g.drawOval(navigationPoints._1.getX() - CIRCE_RADIUS + xOffset,
					navigationPoints._1.getY() - CIRCE_RADIUS + yOffset,
					2 * CIRCE_RADIUS, 2 * CIRCE_RADIUS);
		}
		
		g.dispose();
	}

	@Override
	public boolean isApplicableIn(RenderingTarget renderingTarget) {
		return renderingTarget == RenderingTarget.SCREEN;
	}

	@Override
	public String getIdentifier() {
		return HotEdgesComponent.COMPONENT_IDENTIFIER;
	}
	
	private ProviderObserver<Tuple2<PixelLocation, PixelLocation>> pointsObserver =
		new ProviderObserver<Tuple2<PixelLocation, PixelLocation>>() {

			@Override
			public void observableUpdate(
					ObservableProvider<Tuple2<PixelLocation, PixelLocation>> observable,
					Tuple2<PixelLocation, PixelLocation> parameter) {
				notifyObservers();
			}
		};
		
	private NoParameterObserver<SelectionIndicator> selectionObserver =
		new NoParameterObserver<SelectionIndicator>() {
		
			@Override
			public void observableUpdate(SelectionIndicator observable) {
				if (selectionIndicator.isSelectionOngoing()) {
					// Every notification while a selection is ongoing schedules a task that runs
					// every 500 ms on the timer's thread. Each task cancels itself once the
					// selection ends.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							long now = System.currentTimeMillis();
							
							// For example, if the last proximity report was at t and a tick at t +
							// 1200 finds no navigation points, the indicator is cleared and a
							// repaint is requested.
							if (lastMouseWithinProximity > 0 &&
									navigationPointsProvider.getValue()._1
										== PixelLocation.NO_PIXEL_LOCATION &&
									now - lastMouseWithinProximity >
											HOT_EDGE_INDICATOR_FADE_OUT_DELAY) {
								
								lastMouseWithinProximity = 0;
								notifyObservers();
							}
							
							if (!selectionIndicator.isSelectionOngoing()) {
								this.cancel();
							}
						}
					}, 500, 500);
				}
				
				// A repaint is always requested, so the overlay appears or disappears as the
				// selection starts or ends.
				notifyObservers();
			}
		};
		
	private ProviderObserver<MousePosition> mouseObserver =
		new AbstractSwingProviderObserver<MousePosition>() {

			@Override
			protected void swingObservableUpdate(
					ObservableProvider<MousePosition> observable,
					MousePosition parameter) {

				if (selectionIndicator.isSelectionOngoing() &&
						parameter != MousePosition.NO_MOUSE_POSITION) {
					
					PixelDimension viewportSize = parameter.getViewportSize();
					
					int edgeWidth = HotEdgesController.getHotEdgeWidth(viewportSize);
					int edgeHeight = HotEdgesController.getHotEdgeHeight(viewportSize);
					int x = parameter.getViewportLocation().getX();
					int y = parameter.getViewportLocation().getY();
					
					// The zone is twice the band. With a 500-wide viewport and a 50 px band, it
					// covers x < 100 or x > 400.
					boolean mouseWithinProximity =
							x < 2 * edgeWidth ||
							x > viewportSize.getWidth() - 2 * edgeWidth ||
							y < 2 * edgeHeight ||
							y > viewportSize.getHeight() - 2 * edgeHeight;
					
					// A repaint is requested only when proximity flips; moves within the same
					// state only refresh the timestamp below.
					if ((lastMouseWithinProximity > 0) != mouseWithinProximity) {
						notifyObservers();
					}
					
					lastMouseWithinProximity = mouseWithinProximity ?
						System.currentTimeMillis() : 0;
				} else {
					// Without a selection or a mouse position, proximity is dropped without a
					// repaint.
					lastMouseWithinProximity = 0;
				}
			}
		};

}
