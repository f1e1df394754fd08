/*
 * Drives automatic panning while a selection is dragged into a band along the viewport edges.
 * Mouse and selection changes both call update, which records the last position seen in the inner
 * area and passes a run/stop flag to the inherited update. While running, each navigate call fixes
 * a reference point once per run. That point is where the path from the last inner position to the
 * current mouse crosses the inner rectangle. navigate then publishes the reference point and the
 * mouse as navigation points and executes the move action with their offset. stopped clears this
 * state so the next run starts fresh.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.hotedges;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.viewer.component.navigation.util.RepeatedNavigationTaskController;

import java.util.Timer;

/**
 * Controller Class for hot edges. Thread-safe on the condition the passed methods
 * called with execution order guarantee like in the AWT event dispatch thread, so
 * the update methods are called in the order of the underlying data changes.
 */
class HotEdgesController extends RepeatedNavigationTaskController {
	private final ObservableProvider<MousePosition> mousePositionProvider;
	private final SelectionIndicator selectionIndicator;
	private final Setter<Tuple2<PixelLocation, PixelLocation>> navigationPointsSetter;
	private final ActionNGWithParam<PixelDimension> navigationAction;
	/**
	 * These fields are volatile so values written from the observer callbacks are visible to
	 * whichever thread later calls navigate or stopped.
	 */
	private volatile MousePosition lastInsideMousePosition = MousePosition.NO_MOUSE_POSITION;
	private volatile PixelLocation lastReferencePoint = PixelLocation.NO_PIXEL_LOCATION;
	
	/**
	 * The maximum edge width in pixels.
	 */
	public static final int MAX_HOT_EDGE_WIDTH = 50;
	
	/**
	 * Delay in milliseconds before the first navigation step is triggered
	 * once the mouse is near an edge.
	 */
	public static final long HOT_EDGE_NAVIGATION_DELAY = 0;
	
	/**
	 * Timer interval in milliseconds for hot edge navigation.
	 */
	public static final long HOT_EDGE_NAVIGATION_INTERVAL = 250;
	
	HotEdgesController(
			ObservableProvider<MousePosition> mousePositionProvider,
			SelectionIndicator selectionIndicator,
			Setter<Tuple2<PixelLocation, PixelLocation>> navigationPointsSetter,
			ActionNGWithParam<PixelDimension> navigationAction,
			Timer timer) {
		// Uses the class defaults, a 0 ms delay and a 250 ms interval; the other constructor
		// accepts any timing.
		this(mousePositionProvider, selectionIndicator,
				navigationPointsSetter, navigationAction, timer,
				HOT_EDGE_NAVIGATION_DELAY, HOT_EDGE_NAVIGATION_INTERVAL);
	}
	
	HotEdgesController(
			ObservableProvider<MousePosition> mousePositionProvider,
			SelectionIndicator selectionIndicator,
			Setter<Tuple2<PixelLocation, PixelLocation>> navigationPointsSetter,
			ActionNGWithParam<PixelDimension> navigationAction,
			Timer timer, long delay, long interval) {
		
		super(delay, interval, timer);
		
		this.mousePositionProvider = mousePositionProvider;
		this.selectionIndicator = selectionIndicator;
		this.navigationPointsSetter = navigationPointsSetter;
		this.navigationAction = navigationAction;
		
		// Observers are registered last, once every field is set. The observer fields are declared
		// further down, but their initializers still run before this body, so they are not null
		// here.
		mousePositionProvider.addObserver(mousePositionObserver);
		selectionIndicator.addObserver(selectionObserver);
	}
	
	/**
	 * Destroys this controller. Note that this does <i>not</i>
	 * destroy the {@link SelectionIndicator}, {@link ObservableProvider}
	 * and {@link ActionNGWithParam} objects passed in the constructor.
	 */
	@Override
	public void destroy() {
		// Observers are removed before the base teardown, and the finally block runs super.destroy
		// even if a removal throws.
		try {
			this.mousePositionProvider.removeObserver(this.mousePositionObserver);
			this.mousePositionObserver = null;
			this.selectionIndicator.removeObserver(this.selectionObserver);
			this.selectionObserver = null;
		} finally {
			super.destroy();
		}
	}
	
