/*
 * Builds the application-level action set for the stack tool window: a toggle action that flips
 * the window's visibility and a hide action bound to the same window model. The toggle is gated by
 * a vetoer that observes the active media provider and blocks the action unless the current media
 * is a stack of at least two items. Each provider update is passed on to the vetoer's own
 * observers so the toggle's state can be checked again. The vetoer registers itself when built and
 * unregisters in destroy.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.view.HideHideableAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

class MediaStackApplicationActionSet {
    /**
     * Both actions share the one window model passed in, so toggling and hiding act on the same
     * visibility flag; the vetoer is handed to the DestroyableSupport that the returned set is
     * built with.
     */
    static ActionSetImpl<MediaStackApplicationAction> createActionSet(
            final ObservableProvider<Media> mediaProvider,
            final WindowModel windowModel) {
        final DestroyableSupport ds = new DestroyableSupport();
        return new ActionSetImpl<>(
                ds,
                new SimpleActionNGNoParam<>(
                        MediaStackApplicationAction.TOGGLE_STACK_TOOL_ACTION,
                        new ActionExecutionNoParam() {
                            @Override
                            public ActionExecutionInstance instantiate(final String executionContext) {
                                return new ActionExecutionInstance() {
                                    @Override
                                    public void execute() throws Exception {
                                        // Reads the current visibility and writes its inverse, so
                                        // each run flips it; the execution context is not used.
                                        windowModel.setVisible(!windowModel.isVisible());
                                    }
                                };
                            }
                        },
                        ds.d(new NoStackVetoer(mediaProvider))),
                new HideHideableAction<>(MediaStackApplicationAction.HIDE_STACK_TOOL_ACTION, windowModel));
    }

    private static class NoStackVetoer extends AbstractActionNGVetoer implements ProviderObserver<Media> {
        private final ObservableProvider<Media> mediaProvider;

        private NoStackVetoer(final ObservableProvider<Media> mediaProvider) {
            this.mediaProvider = mediaProvider;
            // Registration happens in the constructor, so the vetoer follows the provider from the
            // moment it exists, and destroy has to run to drop this registration.
            mediaProvider.addObserver(this);
        }


        @Override
        public void destroy() {
            try {
                // Removal sits in try so the superclass teardown in finally still runs if removing
                // the observer throws.
                mediaProvider.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(final ActionIdentifier actionIdentifier, final String executionContext) {
            final Media media = mediaProvider.getValue();
            // Vetoes unless the media is a stack with more than one item: a stack of 1 gives 1 <=
            // 1 and is vetoed, a stack of 3 is allowed, and any non-stack media is vetoed whatever
            // its count.
            return !media.isStack() || media.getStackMediaCount() <= 1;
        }


        @Override
        public void observableUpdate(
                ObservableProvider<Media> observable,
                Media parameter) {
            // The new media value is not inspected here; observers are only told to re-query,
            // which calls isVetoingAction against the provider's current value.
            notifyObservers();
        }
    }


}
