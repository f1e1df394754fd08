package com.quatetix.mscope.viewer.common.selection.rectangle;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.observer.AbstractSingleParameterObservable;
import com.quatetix.mscope.viewer.common.selection.MutableRegionSelection;
import com.quatetix.mscope.viewer.common.selection.RegionSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionRule;

/**
 * Implements the interface for rectangular selections.
 */
class RectangleSelectionImpl extends AbstractSingleParameterObservable<RegionSelection, RelativeArea>
		implements MutableRegionSelection, Destroyable {
	//----------------------------------------------------- instance variables

	/**
	 * The rules to be applied to the selected rectangular area.
	 * <p/>
	 * This is not allowed to be modified after the object leaves its constructor.
	 */
	private final SelectionRule[] rules;

	/**
	 * The start point of the selection rectangle.
	 */
	private RelativeLocation startPoint = null;

	/**
	 * The end point of the selection rectangle.
	 */
	private RelativeLocation endPoint = null;

	/**
	 * Indicates whether at the current time there is still an ongoing selection
	 * process - assuming there is a {@link #startPoint} and {@link #endPoint}
	 * present, this field indicates whether or not the user is still drawing
	 * the rectangle or the rectangle is final.
	 */
	private boolean isSelectionOngoing = false;

	/**
	 * Whether or not the selection is finished right now.
	 */
	private boolean isFinished = false;

	//----------------------------------------------------------- constructors

	/**
	 * Creates a new instance that uses the provided selection rules to make the
	 * rectangle conform to given rules such as the aspect ratio.
	 *
	 * @param rules the rules that the selected areas must conform to.
	 */
	RectangleSelectionImpl(final SelectionRule... rules) {
		// The array is stored as given, not copied. A caller that passes an explicit array must
		// not change it afterwards.
		this.rules = rules;
	}

	//------------------------------------------ Destroyable (overridden method)

	/**
	 * Clears the selection state and releases the observers.
	 */
	@Override
	public void destroy() {
		try {
			// This clears the points without notifying observers; isFinished keeps its value.
			startPoint = null;
			endPoint = null;
			isSelectionOngoing = false;
		} finally {
			super.destroy();
		}
	}

	//----------------------------------------- MutableRegionSelection methods

	/**
	 * Resets the selection.
	 */
	public void reset() {
		// Every field goes back to its initial value, and observers are sent the shared empty
		// area.
		isFinished = false;
		isSelectionOngoing = false;
		startPoint = null;
		endPoint = null;

		notifyObservers(this, RelativeArea.EMPTY_RELATIVE_AREA);
	}

	/**
	 * Starts a new selection at the provided relative bounding box coordinates. If no
	 * area was selected before, this initiates the selection, otherwise it replaces
	 * the currently selected
	 * area already.
	 * <p/>
	 * The coordinates are constrained before being stored.
	 *
	 * @param relativeBoundingBoxLocation the relative position within the bounding box at which the selection is
	 *                                    to start.
	 */
	public void startAt(final RelativeLocation relativeBoundingBoxLocation) {
		// The start and end points are both set to the same constrained location. hasSelection()
		// stays false until updateWith moves the end, so observers get the empty area here.
		// isFinished is not changed.
		isSelectionOngoing = true;
		final RelativeLocation _relativeLocation = relativeBoundingBoxLocation.constrain();
		startPoint = _relativeLocation;
		endPoint = _relativeLocation;

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	/**
	 * Updates the end point of the current selection to the provided location.
	 * <p/>
	 * The coordinates are constrained before being stored.
	 *
	 * @param relativeBoundingBoxLocation the location within the bounding box to which the selection is
	 *                                    to be updated.
	 */
	public void updateWith(final RelativeLocation relativeBoundingBoxLocation) {
		// Only the end moves; the start point stays as the anchor of the drag.
		endPoint = relativeBoundingBoxLocation.constrain();

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	/**
	 * Finishes the selection.
	 *
	 */
	public void finish() {
		// The points are kept, so the final rectangle remains the selection.
		isSelectionOngoing = false;
		isFinished = true;

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	//--------------------------------------------- RegionSelection methods

	/**
	 * Returns {@code true} if there is currently an area selected or {@code false} otherwise.
	 * <p/>
	 * If this method returns true, the results of calling {@link #getSelectedAreaInBoundingBox} are usable,
	 * otherwise that method returns {@link RelativeArea#EMPTY_RELATIVE_AREA}.
	 *
	 * @return {@code true} for a valid selected area, or {@code false} otherwise.
	 */
	public boolean hasSelection() {
		// The fields are read once into locals, so the null checks and equals() all test the same
		// pair.
		final RelativeLocation _startPoint = startPoint;
		final RelativeLocation _endPoint = endPoint;

		// Equal points mean a zero-size rectangle, for example a press without a drag. That counts
		// as no selection.
		return _startPoint != null && _endPoint != null && !_startPoint.equals(_endPoint);
	}

	/**
	 * Returns {@code true} if right now a selection is ongoing. This is normally true in case
	 * somebody is interactively changing the region in e.g. a drag operation.
	 *
	 * @return {@code true} if the selection is actually being performed right now, or {@code false}
	 * otherwise.
	 */
	public boolean isSelectionOngoing() {
		return isSelectionOngoing;
	}

	/**
	 * Returns {@code true} if right now a selection is finished. This is normally true in case
	 * somebody is not any more interactively changing the region in e.g. a drag operation.
	 *
	 * @return {@code true} if the selection is currently not being performed, or {@code false}
	 * otherwise.
	 */
	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * Returns the currently selected area in relative bounding box coordinates, adjusted
	 * by all selection rules. This method returns {@link RelativeArea#EMPTY_RELATIVE_AREA}
	 * if no area is selected.
	 *
	 * @return the currently selected area in relative bounding box coordinates.
	 */
	public RelativeArea getSelectedAreaInBoundingBox() {
		final RelativeLocation _startPoint = startPoint;
		final RelativeLocation _endPoint = endPoint;

		if (hasSelection()) {
			// The rules run in array order, and each one gets the previous rule's result, so their
			// order matters. With no rules, the raw rectangle between the two points is returned.
			RelativeArea area = new RelativeArea(_startPoint, _endPoint);

			for (final SelectionRule rule : rules) {
				area = rule.adjustSelection(area);
			}

			return area;
		} else {
			return RelativeArea.EMPTY_RELATIVE_AREA;
		}
	}

	/**
	 * toString for this class.
	 * @return the toString
	 */
	public String toString() {
		return "RectangleSelectionImpl {startPoint: " + startPoint +
				", endPoint: " + endPoint +
				", isSelectionOngoing: " + isSelectionOngoing +
				", isFinished: " + isFinished +
				'}';
	}
}
