/*
 * Keeps one image producer that matches the slide in the current reference and asks it for an
 * image whenever the requested position or the image selection changes. A change of reference goes
 * through reset, which keeps the producer if the media reference is the same and otherwise
 * destroys it and builds a new one. The image box and the progress provider handed out are
 * proxies, so callers keep the same objects while producers are swapped behind them. Events from
 * the producer are passed on to this object's observers, with this object as the source.
 */
package com.quatetix.mscope.viewer.common.imaging.rip2view.util;

import com.quatetix.mscope.common.observer.AbstractSingleParameterObservable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxProxy;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ExplicitImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;

public class ImageProductionWrapper extends AbstractSingleParameterObservable<ImageProducer, ImageProductionEvent>
		implements ImageProducer, Retryable {
	private final ObservableProvider<DisplayedSlideDescription> referenceProvider;
	private final ObservableProvider<RequestedImagePosition> navigationModel;
	private final ObservableProvider<ImageSelection> imageSelectionProvider;
	private final ImageProducerFactory imageProducerFactory;
	
	/**
	 * Starts on the NO_IMAGE_BOX placeholder and falls back to it whenever no producer is set up,
	 * so getImageBox never returns null.
	 */
	private final TaggedImageBoxProxy<PaintedImagePosition> imageBoxProxy = new TaggedImageBoxProxy<PaintedImagePosition>(
			ImageProducer.NO_IMAGE_BOX);
	private final ObservableProviderProxyImpl<ProgressionStatus> progressiveProxy = new ObservableProviderProxyImpl<ProgressionStatus>(
			ProgressionStatus.NO_PROGRESSION_STATUS);
	/**
	 * Set only by setupImageProducer and cleared by reset; it is null while the reference has no
	 * slide model.
	 */
	private ManageableImageProducer imageProducer;


	public ImageProductionWrapper(ObservableProvider<DisplayedSlideDescription> referenceProvider,
			final ObservableProvider<RequestedImagePosition> navigationModel,
			ObservableProvider<ImageSelection> imageSelectionProvider,
			ImageProducerFactory imageProducerFactory) {
		this.referenceProvider = referenceProvider;
		this.navigationModel = navigationModel;
		this.imageSelectionProvider = imageSelectionProvider;
		this.imageProducerFactory = imageProducerFactory;
		
		// The observer fields are declared further down but have initializers, which run before
		// this constructor body, so they are not null here.
		navigationModel.addObserver(navigationModelObserver);
		imageSelectionProvider.addObserver(imageSelectionObserver);
		referenceProvider.addObserver(referenceObserver);
		// Builds the first producer from the reference value that is current at construction time.
		reset();
	}


	@Override
	public void destroy() {
		// The reference observer is removed first so that no further reference change reaches
		// reset during teardown.
		referenceProvider.removeObserver(referenceObserver);
		referenceObserver = null;
		ManageableImageProducer _imageProducer = imageProducer;
		if (_imageProducer != null)
			_imageProducer.destroy();
		navigationModel.removeObserver(navigationModelObserver);
		navigationModelObserver = null;
		imageSelectionProvider.removeObserver(imageSelectionObserver);
		imageSelectionObserver = null;
		imageBoxProxy.destroy();
		progressiveProxy.destroy();
	} // end of destroy()


	public TaggedImageBox<PaintedImagePosition> getImageBox() {
		return imageBoxProxy;
	}

	public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
		return progressiveProxy;
	}


	public void startDragging() {
		ExplicitImageProducer _imageProducer = imageProducer;
		if (_imageProducer != null)
			_imageProducer.startDragging();
	}

	public void endDragging() {
		ExplicitImageProducer _imageProducer = imageProducer;
		if (_imageProducer != null)
			_imageProducer.endDragging();
	}


	/**
	 * The image box and progress proxies are pointed at the new producer before it is stored and
	 * asked for its first image.
	 */
	private void setupImageProducer(DisplayedSlideDescription reference) {
		final ManageableImageProducer _imageProducer = imageProducerFactory.createImageProducer(
				reference.getSlideModel(), ImageProducerContextBuilderFlag.CONTINUOUS);
		imageBoxProxy.setDelegate(_imageProducer.getImageBox());
		progressiveProxy.setProxiedValue(_imageProducer.getDataAcquisitionProgressionProvider());
		// The listener keeps the producer it was made for rather than reading the field, so it
		// always refers to that same producer.
		_imageProducer.addObserver(new SingleParameterObserver<ImageProducer, ImageProductionEvent>() {
			@Override
			public void observableUpdate(ImageProducer observable, ImageProductionEvent parameter) {
				switch (parameter.getEventType()) {
					case READY_FOR_PRODUCTION:
						// A producer that becomes ready is sent the current request at once,
						// without waiting for a navigation or selection change.
						handleReadyForProductionEvent(_imageProducer);
						break;
					default:
						break;
				}
				// Every event, READY_FOR_PRODUCTION included, is sent on with this wrapper as the
				// source.
				notifyObservers(ImageProductionWrapper.this, parameter);
			}
		});
		imageProducer = _imageProducer;
		updateImage();
	}

	protected void handleReadyForProductionEvent(ManageableImageProducer imageProducer) {
		updateImage();
	}


	/**
	 * Sends the current position and selection again without rebuilding the producer.
	 */
	public void retry() {
		updateImage();
	}


	public void updateImage() {
		// The field is read once into a local, so the null check and the call use the same
		// producer.
		ManageableImageProducer _imageProducer = imageProducer;
		RequestedImagePosition request = navigationModel.getValue();
		// Nothing is produced when there is no producer or when the viewport is collapsed, for
		// example zero width before layout.
		if (_imageProducer != null && !request.getViewportSize().isCollapsed())
			_imageProducer.produceImage(request, imageSelectionProvider.getValue());
	}


	private void reset() {
		DisplayedSlideDescription reference = referenceProvider.getValue();
		// If the new reference points to the same media as the live producer, the producer and its
		// state are kept.
		if (imageProducer != null && ObjectUtil.isEqual(
				reference.getSlideMediaReference(), imageProducer.getMediaReference()))
			return;
		if (imageProducer != null) {
			imageProducer.destroy();
			imageProducer = null;
			// The proxies go back to their placeholders before any new producer exists, so readers
			// never see the destroyed one.
			imageBoxProxy.setDelegate(ImageProducer.NO_IMAGE_BOX);
			progressiveProxy.setProxiedValue(ProgressionProvider.NO_PROGRESSION_PROVIDER);
		}
		// With NO_SLIDE_MODEL, imageProducer stays null and updateImage does nothing until a real
		// slide arrives.
		if (reference.getSlideModel() != SlideModel.NO_SLIDE_MODEL)
			setupImageProducer(reference);
	}


	private ProviderObserver<DisplayedSlideDescription> referenceObserver = new ProviderObserver<DisplayedSlideDescription>() {
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
				DisplayedSlideDescription parameter) {
			reset();
		}
	};
	private ProviderObserver<RequestedImagePosition> navigationModelObserver = new ProviderObserver<RequestedImagePosition>() {
		@Override
		public void observableUpdate(ObservableProvider<RequestedImagePosition> observable,
				RequestedImagePosition parameter) {
			updateImage();
		}
	};
	private ProviderObserver<ImageSelection> imageSelectionObserver = new ProviderObserver<ImageSelection>() {
		@Override
		public void observableUpdate(ObservableProvider<ImageSelection> observable, ImageSelection parameter) {
			updateImage();
		}
	};
}
