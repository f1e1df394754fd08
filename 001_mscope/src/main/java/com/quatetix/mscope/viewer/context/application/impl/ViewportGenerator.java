/*
 * Builds a fully set-up viewport on each generate call. The new viewport is bound to the shared
 * application context and given the shared ratio provider. It then gets the installations and the
 * initial media reference that the providers hold at that moment, and becomes the active viewport
 * if the viewer model has none. All providers come from the constructor and are read anew on every
 * call, so each later viewport sees the values current at its own creation. The concrete viewport
 * comes from the protected createViewport, which a subclass can override.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.common.provider.IterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

class ViewportGenerator
        implements Generator<Viewport>
{
    private final ModelNG<ViewerParameter> viewerModel;
    private final InternalApplicationContext applicationContext;
    private final IterableProvider<ApplicationInstallation> applicationInstallationsProvider;
    private final Provider<MediaReference> initialMediaReferenceProvider;
    private final ObservableProvider<Double> ratioProvider;

    /**
     * Constructor.
     *
     * @param viewerModel holder of viewer parameters
     * @param applicationContext application context
     * @param applicationInstallationsProvider provider of the application installations
     * @param ratioProvider provider of the viewport ratio to be applied on the size
     * @param initialMediaReferenceProvider provider of the initial media reference of each created viewport
     */
    ViewportGenerator(
            ModelNG<ViewerParameter> viewerModel,
            InternalApplicationContext applicationContext,
            IterableProvider<ApplicationInstallation> applicationInstallationsProvider,
            ObservableProvider<Double> ratioProvider,
            Provider<MediaReference> initialMediaReferenceProvider)
    {
        this.viewerModel = viewerModel;
        this.applicationContext = applicationContext;
        this.applicationInstallationsProvider = applicationInstallationsProvider;
        this.ratioProvider = ratioProvider;
        this.initialMediaReferenceProvider = initialMediaReferenceProvider;
    }

    @Override
    public Viewport generate()
    {
        Viewport viewport = createViewport(this.applicationContext);

        // The steps run as ratio provider, then components, then the image display, so the display
        // is created on a viewport that already has its components installed.
        viewport.setRatioProvider(this.ratioProvider);
        viewport.installComponents(this.applicationInstallationsProvider.getValue());
        viewport.createImageDisplay(this.initialMediaReferenceProvider.getValue());

        // Compares by identity with the NO_VIEWPORT_CONTEXT sentinel, so only a viewport generated
        // while nothing is active, such as the first one in an empty grid, is made active; later
        // viewports leave the active one unchanged.
        if (this.viewerModel.getValue(ViewerParameter.ACTIVE_VIEWPORT_PARAMETER) ==
                ViewportContext.NO_VIEWPORT_CONTEXT)
        {
            // The activation runs through the application's SET_ACTIVE_VIEWPORT_ACTION with the
            // "system" context, not by writing the model parameter directly.
            this.applicationContext
                    .getAction(ViewerAction.SET_ACTIVE_VIEWPORT_ACTION)
                    .execute(viewport.getViewportContext(), "system");
        }

        return viewport;
    }

    /**
     * Creates viewport object.
     *
     * @param applicationContext application context
     * @return newly created viewport
     */
    protected Viewport createViewport(InternalApplicationContext applicationContext)
    {
        // The only place a Viewport is constructed here; generate applies all further setup to
        // whatever this returns.
        return new Viewport(applicationContext);
    }
}
