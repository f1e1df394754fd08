/*
 * Vetoes the image extraction action unless three things hold: a media highlight client exists,
 * the displayed slide's model supports image extraction, and the configuration enables media
 * generation. It registers itself on the displayed-slide provider when built and tells its own
 * observers about every slide change, so the action's state is asked again. destroy detaches it
 * from the provider.
 */
package com.quatetix.mscope.viewer.component.export.extraction;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;

/**
 * An {@link ActionNGVetoer} that vetoes the image_extraction if the given {@link MediaHighlightApi}
 * is {@code null}, if the slide currently being displayed does not support image extraction
 * or if media generation is disabled in the configuration.
 */
class ImageExtractionActionVetoer extends AbstractActionNGVetoer implements ProviderObserver<DisplayedSlideDescription>, Destroyable {
	/**
	 * May be null; a null client vetoes every query before the slide or configuration is read.
	 */
	private final MediaHighlightApi mediaHighlightApi;
	private final ObservableProvider<DisplayedSlideDescription> displayedMediaIdentifierProvider;
	private final BasicConfiguration configuration;

	ImageExtractionActionVetoer(MediaHighlightApi mediaHighlightApi, ObservableProvider<DisplayedSlideDescription> displayedMediaIdentifierProvider, BasicConfiguration configuration) {
		this.mediaHighlightApi = mediaHighlightApi;
		this.displayedMediaIdentifierProvider = displayedMediaIdentifierProvider;
		this.configuration = configuration;
		// Registration happens here, so slide updates reach this vetoer as soon as it is built;
		// destroy is the only place it is undone.
		displayedMediaIdentifierProvider.addObserver(this);
	}

	@Override
	public void destroy() {
		// The finally block makes the superclass cleanup run even if removing the observer throws.
		try {
			displayedMediaIdentifierProvider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
		// The result is computed on each query rather than cached, so it reflects the slide shown
		// now. Only slide changes cause observers to be notified.
		return mediaHighlightApi == null
			|| !displayedMediaIdentifierProvider.getValue().getSlideModel().isImageExtractionSupported()
			|| !configuration.isMediaGenerationEnabled();
	}

	@Override
	public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
		// The new slide is ignored here; observers are only told the veto may have changed and
		// must call isVetoingAction again to learn the result.
		notifyObservers();
	}
}
