/*
 * Starts a result-image download whenever the active analysis or the active result image name
 * changes. One observer on each provider calls the same method, which reads the current value of
 * both providers and passes them to the downloader, so either change gives the downloader the full
 * current pair. destroy unregisters both observers from their providers.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;

public class AnalysisImageDownloadController implements Destroyable {
    private final AnalysisImageDownloader imageDownloader;
    private final ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider;
    private final ObservableProvider<String> activeResultImageProvider;

    public AnalysisImageDownloadController(AnalysisImageDownloader imageDownloader,
                                           ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider,
                                           ObservableProvider<String> activeResultImageProvider
    ) {
        this.imageDownloader = imageDownloader;
        this.activeAnalysisProvider = activeAnalysisProvider;
        this.activeResultImageProvider = activeResultImageProvider;

        // Field initializers run before the constructor body, so both observer fields are already
        // non-null when registered here.
        activeAnalysisProvider.addObserver(activeAnalysisObserver);
        activeResultImageProvider.addObserver(activeResultImageObserver);
    }

    @Override
    public void destroy() {
        activeAnalysisProvider.removeObserver(activeAnalysisObserver);
        // Clearing the field drops the observer once it is unregistered.
        activeAnalysisObserver = null;

        activeResultImageProvider.removeObserver(activeResultImageObserver);
        activeResultImageObserver = null;
    }

    private void downloadActiveImage() {
        // The downloader gets both current values and decides whether a download is needed, so a
        // change that leaves the image unchanged need not fetch anything.
        imageDownloader.downloadAnalysisImageIfNeeded(
                activeAnalysisProvider.getValue(),
                activeResultImageProvider.getValue());
    }

    private ProviderObserver<ModelNG<AnalysisParameter>> activeAnalysisObserver =
            new ProviderObserver<ModelNG<AnalysisParameter>>() {
                @Override
                public void observableUpdate(ObservableProvider<ModelNG<AnalysisParameter>> observable, ModelNG<AnalysisParameter> parameter) {
                    downloadActiveImage();
                }
            };

    private ProviderObserver<String> activeResultImageObserver =
            new ProviderObserver<String>() {
                @Override
                public void observableUpdate(ObservableProvider<String> observable, String parameter) {
                    downloadActiveImage();
                }
            };
}
