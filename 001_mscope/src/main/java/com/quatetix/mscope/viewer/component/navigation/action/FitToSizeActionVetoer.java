/*
 * Vetoes fit-to-size actions while the shown image's reference size is smaller than the viewport
 * in both width and height. It reports ready only when a real image is shown and the viewport is
 * not partly collapsed. It observes the slide-description and viewport-size providers and
 * recomputes both flags on each change. It notifies its own observers only when a flag actually
 * changes. destroy unregisters both provider observers.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

class FitToSizeActionVetoer extends AbstractActionNGVetoer
{
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
	private final ObservableProvider<PixelDimension> viewportSizeProvider;
	/**
	 * Both flags start false. The constructor's update() notifies only if at least one of them
	 * becomes true.
	 */
	private boolean isReady;
	private boolean isEnabled;
	
	FitToSizeActionVetoer(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
			ObservableProvider<PixelDimension> viewportSizeProvider)
	{
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		this.viewportSizeProvider = viewportSizeProvider;
		
		// The observer fields below are instance initializers, so they are already set when the
		// constructor body runs here.
		mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
		viewportSizeProvider.addObserver(viewportObserver);
		
		// Computes the initial state from the providers' current values.
		update();
	}
	
	@Override
	public void destroy()
	{
		try
		{
			mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
			// Cleared after removal so the vetoer no longer holds the observer.
			mediaDescriptionObserver = null;
			viewportSizeProvider.removeObserver(viewportObserver);
			viewportObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}
	

	@Override
	public boolean isReady()
	{
		return isReady;
	}

	@Override
	protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
	{
		// Ignores the identifier and context, so one flag decides for every action this vetoer
		// guards.
		return !isEnabled;
	}
	
	private boolean isReady(ClientVirtualImage image, PixelDimension viewportDimension)
	{
		// An identity check against the EMPTY_DEFAULT_IMAGE sentinel, not an equals comparison.
		return image != VirtualImageBuilder.EMPTY_DEFAULT_IMAGE && !viewportDimension.isPartlyCollapsed();
	}
	
	private boolean isEnabled(ClientVirtualImage image, PixelDimension viewportDimension)
	{
		// Disabled when the image's reference size is smaller than the viewport in both dimensions
		PixelDimension bottomLayerSize = image.getReferenceSize();
		
		// The comparisons are strict. For example, a 800x600 image in a 1024x768 viewport is
		// smaller on both axes, so it is disabled. A 1024x600 image is not smaller in width, so it
		// stays enabled.
		return !(bottomLayerSize.getWidth() < viewportDimension.getWidth() &&
				bottomLayerSize.getHeight() < viewportDimension.getHeight());
	}
	
	private void update()
	{
		// Reads the providers' current values rather than the observers' parameters, so both
		// triggers share one code path.
		ClientVirtualImage image = mediaDescriptionProvider.getValue().getVirtualImage();
		PixelDimension viewportDimension = viewportSizeProvider.getValue();
		
		boolean _isEnabled = isEnabled(image, viewportDimension);
		boolean _isReady = isReady(image, viewportDimension);
		
		// Skips notification when nothing changed, to avoid needless re-evaluation by observers.
		if (isEnabled != _isEnabled || isReady != _isReady)
		{
			isEnabled = _isEnabled;
			isReady = _isReady;
			
			notifyObservers();
		}
	}
	
	private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>()
	{
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter)
		{
			update();
		}
	};
	
	private ProviderObserver<PixelDimension> viewportObserver = new ProviderObserver<PixelDimension>()
	{
		@Override
		public void observableUpdate(ObservableProvider<PixelDimension> observable, PixelDimension parameter)
		{
			update();
		}
	};
}
