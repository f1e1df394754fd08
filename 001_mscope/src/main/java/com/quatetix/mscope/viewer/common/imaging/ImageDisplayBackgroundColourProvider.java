/*
 * Supplies the background colour for the image display: black when the current slide's media
 * format is DICOM, ignoring case, and null for any other format. It observes the slide description
 * provider and recomputes the colour on each update. destroy unregisters that observer before the
 * base class cleanup runs.
 */
package com.quatetix.mscope.viewer.common.imaging;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;

import java.awt.Color;

public class ImageDisplayBackgroundColourProvider extends AbstractObservableProvider<Color> {

	public ImageDisplayBackgroundColourProvider(final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider) {
		this.slideDescriptionProvider = slideDescriptionProvider;
		slideDescriptionProvider.addObserver(slideDescriptionObserver);
		// The observer field is already set by its initializer at this point. The initial colour
		// is computed from the provider's current value.
		updateColour();
	}
	
	@Override
	public void destroy() {
		// The finally block makes the base class destroy run even if removing the observer throws.
		try {
			slideDescriptionProvider.removeObserver(slideDescriptionObserver);
			slideDescriptionObserver = null;
		} finally {
			super.destroy();
		}
	}
	
	@Override
	public Color getValue() {
		return colour;
	}
	
	private void updateColour() {
		final SlideModel slideModel = slideDescriptionProvider.getValue().getSlideModel();
		// While no slide model is loaded, the previous colour is kept and valueChanged is not
		// called.
		if (slideModel != SlideModel.NO_SLIDE_MODEL) {
			final boolean isDicom = DICOM_FORMAT.equalsIgnoreCase(slideModel.getMediaFormat());
			colour = isDicom ? Color.BLACK : null;
			valueChanged();
		}
	}

	private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;
	Color colour = null;
	private ProviderObserver<DisplayedSlideDescription> slideDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {
		public void observableUpdate(final ObservableProvider<DisplayedSlideDescription> observableProvider,
									 final DisplayedSlideDescription displayedSlideDescription) {
			updateColour();
		}
		
	};
	
	private static final String DICOM_FORMAT = "DICOM";
}
