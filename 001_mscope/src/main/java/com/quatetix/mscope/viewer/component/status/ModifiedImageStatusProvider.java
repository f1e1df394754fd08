/*
 * Computes a Boolean flag that is true when a slide is shown and any of these holds: its model
 * marks the image as modified, the painted position is rotated, or a layer segment is non-native
 * or scaled. Updates from either provider recompute the flag, and observers are told only when it
 * flips. The constructor computes it once so the first value reflects the current state.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

public class ModifiedImageStatusProvider extends AbstractObservableProvider<Boolean>
{
	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

	/**
	 * Cached result returned by getValue; it starts FALSE, so construction notifies only if the
	 * image is already modified.
	 */
	private volatile Boolean modified = Boolean.FALSE;

	public ModifiedImageStatusProvider(ObservableProvider<PaintedImagePosition> imagePositionProvider,
			ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
	{
		this.imagePositionProvider = imagePositionProvider;
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		this.imagePositionProvider.addObserver(this.imagePositionObserver);
		this.mediaDescriptionProvider.addObserver(this.mediaDescriptionObserver);
		this.updateModifiedImageState();
	}

	@Override
	public void destroy()
	{
		try
		{
			this.imagePositionProvider.removeObserver(this.imagePositionObserver);
			this.imagePositionObserver = null;
			this.mediaDescriptionProvider.removeObserver(this.mediaDescriptionObserver);
			this.mediaDescriptionObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public Boolean getValue()
	{
		return this.modified;
	}

	private void updateModifiedImageState()
	{
		DisplayedSlideDescription mediaDescription = this.mediaDescriptionProvider.getValue();
		PaintedImagePosition paintedImagePosition = this.imagePositionProvider.getValue();

		boolean newModified = false;
		if (mediaDescription != DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION &&
				paintedImagePosition != PaintedImagePosition.NO_PAINTED_IMAGE_POSITION)
		{
			// Reads the provider again rather than using mediaDescription; the checks stop at the
			// first condition found true.
			newModified = this.mediaDescriptionProvider.getValue().getSlideModel().isModifiedImage();

			if (!newModified)
			{
				newModified = paintedImagePosition.getRotation() != Rotation.NO_ROTATION;

				if (!newModified)
				{
					for (VirtualSegment segment : paintedImagePosition.getLayer().getSegments())
					{
						// A segment counts as modified if its physical layer is not native or its
						// scaling factor is anything other than exactly 1, e.g. 0.5 or 2.
						if (!segment.getPhysicalLayer().isNativeLayer() || segment.getScalingFactor() != 1)
						{
							newModified = true;
							break;
						}
					}
				}
			}
		}

		// Comparing with the stored value means repeated updates with the same result send no
		// notification; the assignment autoboxes to Boolean.TRUE or Boolean.FALSE.
		if (this.modified.booleanValue() != newModified)
		{
			this.modified = newModified;
			this.valueChanged();
		}
	}

	private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>()
	{
		@Override
		public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter)
		{
			ModifiedImageStatusProvider.this.updateModifiedImageState();
		}
	};

	private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>()
	{
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter)
		{
			ModifiedImageStatusProvider.this.updateModifiedImageState();
		}
	};
}
