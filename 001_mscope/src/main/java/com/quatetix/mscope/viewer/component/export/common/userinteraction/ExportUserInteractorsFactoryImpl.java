/*
 * Default factory for export user interactors; it builds a new helper on every call and gives
 * every file name helper one shared record of the last directory used.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.common.provider.SettableProviderImpl;
import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;

import java.io.File;

import javax.swing.JComponent;

class ExportUserInteractorsFactoryImpl implements ExportUserInteractorsFactory {

    /**
     * Shared by every file name provider this factory creates, so a directory chosen in one save
     * dialog becomes the starting directory of the next. It starts out null.
     */
    private final SettableProvider<File> lastDirectoryUsedProvider = new SettableProviderImpl<File>(null);

    public ImageRegionFileNameProvider createImageRegionFileNameProvider(JComponent contentPane) {
        return new UserImageRegionFileNameProviderImpl(lastDirectoryUsedProvider, contentPane);
    }

    public FileNameProvider createFileNameProvider(JComponent contentPane) {
        return new UserFileNameProviderImpl(lastDirectoryUsedProvider, contentPane);
    }

    public ResolutionRequestor createResolutionRequestor(ResolutionResolver resolutionResolver, JComponent contentPane) {
        return new ResolutionRequestorImpl(resolutionResolver, contentPane);
    }
}