	/*
	 * queries and computes the actual update and renavigation parameters.
	 * Thread safety is guaranteed on the condition update is called in order of
	 * the underlying data changes.
	 */
	private void update() {
		MousePosition mousePosition = this.mousePositionProvider.getValue();
		boolean withinBounds = isWithinHotEdgeBounds(mousePosition);
		
		boolean isSelecting = this.selectionIndicator.isSelectionOngoing();
		
		// Outside a selection, the inner position is forgotten. During a selection, every move in
		// the inner area overwrites it. A move in the band keeps the last inner value.
		if (!isSelecting) {
			this.lastInsideMousePosition = MousePosition.NO_MOUSE_POSITION;
		} else if (!withinBounds) {
			this.lastInsideMousePosition = mousePosition;
		}
		
		// The recorded inner position must exist, so a drag that starts in the band and never
		// enters the inner area does not navigate. It also guarantees that navigate has a second
		// segment end.
		boolean shouldBeRunning =
			withinBounds && isSelecting &&
			this.lastInsideMousePosition != MousePosition.NO_MOUSE_POSITION;

		update(shouldBeRunning);
	}

	@Override
	protected void stopped() {
		// The reference point is reset so the next run computes a new crossing instead of reusing
		// the old one.
		this.lastReferencePoint = PixelLocation.NO_PIXEL_LOCATION;
		this.lastInsideMousePosition = MousePosition.NO_MOUSE_POSITION;
		this.navigationPointsSetter.unsetValue();
	}
	
	private static boolean isWithinHotEdgeBounds(MousePosition mousePosition) {
		// A missing position counts as in the band, so it never overwrites the last inner position
		// in update.
		if (mousePosition == MousePosition.NO_MOUSE_POSITION) {
			return true;
		}
		PixelDimension viewportSize = mousePosition.getViewportSize();
		PixelLocation mp = mousePosition.getViewportLocation();
		int edgeWidth = getHotEdgeWidth(viewportSize);
		int edgeHeight = getHotEdgeHeight(viewportSize);
		
		// Distances are strict. With a 500-wide viewport and a 50 px band, x = 49 is in the band
		// and x = 50 is not.
		return mp.getX() < edgeWidth || mp.getY() < edgeHeight ||
				viewportSize.getWidth() - mp.getX() < edgeWidth ||
				viewportSize.getHeight() - mp.getY() < edgeHeight;
	}

	@Override
	protected void navigate() {
		MousePosition mousePosition = this.mousePositionProvider.getValue();
		if (mousePosition == MousePosition.NO_MOUSE_POSITION) {
			return;
		}
		PixelLocation mp = mousePosition.getViewportLocation();
		PixelDimension vs = mousePosition.getViewportSize();
		
		int edgeWidth = getHotEdgeWidth(vs);
		int edgeHeight = getHotEdgeHeight(vs);
		
		// The reference is computed only once per run, so later ticks measure from the same point
		// and the step grows as the mouse moves deeper into the band.
		if (this.lastReferencePoint == PixelLocation.NO_PIXEL_LOCATION) {
			this.lastReferencePoint = getIntersection(mp, vs, edgeWidth, edgeHeight);
		}
		
		// When no crossing is found, nothing is published or moved on this tick, and the next tick
		// tries again.
		if (this.lastReferencePoint != PixelLocation.NO_PIXEL_LOCATION) {
			this.navigationPointsSetter.setValue(new Tuple2<PixelLocation, PixelLocation>(
					this.lastReferencePoint, mp));
			
			// The step is mouse minus reference. With the reference at (50,100) and the mouse at
			// (20,100), the move is (-30,0), which pans left.
			this.navigationAction.execute(
				new PixelDimension(
					mp.getX() - this.lastReferencePoint.getX(),
					mp.getY() - this.lastReferencePoint.getY()),
				"user"); //$NON-NLS-1$
		}
	}
	
	private ProviderObserver<MousePosition> mousePositionObserver =
		new AbstractSwingProviderObserver<MousePosition>() {

			@Override
			protected void swingObservableUpdate(
					ObservableProvider<MousePosition> observable,
					MousePosition parameter) {
				update();
			}
		};
		
	private NoParameterObserver<SelectionIndicator> selectionObserver =
		new AbstractSwingNoParameterObserver<SelectionIndicator>() {
		
			@Override
			protected void swingObservableUpdate(SelectionIndicator observable) {
				// Selection start and end also re-evaluate the run state, not just mouse movement.
				update();
			}
		};
	
