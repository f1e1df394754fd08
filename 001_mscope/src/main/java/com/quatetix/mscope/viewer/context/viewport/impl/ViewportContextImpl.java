/*
 * Implements the viewport-level context that installed components and image displays see.
 * Messaging and child-context bookkeeping are forwarded to the application context, while windows,
 * the parent frame, the viewport size and the pixel budget come from this viewport's own
 * ViewportUI and providers. It also remembers which image display context is active in this
 * viewport, and hands out an image producer factory that adds the viewport's available-pixels flag
 * to every request.
 */
package com.quatetix.mscope.viewer.context.viewport.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.context.AbstractInternalChildViewerContext;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.viewport.InternalViewportContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JComponent;

// Viewport-level context; registration and activation of child contexts are forwarded to the application context.
public class ViewportContextImpl extends AbstractInternalChildViewerContext implements InternalViewportContext, Destroyable {

    /**
     * Owns only the size provider; the UI and the pixel provider are owned by Viewport.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    private final InternalApplicationContext applicationContext;
    private final ViewportUI viewportUI;
    private final ViewportSizeProvider viewportSizeProvider;
    private final ObservableProvider<Long> availablePixelsProvider;
    private final ImageProducerFactory imageProducerFactory;
    /**
     * Never null: it holds NO_VIEWER_IMAGE_DISPLAY_CONTEXT whenever the active child is not an
     * image display context.
     */
    private ViewerImageDisplayContext activeChildContext = ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT;

    public ViewportContextImpl( InternalApplicationContext applicationContext, ViewportUI viewportUI,
                                ObservableProvider<Long> availablePixelsProvider ) {
        super( applicationContext );
        this.applicationContext = applicationContext;
        this.viewportUI = viewportUI;
        this.availablePixelsProvider = availablePixelsProvider;
        viewportSizeProvider = ds.d(new ViewportSizeProvider( viewportUI ));
        // Wraps the application's factory once, so every image producer made through this context
        // carries the viewport's pixel budget.
        imageProducerFactory = new ViewportImageProducerFactory(availablePixelsProvider, applicationContext.getImageProducerFactory());
    }

    @Override
    public void destroy() {
        ds.destroy();
    }

    @Override
    public InternalApplicationContext getApplicationContext() {

        return applicationContext;
    }

    @Override
    public MessageTarget getMessageTarget() {

        return applicationContext.getMessageTarget();
    }

    @Override
    public MessageSource getMessageSource() {

        return applicationContext.getMessageSource();
    }

    @Override
    public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel,
                                 ActionNGNoParam windowCloseAction) {

        // Windows open inside this viewport's component, not the application frame; the
        // Uninstaller comes from the UI's window component.
        return viewportUI.addWindow( identifier, windowContent, windowModel, windowCloseAction );
    }

    @Override
    public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel,
                                 ActionNGNoParam windowCloseAction,
                                 ActionNGWithParam<PixelDimension> sizeSetAction) {

        return viewportUI.addWindow(identifier, windowContent, windowModel, windowCloseAction, sizeSetAction);
    }

    @Override
    public JComponent asComponent() {

        return viewportUI;
    }

    /**
     * Walks up the component tree from the viewport UI and returns the first Frame; null when the
     * UI is not yet inside a Frame.
     */
    @Override
    public Frame getParentFrame() {
        Component c = viewportUI;
        if (c != null) {
            Container parent = viewportUI;
            do {
                if (parent instanceof Frame) {
                    return (Frame)parent;
                }
            } while ((parent = parent.getParent()) != null);
        }
        return null;
    }

    @Override
    public ObservableProvider<PixelDimension> getViewportSizeProvider() {

        return viewportSizeProvider;
    }

    @Override
    public ObservableProvider<Long> getAvailablePixelsProvider() {
        return availablePixelsProvider;
    }

    @Override
    public ImageProducerFactory getImageProducerFactory() {

        return imageProducerFactory;
    }

    @Override
    public ViewerImageDisplayContext getActiveDisplayContext() {

        return activeChildContext;
    }

    @Override
    public void registerChildContext( ViewerContext child ) {

        // The one-argument forms pass this context as parent, so the application context records
        // the child under this viewport.
        registerChildContext( child, this );
    }

    @Override
    public void registerChildContext( ViewerContext child, ViewerContext parent ) {

        // Forward to the application context
        applicationContext.registerChildContext( child, parent );
    }

    @Override
    public void unregisterChildContext( ViewerContext child ) {

        unregisterChildContext( child, this );
    }

    @Override
    public void unregisterChildContext(ViewerContext child, ViewerContext parent) {

        // Forward to the application context
        applicationContext.unregisterChildContext( child, parent );
    }

    /**
     * Not an override; Viewport calls it with a new display's context to make it the active child
     * of this viewport.
     */
    public void setActiveChildContext( ViewerContext child ) {

        setActiveChildContext( child, this );
    }

    @Override
    public void setActiveChildContext( ViewerContext child, ViewerContext parent ) {

        // Forward to the application context
        activeChildContext = ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT;
        // The field is reset before forwarding, so if the forward throws, no stale display stays
        // recorded.
        applicationContext.setActiveChildContext( child, parent );
        // Example: activating an image display context makes getActiveDisplayContext return it;
        // activating any other child leaves the sentinel.
        if ( child instanceof ViewerImageDisplayContext ) activeChildContext = (ViewerImageDisplayContext)child;
    }

    /**
     * Decorator that forwards to the application's factory with one extra flag.
     */
    private static class ViewportImageProducerFactory implements ImageProducerFactory {

        private final ImageProducerFactory factory;
        private final ImageProducerContextBuilderFlag viewportSizeFlag;

        private ViewportImageProducerFactory(Provider<Long> availablePixelsProvider, ImageProducerFactory factory) {
            this.factory = factory;
            // Built once and reused for every producer this factory creates.
            this.viewportSizeFlag = ImageProducerContextBuilderFlag.AVAILABLE_PIXELS.of(availablePixelsProvider);
        }

        @Override
        public ManageableImageProducer createImageProducer(SlideModel slideModel, ImageProducerContextBuilderFlag... flags) {

            return factory.createImageProducer(slideModel, appendFlags(flags));
        }

        /**
         * Copies the caller's flags and puts the viewport flag last, leaving the caller's array
         * untouched. Example: two flags in give three out, with the viewport flag at index 2; an
         * empty array gives just the viewport flag.
         */
        private ImageProducerContextBuilderFlag[] appendFlags(ImageProducerContextBuilderFlag[] in) {

            ImageProducerContextBuilderFlag[] out = new ImageProducerContextBuilderFlag[in.length+1];
            System.arraycopy(in, 0, out, 0, in.length);
            out[out.length-1] = viewportSizeFlag;
            return out;
        }
    }
}
