/*
 * Runs one image display: it owns the image view, a media provider and a slide description
 * provider, and drives plug-in installations through a media/slide lifecycle. The constructor
 * builds the providers, view, context and actions and registers the context with the viewport.
 * installComponents must then be called once. It registers actions and providers, installs each
 * component and offers it secondary contexts, vetoers and SeDes contexts, then enables state
 * tracking. After that, every change to either provider runs updateState, which opens, prepares,
 * opens or closes media and slides on all installations in order. destroy reverses this.
 */
package com.quatetix.mscope.viewer.context.imagedisplay;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.imaging.ImageDisplayBackgroundColourProvider;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;
import com.quatetix.mscope.viewer.common.imaging.rip2view.util.SwappingImageManager;
import com.quatetix.mscope.viewer.common.imaging.rip2view.volatileview.VolatileRip2View;
import com.quatetix.mscope.viewer.component.ComponentOrdering;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.SecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageManagerWithDefaults;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageProductionFailureObserver;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ViewerImageDisplayContextImpl;
import com.quatetix.mscope.viewer.context.viewport.InternalViewportContext;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ImageDisplay
    implements Destroyable
{

            /**
             * Both providers start at their "no" sentinels, so nothing opens until a real media or
             * slide description is set and installation has finished.
             */
            public ImageDisplay(InternalViewportContext viewportContext, MediaReference mediaReference)
            {
                // Created before the providers so they can be attached to them right away; both
                // observers ignore the new value and just re-run updateState, which reads the
                // providers itself.
                slideSwitchObserver = new ProviderObserver<DisplayedSlideDescription>() {

                    @Override
                    public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter)
                    {
                        updateState();
                    }
                };
                mediaSwitchObserver = new ProviderObserver<Media>() {
                    @Override
                    public void observableUpdate(ObservableProvider<Media> observable, Media parameter)
                    {
                        updateState();
                    }
                };
                this.viewportContext = viewportContext;
                InternalApplicationContext appContext = viewportContext.getApplicationContext();
                // The settable and proxy types are kept in locals because the action set needs
                // writable handles, while the fields below expose only the observable side.
                SettableObservableProvider<Media> settableMediaProvider = ds.d(new SettableObservableProviderImpl<>(Media.NO_MEDIA));
                mediaProvider = settableMediaProvider;
                mediaProvider.addObserver(mediaSwitchObserver);
                ObservableProviderProxyImpl<DisplayedSlideDescription> mediaDescriptionProviderProxy = ds.d(new ObservableProviderProxyImpl<>(DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION));
                slideDescriptionProvider = mediaDescriptionProviderProxy;
                slideDescriptionProvider.addObserver(slideSwitchObserver);
                // The view is built from the same slide description provider that drives the
                // lifecycle, so both follow the same slide.
                imageDisplayView = ds.d(createVolatileRip2View(ds.d(new ImageManagerWithDefaults(ds.d(new SwappingImageManager()), mediaProvider, slideDescriptionProvider)), slideDescriptionProvider, appContext.getImageProductionConfiguration(), viewportContext.getImageProducerFactory()));
                imageDisplayActionVetoer = ds.d(new DelegatingActionNGVetoer());
                imageDisplayContext = ds.d(new ViewerImageDisplayContextImpl(viewportContext, mediaProvider, slideDescriptionProvider, imageDisplayView, mediaReference, appContext.getBasicConfiguration().getNumberFormatting()));
                actionSet = ImageDisplayAction.createActionSet(settableMediaProvider, mediaDescriptionProviderProxy, appContext.getSlideDescriptionManager(), appContext.getMediaSetProvider(), imageDisplayActionVetoer, imageDisplayContext.getInitialViewController(), viewportContext.getMessageTarget());
                imageProductionFailureObserver = new ImageProductionFailureObserver(viewportContext.getMessageTarget());
                // The observer is attached here and detached in destroy before the view is torn
                // down.
                imageDisplayView.getImageProducer().addObserver(imageProductionFailureObserver);
                viewportContext.registerChildContext(imageDisplayContext);

            }

            @Override
            public void destroy()
            {
                // The observers are removed first so no provider change can start updateState
                // while installations are being closed.
                viewportContext.unregisterChildContext(imageDisplayContext);
                mediaProvider.removeObserver(mediaSwitchObserver);
                mediaSwitchObserver = null;
                slideDescriptionProvider.removeObserver(slideSwitchObserver);
                slideSwitchObserver = null;
                // Secondary installations are closed before primary ones, the reverse of the
                // install order. Each gets closeSlide, closeMedia and uninstall whatever the
                // current state is.
                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.closeSlide();
                    secondaryImageDisplayInstallation.closeMedia();
                    secondaryImageDisplayInstallation.uninstall();
                }

                secondaryImageDisplayInstallations.clear();
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.closeSlide();
                    imageDisplayInstallation.closeMedia();
                    imageDisplayInstallation.uninstall();
                }

                imageDisplayInstallations.clear();
                imageDisplayView.getImageProducer().removeObserver(imageProductionFailureObserver);
                ds.destroy();
            }

            public ViewerImageDisplayContext getImageDisplayContext()
            {
                return imageDisplayContext;
            }

            public JComponent getImageDisplayView()
            {
                return imageDisplayView.asComponent();
            }

            /**
             * Must run once, after construction and before any lifecycle work happens.
             * installationComplete stays false until the end, so provider changes during setup are
             * ignored. The final updateState then catches up with whatever values the providers
             * already hold.
             */
            public void installComponents(Iterable<ViewportInstallation> viewportInstallations)
            {
                ds.u(imageDisplayContext.registerAction(actionSet.getAction(ImageDisplayAction.SWITCH_MEDIA_ACTION)));
                ds.u(imageDisplayContext.registerAction(actionSet.getAction(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION)));
                ds.u(imageDisplayContext.registerAction(actionSet.getAction(ImageDisplayAction.SWITCH_SLIDE_ACTION)));
                ds.u(imageDisplayContext.registerAction(actionSet.getAction(ImageDisplayAction.RESET_INITIAL_VIEW_ACTION)));
                // Each registry entry is keyed by this display's context, so other parts can look
                // up the providers belonging to this display.
                ds.u(imageDisplayContext.getMediaProviderRegistry().setValue(imageDisplayContext, imageDisplayContext.getActiveMediaProvider()));
                ds.u(imageDisplayContext.getSlideDescriptionProviderRegistry().setValue(imageDisplayContext, imageDisplayContext.getActiveSlideDescriptionProvider()));
                ds.u(imageDisplayContext.getImagePositionProviderRegistry().setValue(imageDisplayContext, imageDisplayView.getDisplayedImagePositionProvider()));
                ds.u(imageDisplayContext.getMousePositionProviderRegistry().setValue(imageDisplayContext, imageDisplayView.getMousePositionProvider()));
                ds.u(imageDisplayContext.getDataAcquisitionProgressProviderRegistry().setValue(imageDisplayContext, imageDisplayContext.getActiveDataAcquisitionProgressProvider()));
                doInstallComponents(viewportInstallations);
                // Must follow doInstallComponents, because secondary contexts, vetoers and SeDes
                // contexts are offered only to installations already in imageDisplayInstallations.
                doInstallIntoSecondaryImageDisplayContexts(imageDisplayContext.drainSecondaryImageDisplayContexts());
                doInstallVetoers(imageDisplayContext.drainVetoers());
                doInstallIntoSeDesContexts(imageDisplayContext.drainSeDesContexts());
                installationComplete = true;
                updateState();
            }

            /**
             * A failing component is reported through handleError and skipped; the loop goes on
             * with the rest. Components that return the NO_IMAGE_DISPLAY_INSTALLATION sentinel are
             * not kept.
             */
            private void doInstallComponents(Iterable<ViewportInstallation> viewportInstallations)
            {
                for (ViewportInstallation viewportInstallation : viewportInstallations) {
                    try {
                        ImageDisplayInstallation imageDisplayInstallation = viewportInstallation.installIntoImageDisplayContext(imageDisplayContext);
                        if (imageDisplayInstallation != ImageDisplayInstallation.NO_IMAGE_DISPLAY_INSTALLATION)
                            imageDisplayInstallations.add(imageDisplayInstallation);
                    } catch (Exception e) {
                        String componentName = viewportInstallation.getComponentName();
                        imageDisplayContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName), componentName, e);
                    }
                }

                // installationComplete is called only after every component has been installed, so
                // each one can rely on the full set being present.
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    try {
                        imageDisplayInstallation.installationComplete();
                    } catch (Exception e) {
                        String componentName = imageDisplayInstallation.getComponentName();
                        imageDisplayContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName), componentName, e);
                    }
                }

            }

            /**
             * Tries every pair of secondary context and installation, e.g. 2 contexts × 3
             * installations gives 6 calls. Only results other than the sentinel are kept for later
             * lifecycle calls.
             */
            private void doInstallIntoSecondaryImageDisplayContexts(Iterable<SecondaryImageDisplayContext> secondaryImageDisplayContexts)
            {
                for (SecondaryImageDisplayContext secondaryImageDisplayContext : secondaryImageDisplayContexts) {
                    for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                        try {
                            SecondaryImageDisplayInstallation secondaryImageDisplayInstallation = imageDisplayInstallation.installIntoSecondaryImageContext(secondaryImageDisplayContext);
                            if (secondaryImageDisplayInstallation != SecondaryImageDisplayInstallation.NO_SECONDARY_IMAGE_DISPLAY_INSTALLATION)
                                secondaryImageDisplayInstallations.add(secondaryImageDisplayInstallation);
                        } catch (Exception e) {
                            String componentName = imageDisplayInstallation.getComponentName();
                            imageDisplayContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName), componentName, e);
                        }
                    }
                }

            }

            /**
             * Each vetoer is passed to every installation under its key. Only vetoers keyed
             * "collaboration" are also added to this display's own delegating vetoer, which the
             * action set was given in the constructor.
             */
            private void doInstallVetoers(Iterable<Tuple2<String, ActionNGVetoer>> vetoerTuples)
            {
                for (Tuple2<String, ActionNGVetoer> vetoerTuple : vetoerTuples) {
                    if ("collaboration".equals(vetoerTuple._1))
                        imageDisplayActionVetoer.addVetoer(vetoerTuple._2);
                    for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                        try {
                            imageDisplayInstallation.installVetoer(vetoerTuple._1, vetoerTuple._2);
                        } catch (Exception e) {
                            String componentName = imageDisplayInstallation.getComponentName();
                            imageDisplayContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName), componentName, e);
                        }
                    }

                }

            }

            /**
             * Each SeDes context is offered to every installation; a failure affects only that one
             * pair.
             */
            private void doInstallIntoSeDesContexts(Iterable<SeDesContext> contexts)
            {
                for (SeDesContext context : contexts) {
                    for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                        try {
                            imageDisplayInstallation.installSeDesContext(context);
                        } catch (Exception e) {
                            String componentName = imageDisplayInstallation.getComponentName();
                            imageDisplayContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName), componentName, e);
                        }
                    }
                }

            }

            /**
             * Lifecycle stages in order. The slide stages can only be reached from MEDIA_OPEN, and
             * CLOSED is reached again only through NO_MEDIA.
             */
            private enum State
            {
                CLOSED,
                MEDIA_OPEN,
                SLIDE_PREPARED,
                SLIDE_OPEN
            }

            /**
             * Read and written only inside the synchronized updateState.
             */
            private State state = State.CLOSED;

            // Advances or rewinds the media/slide lifecycle to match the current providers' values.
            private synchronized void updateState()
            {
                // Provider changes that arrive before installComponents finishes are dropped here.
                // The call at the end of installComponents applies them later.
                if (!installationComplete)
                {
                    return;
                }
                logger.debug("Updating state: Starting");
                try
                {
                    // The media is read once per run, but the slide description is read again
                    // before each step so every check sees the current value. From CLOSED, with a
                    // real media, slide reference and slide model, one call goes
                    // CLOSED→MEDIA_OPEN→SLIDE_PREPARED→SLIDE_OPEN.
                    Media media = mediaProvider.getValue();
                    // Media is opened only from CLOSED. A change from one real media straight to
                    // another leaves the state at MEDIA_OPEN and does not call openMedia again.
                    if (state == State.CLOSED && media.getMediaReference() != MediaReference.NO_MEDIA_REFERENCE)
                    {
                        openMedia(media);
                        // Each state is set only after its call returns. If a call throws, the
                        // state stays where it was and the step is tried again on the next update.
                        state = State.MEDIA_OPEN;
                    }
                    DisplayedSlideDescription dsd = slideDescriptionProvider.getValue();
                    if (state == State.MEDIA_OPEN && dsd.getSlideMediaReference() != MediaReference.NO_MEDIA_REFERENCE)
                    {
                        prepareSlide(dsd.getSlideMediaReference());
                        state = State.SLIDE_PREPARED;
                    }
                    dsd = slideDescriptionProvider.getValue();
                    if (state == State.SLIDE_PREPARED && dsd.getSlideModel() != SlideModel.NO_SLIDE_MODEL)
                    {
                        openSlide(dsd, media);
                        state = State.SLIDE_OPEN;
                    }
                    dsd = slideDescriptionProvider.getValue();
                    // When the slide reference goes back to NO_MEDIA_REFERENCE, the slide is
                    // closed but the media stays open.
                    if ((state == State.SLIDE_PREPARED || state == State.SLIDE_OPEN) && dsd.getSlideMediaReference() == MediaReference.NO_MEDIA_REFERENCE)
                    {
                        if (state == State.SLIDE_PREPARED || state == State.SLIDE_OPEN)
                            closeSlide();
                        state = State.MEDIA_OPEN;
                    }
                    // NO_MEDIA is matched by identity with the sentinel. Any open slide is closed
                    // before the media, and then everything returns to CLOSED.
                    if (media == Media.NO_MEDIA)
                    {
                        if (state == State.SLIDE_PREPARED || state == State.SLIDE_OPEN)
                            closeSlide();
                        if (state != State.CLOSED)
                            closeMedia();
                        state = State.CLOSED;
                    }
                    logger.debug("Update state: Complete");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logger.error("Error while displaying image (update state)", e);
                }
            }

            /**
             * Broadcasts to primary installations first, then to secondary ones. The same order is
             * used by the other lifecycle methods.
             */
            private synchronized void openMedia(Media media)
            {
                MediaReference mediaReference = media.getMediaReference();
                if (!installationComplete || mediaReference == MediaReference.NO_MEDIA_REFERENCE)
                    return;
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.openMedia(media);
                }
                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.openMedia(media);
                }

            }

            private synchronized void prepareSlide(MediaReference mediaReference)
            {
                // A reference equal to lastPreparedSlide is skipped, so a slide is prepared at
                // most once until closeSlide resets the marker.
                if (!installationComplete || mediaReference == MediaReference.NO_MEDIA_REFERENCE || lastPreparedSlide.equals(mediaReference))
                    return;
                lastPreparedSlide = mediaReference;
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.prepareSlide(mediaReference);
                }

                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.prepareSlide(mediaReference);
                }

            }

            private synchronized void openSlide(DisplayedSlideDescription slideDescription, Media media)
            {
                MediaReference mediaReference = slideDescription.getSlideMediaReference();
                // Opens only the slide that was last prepared, and never the same reference twice
                // until the slide is closed.
                if (!installationComplete || mediaReference == MediaReference.NO_MEDIA_REFERENCE || lastOpenedMediaReference.equals(mediaReference) || !lastPreparedSlide.equals(mediaReference))
                    return;
                // Recorded before the broadcast, so an installation that throws partway still
                // leaves this reference marked as opened.
                lastOpenedMediaReference = mediaReference;
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.openSlide(slideDescription, media);
                }

                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.openSlide(slideDescription, media);
                }

            }

            /**
             * Resetting both markers lets the same slide reference be prepared and opened again
             * later.
             */
            private synchronized void closeSlide()
            {
                lastPreparedSlide = MediaReference.NO_MEDIA_REFERENCE;
                lastOpenedMediaReference = MediaReference.NO_MEDIA_REFERENCE;
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.closeSlide();
                }

                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.closeSlide();
                }

            }

            /**
             * No markers are reset here; closeSlide is always called first when a slide is open.
             */
            private synchronized void closeMedia()
            {
                for (ImageDisplayInstallation imageDisplayInstallation : imageDisplayInstallations) {
                    imageDisplayInstallation.closeMedia();
                }

                for (SecondaryImageDisplayInstallation secondaryImageDisplayInstallation : secondaryImageDisplayInstallations) {
                    secondaryImageDisplayInstallation.closeMedia();
                }

            }

            /**
             * Override point for subclasses. It is called from the constructor before
             * imageDisplayContext and later fields are assigned, so an override must not read
             * them.
             */
            protected VolatileRip2View createVolatileRip2View(ImageManager imageManager, ObservableProvider<DisplayedSlideDescription> provider, ImageProductionConfiguration configuration, ImageProducerFactory factory)
            {
                return new VolatileRip2View(imageManager, provider, new ImageDisplayBackgroundColourProvider(provider), configuration, factory, ComponentOrdering.IMAGE_ADDON_RENDERING_ORDER, ComponentOrdering.IMAGE_MOUSE_LISTENER_ORDER);
            }

            /**
             * Collects the destroyable parts built in the constructor and installComponents;
             * destroying it is the last step of destroy.
             */
            private final DestroyableSupport ds = new DestroyableSupport();

            private final InternalViewportContext viewportContext;

            private final VolatileRip2View imageDisplayView;

            protected final ActionSet<ImageDisplayAction> actionSet;

            private final ViewerImageDisplayContextImpl imageDisplayContext;

            /**
             * Iteration order is install order, and the lifecycle methods broadcast in this order.
             */
            private final List<ImageDisplayInstallation> imageDisplayInstallations = new LinkedList<>();

            /**
             * Filled only by doInstallIntoSecondaryImageDisplayContexts, one entry per accepted
             * context and installation pair.
             */
            private final List<SecondaryImageDisplayInstallation> secondaryImageDisplayInstallations = new LinkedList<>();

            /**
             * Receives only the vetoers keyed "collaboration" and is the vetoer the action set was
             * created with.
             */
            private final DelegatingActionNGVetoer imageDisplayActionVetoer;

            private final ObservableProvider<Media> mediaProvider;

            private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;

            private final SingleParameterObserver<ImageProducer, ImageProductionEvent> imageProductionFailureObserver;

            /**
             * Volatile because it is set in installComponents but read by provider observers that
             * can run on other threads.
             */
            private volatile boolean installationComplete = false;

            /**
             * Not final, because destroy sets both observers to null after removing them.
             */
            private ProviderObserver<DisplayedSlideDescription> slideSwitchObserver;

            private ProviderObserver<Media> mediaSwitchObserver;

            /**
             * Reference passed to the last prepareSlide broadcast, or NO_MEDIA_REFERENCE after a
             * close; openSlide only accepts this reference.
             */
            private MediaReference lastPreparedSlide = MediaReference.NO_MEDIA_REFERENCE;

            /**
             * Reference of the currently open slide, used to skip a repeated open.
             */
            private MediaReference lastOpenedMediaReference = MediaReference.NO_MEDIA_REFERENCE;

            private static final Logger logger = Logger.getLogger(ImageDisplay.class);


        }
