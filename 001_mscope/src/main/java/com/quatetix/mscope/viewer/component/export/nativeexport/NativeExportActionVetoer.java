package com.quatetix.mscope.viewer.component.export.nativeexport;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.PaintedImagePosition;

/**
 * An {@link ActionNGVetoer} implementation that vetoes the native_exports action when the displayed slide
 * does not support native export or the image is rotated.
 *
 */
class NativeExportActionVetoer extends AbstractActionNGVetoer implements Destroyable {

	private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;

	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	/**
	 * This is the cached result of updateVeto, read without locking. It is computed at construction
	 * and recomputed when either provider reports an update.
	 */
	private volatile boolean vetoed;

	/**
	 * Creates a new {@link NativeExportActionVetoer}.
	 *
	 * @param slideDescriptionProvider
	 *            The provider that will be used to access the information to determine if there should be a veto.
	 * @param imagePositionProvider
	 *            The provider that will be used to obtain the active image position
	 */
	NativeExportActionVetoer(ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider, ObservableProvider<PaintedImagePosition> imagePositionProvider) {
		this.slideDescriptionProvider = slideDescriptionProvider;
		this.imagePositionProvider = imagePositionProvider;
		// The observer fields are initialized before this constructor body runs, so they are
		// non-null here.
		slideDescriptionProvider.addObserver(displayedMediaProvider);
		imagePositionProvider.addObserver(imagePositionObserver);
		updateVeto();
	}

	@Override
	public void destroy() {
		try {
			imagePositionProvider.removeObserver(imagePositionObserver);
			imagePositionObserver = null;
			slideDescriptionProvider.removeObserver(displayedMediaProvider);
			displayedMediaProvider = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isVetoingAction(ActionIdentifier actionIdentifier, String actionContext) {
		return vetoed;
	}

	private void updateVeto() {
		boolean exportEnabled = slideDescriptionProvider.getValue().getSlideModel().isNativeExportSupported();
		boolean noRotation = imagePositionProvider.getValue().getRotation() == Rotation.NO_ROTATION;
		// Either condition alone vetoes. For example, a slide that supports native export but is
		// shown rotated is still vetoed.
		boolean _vetoed = !exportEnabled || !noRotation;
		// Observers are notified only when the result flips. Repeated updates with the same
		// outcome trigger no re-query.
		if (vetoed != _vetoed) {
			vetoed = _vetoed;
			notifyObservers();
		}
	}

	private ProviderObserver<DisplayedSlideDescription> displayedMediaProvider = new ProviderObserver<DisplayedSlideDescription>() {
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
			updateVeto();
		}
	};

	private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>() {
		@Override
		public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter) {
			updateVeto();
		}
	};
}
