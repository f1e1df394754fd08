package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

/**
 * Handles loading of new images. Switches the media and the displayed slide description
 * together, checking the previous slide description back in to the manager.
 */
class SwitchMediaActionExecution
    implements ActionExecutionWithParam<Media> {

    /** 
     * The current Media.
     */
    private final SettableProvider<Media> mediaProvider;

    /** 
     * Proxy for the description of the displayed slide.
     */
    private final ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProviderProxy;

    /** 
     * Provides the slide descriptions for the displayed image
     */
    private final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> manager;

    /** 
     * Destination for messages.
     */
    private final MessageTarget messageTarget;

    /**
     * Constructs a SwitchMediaActionExecution object.
     * @param mediaProvider provides the Media that will hold the current Media
     * @param mediaDescriptionProviderProxy proxy for the displayed slide's description
     * @param manager checks slide description providers out and in
     * @param messageTarget destination for messages */
    public SwitchMediaActionExecution(SettableProvider<Media> mediaProvider,
                                      ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProviderProxy,
                                      SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> manager,
                                      MessageTarget messageTarget) {
        super();
        this.mediaProvider = mediaProvider;
        this.mediaDescriptionProviderProxy = mediaDescriptionProviderProxy;
        this.manager = manager;
        this.messageTarget = messageTarget;
    }

    /**
     * Instantiates an instance of this action.
     * @param parameter The media to switch to
     * @param context The context to bind the new ActionExecutionInstance to.  */
    @Override
    public ActionExecutionInstance instantiate(final Media parameter, String context) {
        // The same media yields a no-op instance. NO_MEDIA always gets a real instance, so
        // switching to no media is never skipped.
        if (isSameMediaAsCurrent(parameter)) {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // NO_MEDIA does not check anything out of the manager; a fixed placeholder
                // provider is installed instead.
                if (parameter == Media.NO_MEDIA) {
                    setMedia(Media.NO_MEDIA, new MissingMediaSlideDescriptionProvider());
                } else if (!ObjectUtil.isEqual(parameter, mediaProvider.getValue())) {
                    messageTarget.addInformationMessage(
                            "imagedisplay",
                            TranslationUtil.getMessage("viewer.imagedisplay.info.switching_image",
                                    !StringUtils.isEmpty(parameter.getTitle())
                                            ? parameter.getTitle()
                                            : parameter.getMediaReference().getGlobalMediaIdentifier()
                                                    .toExternalForm())
                    );
                    // The new provider is checked out before setMedia checks the previous one in.
                    setMedia(parameter, manager.checkOut(getDefaultSlide(parameter)));
                }
            }
        };
    }

    /**
     * Updates information on the new Media and images for the given media.
     * @param media The media
     * @param slideDescriptionProvider the DisplayedSlideDescription*/
    private void setMedia(Media media, ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider) {
        // The old provider is detached from the proxy and handed back to the manager before
        // anything else changes. The manager ignores one it never checked out (the proxy's
        // default, the NO_MEDIA placeholder).
        manager.checkIn(mediaDescriptionProviderProxy.unsetProxiedValue());
        // The media is cleared and then set. The description proxy is switched last, after the
        // media provider already holds the new media, unless opening the media switched the slide
        // already (a stack shows its current slide), which then stays.
        mediaProvider.unsetValue();
        mediaProvider.setValue(media);
        if (mediaDescriptionProviderProxy.hasProxiedValue()) {
            manager.checkIn(slideDescriptionProvider);
        } else {
            mediaDescriptionProviderProxy.setProxiedValue(slideDescriptionProvider);
        }
    }

    /**
     * Checks if the parameter media is the same as the current media. NO_MEDIA is always
     * considered different.
     * @param parameter The media to switch to
     * @return true if the parameter media is the same as the current media
     */
    private boolean isSameMediaAsCurrent(Media parameter) {
        return parameter != Media.NO_MEDIA && ObjectUtil.isEqual(parameter, mediaProvider.getValue());
    }

    /**
     * Returns getMediaReference() for non-stacks and the first MediaReference for stacks.
     * @param media The media
     * @return The default slide for this media
     */
    private static MediaReference getDefaultSlide(Media media) {
        MediaReference currentSlide;
        // A stack shows its first member. An empty stack yields NO_MEDIA_REFERENCE, which is still
        // passed to checkOut.
        if (media.isStack()) {
            if (media.getStackMediaCount() > 0) {
                currentSlide = CollectionUtil.getFirstItem(media.getStackMedia()).getMediaReference();
            } else {
                currentSlide = MediaReference.NO_MEDIA_REFERENCE;
            }
        } else {
            currentSlide = media.getMediaReference();
        }
        return currentSlide;
    }

    /** Special implementation to allow a missing media to be set as the active media. */
    private static class MissingMediaSlideDescriptionProvider
        implements ObservableProvider<DisplayedSlideDescription> {

        /** The NO_MEDIA, NO_SLIDE_MODEL and empty virtual image set as an unchanging output. */
        private final DisplayedSlideDescription slideDescription
            = new DisplayedSlideDescription() {

            /** Returns NO_MEDIA. */
            @Override public Media getMedia() {
                return Media.NO_MEDIA;
            }

            /** Returns NO_MEDIA_REFERENCE. */
            @Override public MediaReference getSlideMediaReference() {
                return MediaReference.NO_MEDIA_REFERENCE;
            }

            /** Returns NO_SLIDE_MODEL. */
            @Override public SlideModel getSlideModel() {
                return SlideModel.NO_SLIDE_MODEL;
            }

            /** Returns the default EmptyImage. */
            @Override public ClientVirtualImage getVirtualImage() {
                return VirtualImageBuilder.EMPTY_DEFAULT_IMAGE;
            }

            /** Returns FAILED. */
            @Override public MediaState getState() {
                return MediaState.FAILED;
            }
        };

        /** Do nothing */
        @Override public void addObserver(SingleParameterObserver
                                              <ObservableProvider<DisplayedSlideDescription>, DisplayedSlideDescription> observer) {
        }

        /** Do nothing */
        @Override public void removeObserver(SingleParameterObserver
                                                 <ObservableProvider<DisplayedSlideDescription>, DisplayedSlideDescription> observer) {
        }

        /** Return the NO_MEDIA, NO_SLIDE_MODEL and empty virtual image set as an unchanging output. */
        @Override public DisplayedSlideDescription getValue() {
            return slideDescription;
        }
    }
}