	/**
	 * The declaration order sets the priority used when a path crosses two sides near a corner.
	 */
	enum Direction {
		UP, DOWN, LEFT, RIGHT
	}
	
	private PixelLocation getIntersection(
			PixelLocation mp, PixelDimension viewport,
			int edgeWidth, int edgeHeight) {
		
		// The first side hit wins. The segment runs from the current mouse position to the last
		// inner position.
		for (Direction dir : Direction.values()) {
			PixelLocation intersection = getIntersection(
					dir, mp, this.lastInsideMousePosition.getViewportLocation(),
					viewport, edgeWidth, edgeHeight);
			if (intersection != PixelLocation.NO_PIXEL_LOCATION) {
				return intersection;
			}
		}
		
		return PixelLocation.NO_PIXEL_LOCATION;
	}
	
	/**
	 * Each direction maps to one side of the inner rectangle, inset by the band width and height.
	 * UP, for example, runs from (w, h) to (viewportWidth - w, h).
	 */
	private static PixelLocation getIntersection(
			Direction direction,
			PixelLocation m1, PixelLocation m2,
			PixelDimension viewport,
			int edgeWidth, int edgeHeight) {
		
		switch (direction) {
		case UP:
			return getIntersection(m1, m2,
					edgeWidth, edgeHeight, viewport.getWidth() - edgeWidth, edgeHeight);
		case DOWN:
			return getIntersection(m1, m2,
					edgeWidth, viewport.getHeight() - edgeHeight,
					viewport.getWidth() - edgeWidth, viewport.getHeight() - edgeHeight);
		case LEFT:
			return getIntersection(m1, m2,
					edgeWidth, edgeHeight, edgeWidth, viewport.getHeight() - edgeHeight);
		case RIGHT:
			return getIntersection(m1, m2,
					viewport.getWidth() - edgeWidth, edgeHeight,
					viewport.getWidth() - edgeWidth, viewport.getHeight() - edgeHeight);
		default:
			return PixelLocation.NO_PIXEL_LOCATION;
		}
	}
	
	/*
	 * intersection point of the segment m1-m2 with the segment (x1,y1)-(x2,y2),
	 * or NO_PIXEL_LOCATION if they do not intersect.
	 */
	private static PixelLocation getIntersection(
			PixelLocation m1, PixelLocation m2,
			int x1, int y1, int x2, int y2) {
		
		// Both segments are written as lines a·x + b·y + c = 0.
		int a2 = y2 - y1;
		int b2 = x1 - x2;
		int c2 = x2 * y1 - x1 * y2;
		int a1 = m2.getY() - m1.getY();
		int b1 = m1.getX() - m2.getX();
		int c1 = m2.getX() * m1.getY() - m1.getX() * m2.getY();
		
		// This is the determinant; zero means parallel or degenerate lines. It is a double so the
		// divisions below are not integer divisions.
		double parallel = a1 * b2 - a2 * b1;
		
		if (parallel != 0d) {
			// Cramer's rule, rounded to the nearest pixel. With m1 = (20,100), m2 = (100,100) and
			// the left side (50,50)-(50,350), the determinant is 24000, giving x = 1200000/24000 =
			// 50 and y = 2400000/24000 = 100.
			int x = (int) Math.round((b1 * c2 - b2 * c1) / parallel);
			int y = (int) Math.round((a2 * c1 - a1 * c2) / parallel);
			
			// The bounding-box checks keep the result on both finite segments rather than on the
			// infinite lines.
			if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2) &&
					y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
				if (x >= Math.min(m1.getX(), m2.getX()) && x <= Math.max(m1.getX(), m2.getX()) &&
						y >= Math.min(m1.getY(), m2.getY()) && y <= Math.max(m1.getY(), m2.getY())) {
					return new PixelLocation(x, y);
				}
			}
		}
		
		return PixelLocation.NO_PIXEL_LOCATION;
	}
	
	static int getHotEdgeWidth(PixelDimension viewportSize) {
		// The band is one fifth of the size, capped at 50. A 200 px width gives 40; 500 gives 50.
		return Math.min(viewportSize.getWidth() / 5, MAX_HOT_EDGE_WIDTH);
	}
	
	static int getHotEdgeHeight(PixelDimension viewportSize) {
		return Math.min(viewportSize.getHeight() / 5, MAX_HOT_EDGE_WIDTH);
	}

}
