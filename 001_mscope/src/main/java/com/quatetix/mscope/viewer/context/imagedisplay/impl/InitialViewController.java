package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.OrderedList;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.component.ComponentOrdering;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;

/** Controls the initial view a user sees. Uses the configuration classes to determine a
 * preference for the initial view. The initial view is only set once the media description is
 * available and the viewport has a usable size; until then no requested image position is
 * reported. */
public class InitialViewController
    extends ObservableProviderProxyImpl<RequestedImagePosition>
    implements ActionExecutionNoParam, Destroyable {

    /** Ordered list of view policies for slides. */
    private final OrderedList<InitialViewPolicy> initialSlideViewPolicies;

    /** Ordered list of view policies for documents. */
    private final OrderedList<InitialViewPolicy> initialDocumentViewPolicies;

    /** Provider of displayed slide descriptors, of which, we are looking for the corresponding
     * virtual image to track whether the underlying media is available. */
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    /** Track whether the media description has been set in the viewer. */
    private volatile boolean mediaDescriptionReady = false;

    /** Track whether the viewer has a viewport with an area larger than one. */
    private volatile boolean viewportReady = false;

    /** Track whether the ViewController has set an initial view. */
    private volatile boolean viewSet = false;

    /** Constructs an InitialViewController with the given lists for slides and documents.
     * @param _mediaDescriptionProvider provides the description of the displayed slide
     * @param configuration supplies the user preferences that replace the 'user' token in the
     *                      policy orders. */
    public InitialViewController(ObservableProvider<DisplayedSlideDescription>
                                     _mediaDescriptionProvider, BasicConfiguration configuration) {
        // The proxy starts from the empty position, so nothing useful is reported before a real
        // viewport position is proxied.
        super(RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION);
        this.mediaDescriptionProvider = _mediaDescriptionProvider;
        this.initialSlideViewPolicies = new OrderedList<>(
            insertUserPreference(configuration.getDefaultSlideLevel(),
                                 ComponentOrdering.INITIAL_VIEW_POLICIES_SLIDE_ORDER));
        this.initialDocumentViewPolicies = new OrderedList<>(
            insertUserPreference(configuration.getDefaultDocumentLevel(),
                                 ComponentOrdering.INITIAL_VIEW_POLICIES_DOCUMENT_ORDER));
        // The observer is registered before the current value is read, so a description that is
        // already loaded counts as ready without waiting for an update.
        _mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
        // Readiness is an identity test: any virtual image other than the shared empty default
        // instance means the media is available.
        mediaDescriptionReady = _mediaDescriptionProvider.getValue().getVirtualImage()
            != VirtualImageBuilder.EMPTY_DEFAULT_IMAGE;
    }

    /** Disposes resources. */
    @Override public void destroy() {
        // The finally block makes sure the superclass is destroyed even if detaching an observer
        // or destroying a list throws.
        try {
            mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
            mediaDescriptionObserver = null;
            for (InitialViewPolicy vp : initialSlideViewPolicies) {
                vp.removeObserver(viewPolicyObserver);
            }
            initialSlideViewPolicies.destroy();
            for (InitialViewPolicy vp : initialDocumentViewPolicies) {
                vp.removeObserver(viewPolicyObserver);
            }
            initialDocumentViewPolicies.destroy();
            viewPolicyObserver = null;
        } finally {
            super.destroy();
        }
    }

    /** {@inheritDoc}. Returns a default view until the initial policy has been provided. */
    @Override public RequestedImagePosition getValue() {
        // Until a policy has set the view, callers see the empty position whatever the proxied
        // viewport reports.
        return viewSet ? super.getValue()
            : RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
    }

    /** Do we have everything required to set the initial view? If so, mark set. */
    private void setInitialViewIfReady() {
        // All three conditions must hold; once a view is set this is a no-op until the media
        // description reverts to the empty image.
        if (mediaDescriptionReady && viewportReady && !viewSet) {
            // Only document media uses the document list; every other media type uses the slide
            // list.
            final OrderedList<InitialViewPolicy> _policies =
                mediaDescriptionProvider.getValue().getSlideModel().getMediaType()
                == MediaType.DOCUMENT
                ? initialDocumentViewPolicies
                : initialSlideViewPolicies;
            // Policies are tried in list order and the first enabled, ready and applicable one
            // wins. Disabled policies and the placeholder policy are skipped.
            for (InitialViewPolicy policy : _policies) {
                if (policy != InitialViewPolicy.NO_INITIAL_VIEW_POLICY && policy.isEnabled()) {
                    if (policy.isReady()) {
                        if (policy.isApplicable()) {
                            // The flag is raised before the view is applied and observers are
                            // notified, so getValue already returns the real position during
                            // notification and a re-entrant call returns at once.
                            viewSet = true;
                            policy.setView();
                            notifyObservers();
                            break;
                        }
                    } else {
                        // An enabled policy that is not ready yet blocks all lower-priority
                        // policies; the search is retried when it reports ready through
                        // viewPolicyObserver.
                        break;  // must wait for this policy to be ready
                    }
                }
            }
            // If no policy was applicable, the flag stays false and a later trigger tries again.
            if (viewSet) {
                // remove any policies with USE_ONCE
                for (InitialViewPolicy policy : _policies) {
                    if (policy.getLifespan() == InitialViewPolicy.Lifespan.USE_ONCE) {
                        // Removal takes the policy out of both lists, so a USE_ONCE policy cannot
                        // apply later to the other media type either.
                        removePolicy(policy);
                        policy.dispose();
                    }
                }
            }
        }
    }

    /** Adds the given InitialViewPolicy to the list of policies. Ignores the policy if it has a
     * Lifespan of USE_NEVER.
     * @param policy the policy to add
     * @return resources uninstaller */
    public Uninstaller addInitialViewPolicy(final InitialViewPolicy policy) {
        // A USE_NEVER policy is never stored or observed.
        if (policy.getLifespan() == InitialViewPolicy.Lifespan.USE_NEVER) {
            return Uninstaller.NO_UNINSTALLER;
        }
        // The policy goes into both lists because the media type is only known once the media is
        // ready.
        initialSlideViewPolicies.add(policy);
        initialDocumentViewPolicies.add(policy);
        policy.addObserver(viewPolicyObserver);
        // A policy that is already ready can set the view as soon as it is added.
        setInitialViewIfReady();
        return new Uninstaller() {
            @Override public void uninstall() {
                // Uninstalling only detaches the policy; it is not disposed here.
                InitialViewController.this.removePolicy(policy);
            }
        };
    }

    /** {@inheritDoc}. Single action to approve initial view parameters. */
    @Override public ActionExecutionInstance instantiate(final String context) {
        return new ActionExecutionInstance() {
            @Override public void execute() throws Exception {
                // Lets an outside trigger retry the initial view after conditions change.
                InitialViewController.this.setInitialViewIfReady();
            }
        };
    }

    /** {@inheritDoc}. Captures the update and marks the viewport ready if the viewport size has an
     * area larger than one, then passes the update on. */
    @Override public void observableUpdate(ObservableProvider<RequestedImagePosition> observable,
                                           RequestedImagePosition parameter) {
        // Readiness is evaluated before the update is passed on, so the initial view may be set
        // before observers receive this position.
        setViewReadyIfGoodPosition(parameter);
        super.observableUpdate(observable, parameter);
    }

    /** {@inheritDoc}. Captures the proxied value and marks the viewport ready if its viewport size
     * has an area larger than one, then sets it. */
    @Override public void setProxiedValue(
        ObservableProvider<RequestedImagePosition> proxiedValue) {
        if (proxiedValue != null) {
            // A null proxy skips the viewport check but is still passed to the superclass.
            setViewReadyIfGoodPosition(proxiedValue.getValue());
        }
        super.setProxiedValue(proxiedValue);
    }

    /** Detects whether the viewportSize is sufficient to suggest that the actual viewport size is
     * available. If so, set viewportReady and attempt to set the initial view. */
    private void setViewReadyIfGoodPosition(final RequestedImagePosition parameter) {
        // An area of one or less is taken as a placeholder size: 1x1 gives 1 and is ignored, 2x1
        // gives 2 and counts. Once set, viewportReady is never cleared.
        if (parameter.getViewportSize().getArea() > 1L && !viewportReady) {
            viewportReady = true;
            setInitialViewIfReady();
        }
    }

    /** Removes the given policy from the lists. */
    private void removePolicy(final InitialViewPolicy policy) {
        policy.removeObserver(viewPolicyObserver);
        initialDocumentViewPolicies.remove(policy);
        initialSlideViewPolicies.remove(policy);
    }

    /** Observes the media description provider to determine whether the underlying media is ready.
     * We determine this by the presence of a VirtualImage which is not the default image. */
    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver
        = new ProviderObserver<DisplayedSlideDescription>() {
        @Override public void observableUpdate(
            ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            // When the media reverts to the empty image, the flag is cleared so the next media
            // gets a fresh initial view.
            mediaDescriptionReady = parameter.getVirtualImage() != VirtualImageBuilder.EMPTY_DEFAULT_IMAGE;
            if (!mediaDescriptionReady) {
                viewSet = false;
            }
            setInitialViewIfReady();
        }
    };

    /** Observes the view policies to determine when the policy changes status. */
    private NoParameterObserver<InitialViewPolicy> viewPolicyObserver
        = new NoParameterObserver<InitialViewPolicy>() {
        @Override public void observableUpdate(final InitialViewPolicy observable) {
            // Only a change to ready triggers an attempt; a policy becoming unready is ignored.
            if (observable.isReady()) {
                setInitialViewIfReady();
            }
        }
    };

    /** Inserts the given string into the ordered list of strings in place of the token 'user'.
     * Returns the given order if the user preference is empty. */
    private static String[] insertUserPreference(final String userPreference,
                                                 final String[] order) {
        // With no preference, the shared order array itself is returned unchanged.
        if (StringUtils.isEmpty(userPreference)) {
            return order;
        } else {
            // A new array keeps the shared ordering constant unmodified. Every entry equal to
            // "user", ignoring case, is replaced: {"a","USER","b"} with "fit" gives
            // {"a","fit","b"}.
            String[] _order = new String[order.length];
            for (int i = 0; i < order.length; i++) {
                if ("user".equalsIgnoreCase(order[i])) {
                    _order[i] = userPreference;
                } else {
                    _order[i] = order[i];
                }
            }
            return _order;
        }
    }
}
