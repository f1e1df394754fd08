package com.quatetix.mscope.viewer.common.selection.fixedsquare;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.observer.AbstractSingleParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.selection.MutableRegionSelection;
import com.quatetix.mscope.viewer.common.selection.RegionSelection;

/**
 * Implements the interface for square selections, as well as
 * all required listeners for image properties etc.
 */
class FixedSquareSelectionImpl
		extends AbstractSingleParameterObservable<RegionSelection, RelativeArea>
		implements MutableRegionSelection, ProviderObserver<PaintedImagePosition>, Destroyable {

	/**
	 * The size of the square we are drawing.
	 */
	private final PixelDimension size;

	/**
	 * The provider for the image coordinates so we can know how to paint our square.
	 */
	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	/**
	 * The location of the square.
	 */
	private RelativeLocation location = RelativeLocation.NO_RELATIVE_LOCATION;

	/**
	 * The mutable status of this square. Initially it is possible to move the square.
	 * Finishing the selection turns it immutable.
	 */
	private boolean isFinished = false;

	/**
	 * Creates a new instance that uses the provided provider of image position
	 * to paint the square. It will listen to the provider to update the rendering
	 * of the square.
	 *
	 * @param size
	 * 		the size of the square we are drawing.
	 * @param imagePositionProvider
	 * 		the position provider from which we can get the image position to
	 * 		make our observing component aware of changes in the image positioning.
	 */
	FixedSquareSelectionImpl(final PixelDimension size, final ObservableProvider<PaintedImagePosition> imagePositionProvider) {
		this.size = size;
		this.imagePositionProvider = imagePositionProvider;

		// Position changes re-notify this selection's observers (see observableUpdate); destroy()
		// unregisters again.
		imagePositionProvider.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			// The removal sits in try so that super.destroy() still runs if it throws.
			imagePositionProvider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	/**
	 * Starts a new selection at the provided relative bounding box coordinates. If no
	 * area was selected before, this initiates the selection, otherwise it replaces
	 * the currently selected
	 * area already.
	 *
	 * @param location
	 * 		the relative position within the bounding box at which the selection is
	 * 		to start.
	 */
	public void startAt(final RelativeLocation location) {
		// Starting only sets the location. The square's pixel size is the one given at
		// construction and never changes.
		this.location = location;

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	/**
	 * Moves the square to the provided location.
	 *
	 * @param location
	 * 		the location within the bounding box to which the selection is
	 * 		to be updated.
	 */
	public void updateWith(final RelativeLocation location) {
		this.location = location;

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	/**
	 * Finishes the selection which means our square is no longer moveable and
	 * wont be until {@link #reset()} is called
	 */
	public void finish() {
		// The location is kept, so the square stays selected and visible. isSelectionOngoing()
		// returns false from here on.
		isFinished = true;

		notifyObservers(this, getSelectedAreaInBoundingBox());
	}

	/**
	 * Resets the selection.
	 */
	public void reset() {
		// The sentinel location makes hasSelection() false and getSelectedAreaInBoundingBox()
		// return the empty area.
		location = RelativeLocation.NO_RELATIVE_LOCATION;
		isFinished = false;

		notifyObservers(this, RelativeArea.EMPTY_RELATIVE_AREA);
	}

	/**
	 * Returns the currently selected area in relative bounding box coordinates.
	 * This method returns {@link RelativeArea#EMPTY_RELATIVE_AREA} if no area is selected.
	 *
	 * @return the currently selected area in relative bounding box coordinates, constrained
	 * to the bounding box.
	 */
	public RelativeArea getSelectedAreaInBoundingBox() {

		// The location is compared by identity with the sentinel. The relative area is built from
		// the fixed pixel size and the current canvas size, so resizing the canvas changes the
		// relative extent while the pixel size stays the same. constrain() keeps it inside the
		// bounding box. The provider must hold a value whenever a location is set.
		if (location != RelativeLocation.NO_RELATIVE_LOCATION) {
			return new RelativeArea(location, size, imagePositionProvider.getValue().getCanvasSize()).constrain();
		} else {
			return RelativeArea.EMPTY_RELATIVE_AREA;
		}
	}

	/**
	 * Returns {@code true} if there is currently an area selected or {@code false} otherwise.
	 * <p/>
	 * If this method returns true, the results of calling {@link #getSelectedAreaInBoundingBox} are usable,
	 * otherwise that method returns {@link RelativeArea#EMPTY_RELATIVE_AREA}.
	 *
	 * @return {@code true} for a valid selected area, or {@code false} otherwise.
	 */
	public boolean hasSelection() {
		// This ignores isFinished: a finished square still counts as a selection.
		return location != RelativeLocation.NO_RELATIVE_LOCATION;
	}

	/**
	 * Returns {@code true} if right now a selection is ongoing, which is the case while
	 * a square is placed and not yet finished.
	 *
	 * @return {@code true} if the selection is actually being performed right now, or {@code false}
	 * otherwise.
	 */
	public boolean isSelectionOngoing() {
		return hasSelection() && !isFinished;
	}

	/**
	 * return {@code true} if this Selection is immutable, meaning it cannont
	 * be interactively moved
	 * @return {@code true} if the selection is finished, {@code false} otherwise.
	 */
	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * Observes the current {@link ObservableProvider} instance, which notifies this object
	 * whenever its data changed.
	 * <p/>
	 * This method is called on the UI thread to allow UI updates as direct reaction
	 * to the new parameter.
	 *
	 * @param observable
	 * 		the observable that is observed by this observer, and which sends the update.
	 * @param parameter
	 * 		the new image position.
	 */
	public void observableUpdate(final ObservableProvider<PaintedImagePosition> observable, final PaintedImagePosition parameter) {
		// The parameter is not used. The area is recomputed against the provider's current canvas
		// size; with no location, observers receive the empty area.
		notifyObservers(this, getSelectedAreaInBoundingBox());
	}
}
