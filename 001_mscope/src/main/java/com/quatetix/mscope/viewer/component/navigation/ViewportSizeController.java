/*
 * Recomputes and applies the viewport size when the requested viewport size, the available pixel
 * budget or the displayed media changes. All three observers call update, which reads the current
 * values from the providers, caps the pixel count to the budget and executes the setter action in
 * the "user" context. Capping follows the aspect ratio of the media's bottom magnification layer.
 * Once a size has been applied, a partly collapsed viewport is ignored. destroy detaches the three
 * observers.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class ViewportSizeController implements Destroyable {
	
	private final ObservableProvider<PixelDimension> viewportSizeProvider;
	private final ObservableProvider<Long> availablePixelsProvider;
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
	private final ActionNGWithParam<PixelDimension> viewportSetter;
	/**
	 * True until the first applied size, so the very first viewport size goes through even when it
	 * is partly collapsed.
	 */
	private boolean noSizeSet = true;

	public ViewportSizeController(ObservableProvider<PixelDimension> viewportSizeProvider,
					              ObservableProvider<Long> availablePixelsProvider,
					              ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
					              ActionNGWithParam<PixelDimension> viewportSetter) {
		super();
		this.viewportSizeProvider = viewportSizeProvider;
		this.availablePixelsProvider = availablePixelsProvider;
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		this.viewportSetter = viewportSetter;
		this.viewportSizeProvider.addObserver(viewportSizeObserver);
		this.availablePixelsProvider.addObserver(availablePixelsObserver);
		this.mediaDescriptionProvider.addObserver(mediaObserver);
	}

	@Override
	public void destroy() {
		this.viewportSizeProvider.removeObserver(viewportSizeObserver);
		this.viewportSizeObserver = null;
		this.availablePixelsProvider.removeObserver(availablePixelsObserver);
		this.availablePixelsObserver = null;
		this.mediaDescriptionProvider.removeObserver(mediaObserver);
		this.mediaObserver = null;
	}
	
	private PixelDimension validateMaximumSize(PixelDimension viewportDimension) {
		final long pixelsAvailable = availablePixelsProvider.getValue();
		final int pixelsRequired = viewportDimension.getWidth()*viewportDimension.getHeight();
		// For example, 2000x1000 needs 2,000,000 pixels; against a budget of 1,000,000 it is
		// recalculated, while a count equal to the budget passes unchanged.
		if (pixelsRequired > pixelsAvailable) {
			return calculateMaximumSize(viewportDimension, pixelsAvailable);
		} else {
			return viewportDimension;
		}
	}

	
	private PixelDimension calculateMaximumSize(PixelDimension viewportDimension, long availablePixels) {
		// The aspect ratio comes from the bottom magnification layer of the displayed media, so a
		// media description must be available here.
		PixelDimension size = mediaDescriptionProvider.getValue().getVirtualImage().getBottomMagnificationLevel().getLayerSize();
		int width = size.getWidth();
		int height = size.getHeight();
		double factor = (double)height/width;
		// Solves w*h = budget with h/w = factor. For a 4000x2000 layer (factor 0.5) and a budget
		// of 1,000,000, width is sqrt(2,000,000), about 1414.2, and height about 707.1.
		double maxPropWidth = Math.sqrt(availablePixels/factor);
		double maxPropHeight = availablePixels/maxPropWidth;
		// If the proportional width overshoots the viewport while the height undershoots it, the
		// width is pinned to the viewport and the whole budget goes to height. For example,
		// viewport 1000x1500 with 1414x707 gives 1000x1000.
		if ((maxPropWidth > viewportDimension.getWidth()) && (maxPropHeight < viewportDimension.getHeight())) {
			maxPropWidth = viewportDimension.getWidth();
			maxPropHeight = availablePixels/maxPropWidth;
		} else if ((maxPropHeight > viewportDimension.getHeight()) && (maxPropWidth < viewportDimension.getWidth())) {
			maxPropHeight = viewportDimension.getHeight();
			maxPropWidth = availablePixels/maxPropHeight;
		}
		// Truncates to whole pixels and keeps each side at least 1. For example, a zero budget
		// yields a NaN height whose int cast is 0, which becomes 1.
		return new PixelDimension(Math.max((int)maxPropWidth, 1), Math.max((int)maxPropHeight, 1));
	}
	
	private void update() {
		PixelDimension viewportSize = viewportSizeProvider.getValue();
		//do not set size if collapsed and size was already set.
		if (noSizeSet || !viewportSize.isPartlyCollapsed()) {
			PixelDimension viewportDimension = validateMaximumSize(viewportSize); 
			// The flag is cleared only after execute returns, so if the action throws, the next
			// update is still treated as the first.
			viewportSetter.execute(viewportDimension, "user");
			noSizeSet = false;
		}		
	}
	
	/**
	 * The passed value is ignored; update rereads the provider so all three inputs are current
	 * together.
	 */
	private ProviderObserver<PixelDimension> viewportSizeObserver =	new ProviderObserver<PixelDimension>() {
			
			@Override
			public void observableUpdate(ObservableProvider<PixelDimension> observable, PixelDimension parameter) {
				//update the size.
				update();
			}
		};
	private ProviderObserver<Long> availablePixelsObserver = new ProviderObserver<Long>() {
		
		@Override
		public void observableUpdate(ObservableProvider<Long> observable, Long parameter) {
			update();
		}
	};

	private ProviderObserver<DisplayedSlideDescription> mediaObserver = new ProviderObserver<DisplayedSlideDescription>() {
		
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
				DisplayedSlideDescription parameter) {
			update();
		}
	};

}
