/*
 * Creates the user-facing export helpers: a file name chooser, an image-region file name chooser
 * and a magnification requestor, each parented to a given component.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;

import javax.swing.JComponent;

public interface ExportUserInteractorsFactory {
    public ImageRegionFileNameProvider createImageRegionFileNameProvider(JComponent parent);

    public FileNameProvider createFileNameProvider(JComponent parent);

    public ResolutionRequestor createResolutionRequestor(ResolutionResolver resolver, JComponent parent);
}
