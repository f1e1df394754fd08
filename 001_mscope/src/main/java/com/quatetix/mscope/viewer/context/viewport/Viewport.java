/*
 * Builds and tears down one viewport. A UI model, its Swing component and its context are created
 * in a fixed order and owned through ds, and the context is registered with the application
 * context. A toolkit-wide mouse listener makes the viewport active when it is pressed.
 * installComponents installs each application component into the context and keeps the resulting
 * installations, which every image display later made by createImageDisplay also receives.
 * setRatioProvider turns a screen ratio into a pixel budget that the context exposes through the
 * proxy, and destroy undoes all of this.
 */
package com.quatetix.mscope.viewer.context.viewport;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.AbstractObservableProviderAdapter;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.quatetix.mscope.viewer.context.application.impl.ui.AddableViewport;
import com.quatetix.mscope.viewer.context.imagedisplay.ImageDisplay;
import com.quatetix.mscope.viewer.context.viewport.impl.ViewportActivationListener;
import com.quatetix.mscope.viewer.context.viewport.impl.ViewportContextImpl;
import com.quatetix.mscope.viewer.context.viewport.impl.ViewportUI;
import com.quatetix.mscope.viewer.context.viewport.impl.ViewportUIModel;

import java.awt.AWTEvent;
import java.util.LinkedList;
import java.util.List;

public class Viewport implements AddableViewport, Destroyable {

    private final DestroyableSupport ds = new DestroyableSupport();
    /**
     * Starts at 0 pixels and stays there until setRatioProvider supplies a source; the context
     * holds this proxy itself, so replacing the source needs no change in the context.
     */
    private final ObservableProviderProxyImpl<Long> availablePixelsProviderProxy = ds.d(new ObservableProviderProxyImpl<Long>(0L));

    private final InternalApplicationContext applicationContext;
    private final ViewportUI viewportUI;
    private final ViewportContextImpl viewportContext;
    private final ViewportActivationListener viewportActivationListener;
    /**
     * Kept so that image displays created later get the same installations, and so destroy can
     * uninstall them.
     */
    private final List<ViewportInstallation> viewportInstallations = new LinkedList<ViewportInstallation>();
    private final List<ImageDisplay> imageDisplays = new LinkedList<ImageDisplay>();

    public Viewport( final InternalApplicationContext applicationContext ) {

        this.applicationContext = applicationContext;

        // The factory methods run while this constructor is still running, so subclass overrides
        // must not rely on subclass fields.
        ViewportUIModel viewportUIModel = ds.d(createViewportUIModel(applicationContext.getActiveViewportProvider(),
                applicationContext.getViewportContextGridProvider()));
        viewportUI = ds.d(createViewportUI( viewportUIModel ));
        viewportContext = ds.d(new ViewportContextImpl(applicationContext, viewportUI, availablePixelsProviderProxy));
        // The model needs the context, and the context needs the UI built from the model, so the
        // link is closed by a setter once both exist.
        viewportUIModel.setViewportContext( viewportContext );

        // Listen for mouse clicks on the viewport
        viewportActivationListener = new ViewportActivationListener( viewportUI,
                                                                     viewportContext,
                                                                     applicationContext.getAction(ViewerAction.SET_ACTIVE_VIEWPORT_ACTION));
        // Added to the whole toolkit, so it sees mouse events of every component; destroy must
        // remove it or it stays registered.
        viewportUI.getToolkit().addAWTEventListener( viewportActivationListener, AWTEvent.MOUSE_EVENT_MASK );

        applicationContext.registerChildContext( viewportContext );
    }

    @Override
    public void destroy() {

        // The toolkit listener is removed first so no press can activate a viewport that is being
        // torn down.
        viewportUI.getToolkit().removeAWTEventListener( viewportActivationListener );
        availablePixelsProviderProxy.unsetProxiedValue();

        for ( ImageDisplay imageDisplay: imageDisplays ) imageDisplay.destroy();
        imageDisplays.clear();

        applicationContext.unregisterChildContext(viewportContext);
        for ( ViewportInstallation viewportInstallation: viewportInstallations ) viewportInstallation.uninstall();
        viewportInstallations.clear();

        // ds destroys the UI model, the UI, the context, the proxy and every ratio adapter it was
        // given.
        ds.destroy();

    }

    @Override
    public ViewportUI asComponent() {

        return viewportUI;
    }

    public ViewportContext getViewportContext() {

        return viewportContext;
    }

    public void installComponents( final Iterable<ApplicationInstallation> applicationInstallations ) {

        for ( ApplicationInstallation applicationInstallation: applicationInstallations ) try {
            ViewportInstallation viewportInstallation = applicationInstallation.installIntoViewportContext( viewportContext );
            // NO_VIEWPORT_INSTALLATION is compared by identity; a component returning it has
            // nothing to complete or uninstall.
            if ( viewportInstallation != ViewportInstallation.NO_VIEWPORT_INSTALLATION ) viewportInstallations.add( viewportInstallation );
        } catch ( Exception e ) {
            // A failure in one component is reported through the context and the loop goes on with
            // the next, so one broken component does not stop startup.
            final String componentName = applicationInstallation.getComponentName();
            viewportContext.handleError( TranslationUtil.getMessage("viewer.startup.failure.component",
                    componentName), componentName, e );
        }

        // installationComplete is called only after every component has had its install attempt,
        // and only for installations that succeeded.
        for ( ViewportInstallation viewportInstallation: viewportInstallations ) try {
            viewportInstallation.installationComplete();
        } catch ( Exception e ) {
            final String componentName = viewportInstallation.getComponentName();
            viewportContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component",
                    componentName), componentName, e );
        }

    }

    public ImageDisplay createImageDisplay( MediaReference mediaReference ) {

        ImageDisplay imageDisplay = _createImageDisplay(mediaReference);
        imageDisplays.add( imageDisplay );

        // Make it the active child and show its view in the viewport
        viewportContext.setActiveChildContext( imageDisplay.getImageDisplayContext() );
        viewportUI.setImageDisplayView( imageDisplay.getImageDisplayView() );

        // Only the installations gathered so far are passed, so a display created before
        // installComponents gets none.
        imageDisplay.installComponents( viewportInstallations );

        return imageDisplay;
    }

    @Override
    public void setRatioProvider(ObservableProvider<Double> ratioProvider) {

        // Each adapter is registered with ds, so it lives until this viewport is destroyed.
        // Example: a ratio of 0.25 and a maximum pixel area of 8000000 give 2000000 available
        // pixels.
        availablePixelsProviderProxy.setProxiedValue(ds.d(new AbstractObservableProviderAdapter<Long, Double>(ratioProvider) {
            @Override
            protected Long convert(Double ratio) {
                return Math.round(ratio * MemoryUtils.getMaximumPixelArea());
            }
        }));
    }

    /**
     * Overridable factories for the UI model, the component and image displays.
     */
    protected ViewportUIModel createViewportUIModel( ObservableProvider<ViewportContext> activeContextProvider,
                                                     ObservableProvider<ViewportContextGrid> viewportsProvider ) {

        return new ViewportUIModel( activeContextProvider, viewportsProvider );
    }

    protected ViewportUI createViewportUI( ViewportUIModel model ) {

        return new ViewportUI( model );
    }

    protected ImageDisplay _createImageDisplay(MediaReference mediaReference) {

        return new ImageDisplay( viewportContext, mediaReference );
    }
}
