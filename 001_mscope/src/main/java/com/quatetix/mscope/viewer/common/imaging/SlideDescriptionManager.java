/*
 * Keeps one observable slide description per media reference and fills it in as the slide model
 * arrives. createEntity checks that the reference names media in the current viewer media set,
 * picks the first slide model producer that accepts it, and creates an entity whose provider
 * starts in the REQUESTED state. The entity registers itself as the result and failure handler.
 * The provider later switches to an AVAILABLE description holding the slide model, or to a FAILED
 * one.
 */
package com.quatetix.mscope.viewer.common.imaging;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.manager.AbstractSimpleManager;
import com.quatetix.mscope.common.manager.AbstractSingularSimpleCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ManageableObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelProducer;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.util.Arrays;

/**
 * Manager for slide descriptions. A slide description is abstracted from the actual and possible responses to
 * a request for virtual microscopy information that access the <em>DMD</em> and
 * <em>JDGS</em>.
 */
public class SlideDescriptionManager extends AbstractSimpleManager<MediaReference, ManageableObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>> { 
	/**
	 * Producers are tried in the order given; Arrays.asList wraps the array without copying it.
	 */
	public SlideDescriptionManager(final Provider<ViewerMediaSet> viewerMediaSetProvider, final SlideModelProducer... slideModelProducers) {
		this.viewerMediaSetProvider = viewerMediaSetProvider;
		this.slideModelProducers = Arrays.asList(slideModelProducers);
	}

	@Override
	protected boolean isInstanceOfEntity(final ObservableProvider<DisplayedSlideDescription> entityInstance,
			final ManageableObservableProvider<DisplayedSlideDescription> entity) {
		// Matching is by identity: an instance belongs to an entity only if it is that very
		// provider object.
		return entityInstance == entity;
	}

	@Override
	public ManagedEntity<MediaReference, ManageableObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>> createEntity(final MediaReference requestedEntityIdentifier) {
		final Media media = viewerMediaSetProvider.getValue().getMedia(
				requestedEntityIdentifier.getGlobalMediaIdentifier());
		// A reference whose global media identifier is unknown to the media set is rejected before
		// any producer is asked.
		if (media == Media.NO_MEDIA) {
			throw new IllegalArgumentException("Unknown media: " + requestedEntityIdentifier);
		}
		for (final SlideModelProducer slideModelProducer : slideModelProducers) {
			if (slideModelProducer.canProduceSlideModelFor(requestedEntityIdentifier)) {
				return new DmdProviderEntity(requestedEntityIdentifier, slideModelProducer, media);
			}
		}
		// Reached when no producer accepts the reference, for example a URL scheme that none of
		// them handles.
		throw new IllegalArgumentException("No suitable slide model producer found for " + requestedEntityIdentifier.getMediaURL());
	}

	@Override
	protected void handleUnusedEntity(final ManagedEntity<MediaReference, ManageableObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>> entity) {
        // Unused entities are intentionally left as they are
	}

    /**
     * Owns the settable provider for one reference and acts as the producer's result and failure
     * handler, replacing the provider's value when the outcome arrives.
     */
    private static class DmdProviderEntity extends AbstractSingularSimpleCountedManagedEntity<MediaReference, ObservableProvider<DisplayedSlideDescription>, ManageableObservableProvider<DisplayedSlideDescription>> implements ManagedEntity<MediaReference, ManageableObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>, ObservableProvider<DisplayedSlideDescription>>, ResultHandler<SlideModel>, FailureHandler {

        private DmdProviderEntity(final MediaReference requestEntityIdentifier,
                                  final SlideModelProducer slideModelProducer,
                                  final Media media) {
            super(requestEntityIdentifier);
            // The provider must exist before produceSlideModel is called, because a producer may
            // report its result or failure through this object before the constructor returns.
            this.settableObservable = new SettableObservableProviderImpl<DisplayedSlideDescription>(
                    new InitialDisplayedMediaDescriptionImpl(requestEntityIdentifier, media));
            slideModelProducer.produceSlideModel(
                    requestEntityIdentifier, this, this);
        }

        public ManageableObservableProvider<DisplayedSlideDescription> getEntity() {
            return settableObservable;
        }

        public void destroy() {
            settableObservable.destroy();
        }

        public void handleResult(final SlideModel result) {
            // The media is carried over from the current value, while the slide media reference
            // now comes from the slide model itself.
            settableObservable.setValue(new CompleteDisplayedMediaDescriptionImpl(result, settableObservable.getValue().getMedia()));
        }

        public void handleFailure(final ProcessExecutable executable, final Exception e) {
            // Reference and media are copied from the current value, so the failed description
            // still identifies the requested slide.
            settableObservable.setValue(new FailedDisplayedMediaDescriptionImpl(settableObservable.getValue().getSlideMediaReference(), settableObservable.getValue().getMedia()));
        }

        private final SettableObservableProviderImpl<DisplayedSlideDescription> settableObservable;
    }

    /**
     * Description shown while the slide model is pending: it has no slide model and reports the
     * empty default virtual image.
     */
    private static class InitialDisplayedMediaDescriptionImpl implements DisplayedSlideDescription {

        private InitialDisplayedMediaDescriptionImpl(final MediaReference mediaReference,
                                                     final Media media) {
            this.mediaReference = mediaReference;
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }

        public MediaReference getSlideMediaReference() {
            return mediaReference;
        }

        public SlideModel getSlideModel() {
            return SlideModel.NO_SLIDE_MODEL;
        }

        public ClientVirtualImage getVirtualImage() {
            return VirtualImageBuilder.EMPTY_DEFAULT_IMAGE;
        }

        public MediaState getState() {
            return MediaState.REQUESTED;
        }

        private final MediaReference mediaReference;
        private final Media media;
    }

    /**
     * Description built from a downloaded slide model; its reference and virtual image are both
     * read from that model.
     */
    private static class CompleteDisplayedMediaDescriptionImpl implements DisplayedSlideDescription {

        private CompleteDisplayedMediaDescriptionImpl(final SlideModel slideModel,
                                                      final Media media) {
            this.slideModel = slideModel;
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }

        public MediaReference getSlideMediaReference() {
            return slideModel.getMediaReference();
        }

        public SlideModel getSlideModel() {
            return slideModel;
        }

        public ClientVirtualImage getVirtualImage() {
            return slideModel.getVirtualImage();
        }

        public MediaState getState() {
            return MediaState.AVAILABLE;
        }

        private final SlideModel slideModel;
        private final Media media;
    }
    /**
     * Identical to the pending description, with no slide model and an empty image, except that
     * its state is FAILED.
     */
    private static class FailedDisplayedMediaDescriptionImpl extends InitialDisplayedMediaDescriptionImpl {

        private FailedDisplayedMediaDescriptionImpl(final MediaReference mediaReference,
                                                    final Media media) {
            super(mediaReference, media);
        }

        public MediaState getState() {
            return MediaState.FAILED;
        }
    }

	/**
	 * Consulted on every createEntity call, so the lookup uses whichever media set it supplies at
	 * that moment.
	 */
	private final Provider<ViewerMediaSet> viewerMediaSetProvider;
	/**
	 * Fixed list of producers in the order passed to the constructor; createEntity scans it from
	 * front to back.
	 */
	private final Iterable<SlideModelProducer> slideModelProducers;
}
