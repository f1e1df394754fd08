/*
 * Static entry point for creating export user interactors. Each method forwards to a replaceable
 * delegate, which starts as the default factory.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;

import javax.swing.JComponent;

public class ExportUserInteractorsFactorySingleton {

    private static ExportUserInteractorsFactory delegate = new ExportUserInteractorsFactoryImpl();

    /**
     * Replaces the delegate used by every later call, for all callers.
     */
    public static void setDelegate(ExportUserInteractorsFactory delegate) {
        ExportUserInteractorsFactorySingleton.delegate = delegate;
    }

    public static ImageRegionFileNameProvider createImageRegionFileNameProvider(JComponent contentPane) {
        return delegate.createImageRegionFileNameProvider(contentPane);
    }

    public static FileNameProvider createFileNameProvider(JComponent contentPane) {
        return delegate.createFileNameProvider(contentPane);
    }

    public static ResolutionRequestor createResolutionRequestor(ResolutionResolver resolutionResolver,
                                                                JComponent contentPane) {
        return delegate.createResolutionRequestor(resolutionResolver, contentPane);
    }

}
