/*
 * Checks that opening a media stack ends on the slide the stack switches to, with only that slide
 * checked out. A manager built on SimpleManager.NoSimpleManager records each checkOut in a list
 * and removes the entry on checkIn, so the list shows what is held at the end. An observer on the
 * media provider switches the displayed slide to the stack's second media as soon as the stack is
 * published.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SwitchMediaActionExecutionTest {

    /**
     * Slide references checked out and not yet checked in, in checkout order; a repeated checkout
     * adds a second entry.
     */
    private final List<MediaReference> checkedOut = new ArrayList<>();

    /** Hands out a provider of the slide's description and keeps count of what is checked out. */
    private final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> manager =
            new SimpleManager.NoSimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>>(null) {
                @Override
                public ObservableProvider<DisplayedSlideDescription> checkOut(final MediaReference slide) {
                    checkedOut.add(slide);
                    // The description carries only the slide reference; its other members return
                    // NO_MEDIA, NO_SLIDE_MODEL or null.
                    return new SettableObservableProviderImpl<DisplayedSlideDescription>(new DisplayedSlideDescription() {
                        @Override public Media getMedia() { return Media.NO_MEDIA; }
                        @Override public MediaReference getSlideMediaReference() { return slide; }
                        @Override public SlideModel getSlideModel() { return SlideModel.NO_SLIDE_MODEL; }
                        @Override public ClientVirtualImage getVirtualImage() { return null; }
                        @Override public MediaState getState() { return null; }
                    });
                }

                @Override
                public void checkIn(ObservableProvider<DisplayedSlideDescription> provider) {
                    // Finds the slide through the provider's description; List.remove drops only
                    // the first matching entry.
                    checkedOut.remove(provider.getValue().getSlideMediaReference());
                }
            };

    @Test
    public void openingAStackKeepsTheSlideItsStackSwitchedTo() throws Exception {
        MediaReference first = new MediaReferenceImpl(new URL("http://127.0.0.1/ms/jdgshttp?mediaId=6"));
        MediaReference second = new MediaReferenceImpl(new URL("http://127.0.0.1/ms/jdgshttp?mediaId=7"));
        URL thumbnail = new URL("http://127.0.0.1/ms/jdgshttp?mediaId=6&size=applet");
        // Both stack entries share one thumbnail URL; the stack has its own media reference,
        // distinct from its two slides.
        final MediaImpl stack = new MediaImpl(new MediaReferenceImpl(new URL("http://127.0.0.1/ms/jdgshttp?mediaInfoId=1")), thumbnail, "Stack 1", "", false);
        stack.addStackMedia(new MediaImpl(first, thumbnail, "plain.tif", "", 1, false));
        stack.addStackMedia(new MediaImpl(second, thumbnail, "pyramid.tif", "", 2, false));
        SettableObservableProviderImpl<Media> mediaProvider = new SettableObservableProviderImpl<Media>(Media.NO_MEDIA);
        ObservableProviderProxyImpl<DisplayedSlideDescription> slide =
                new ObservableProviderProxyImpl<DisplayedSlideDescription>(DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION);
        final SwitchSlideActionExecution switchSlide = new SwitchSlideActionExecution(slide, manager);
        // as the media stack component does: a reopened stack shows the slide it was left on
        mediaProvider.addObserver((provider, media) -> {
            try {
                // Identity comparison: only the stack object itself triggers the switch, not
                // NO_MEDIA or any other media.
                if (media == stack) {
                    switchSlide.instantiate(second, "system").execute();
                }
            } catch (Exception e) {
                // execute can throw a checked Exception, which the lambda rethrows as an unchecked
                // one.
                throw new IllegalStateException(e);
            }
        });

        // The action is expected to put the stack into the media provider, which sets off the
        // observer above inside this execute.
        new SwitchMediaActionExecution(mediaProvider, slide, manager, MessageTarget.NO_MESSAGE_TARGET).instantiate(stack, "user").execute();

        assertEquals(stack, mediaProvider.getValue());
        assertEquals(second, slide.getValue().getSlideMediaReference());
        // Exactly one entry: the second slide stays checked out and nothing else is held, so any
        // slide the action checked out along the way must have been checked in again.
        assertEquals(Arrays.asList(second), checkedOut);
    }
}
