/*
 * Shows one chosen report image a single time once the report images have finished downloading,
 * acting as a USE_ONCE initial-view policy. The constructor registers an observer on the
 * download-finished provider. When that provider reports true, the observer unregisters itself and
 * notifies this policy's own observers. After that, callers can check isEnabled, isReady and
 * isApplicable and call setView, which looks the image up in the model and runs the show action.
 * destroy, and dispose through it, detach the observer.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * Sets the report image which should be initially displayed. The initial report image is only displayed once.
 */
public class InitialVisibleReportImageController extends AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy, Destroyable {
    private final ModelNG<ReportImagesParameter> reportImagesModel;
    private final ActionNGWithParam<ReportImage> showReportImageAction;
    /**
     * This is the index of the image to show. A null value or any value of 0 or less disables the
     * policy: for example, 0 gives isEnabled false and 3 gives true.
     */
    private final Integer initialReportImage;
    private final ObservableProvider<Boolean> downloadFinishedProvider;

    /**
     * @param reportImagesModel        the model holding the current report images.
     * @param showReportImageAction    the action used to select a report image.
     * @param initialReportImage       the report image to be initially displayed.
     * @param downloadFinishedProvider a provider notifying when the report images are downloaded.
     */
    InitialVisibleReportImageController(final ModelNG<ReportImagesParameter> reportImagesModel,
            final ActionNGWithParam<ReportImage> showReportImageAction,
            final Integer initialReportImage,
            final ObservableProvider<Boolean> downloadFinishedProvider) {
        this.reportImagesModel = reportImagesModel;
        this.showReportImageAction = showReportImageAction;
        this.initialReportImage = initialReportImage;
        this.downloadFinishedProvider = downloadFinishedProvider;
        // All instance field initializers, including downloadFinishedObserver at the end of the
        // class, run before the constructor body, so the observer registered here is not null.
        downloadFinishedProvider.addObserver(downloadFinishedObserver);
    }

    @Override
    public void destroy() {
        // The finally block ensures the base class cleanup runs even if removing the observer
        // throws.
        try {
            downloadFinishedProvider.removeObserver(downloadFinishedObserver);
            downloadFinishedObserver = null;
        }
        finally {
            super.destroy();
        }
    }

    @Override
    public void setView() {
        // The image is looked up by the report-images key and the configured index; a null result
        // means nothing is shown.
        final ReportImage reportImage = reportImagesModel.getValue(ReportImagesParameter.REPORT_IMAGES_PARAMETER, initialReportImage);
        if (reportImage != null) {
            showReportImageAction.execute(reportImage, "system");
        }
    }

    @Override
    public void dispose() {
        // dispose and destroy share one teardown path.
        destroy();
    }

    @Override
    public boolean isEnabled() {
        return initialReportImage != null && initialReportImage > 0;
    }

    @Override
    public boolean isReady() {
        // Readiness requires both an enabled policy and a true value from the download provider,
        // so an enabled policy still waits for the download to finish.
        return isEnabled() && downloadFinishedProvider.getValue();
    }

    @Override
    public boolean isApplicable() {
        // The policy applies only when the model actually holds an entry at the configured index.
        return reportImagesModel.containsKey(ReportImagesParameter.REPORT_IMAGES_PARAMETER, initialReportImage);
    }

    @Override
    public InitialViewPolicy.Lifespan getLifespan() {
        // USE_ONCE matches the class contract that the initial image is displayed only once.
        return InitialViewPolicy.Lifespan.USE_ONCE;
    }

    @Override
    public String getIdentifier() {
        return "report";
    }

    private ProviderObserver<Boolean> downloadFinishedObserver = new ProviderObserver<Boolean>() {
        @Override
        public void observableUpdate(final ObservableProvider<Boolean> observable, final Boolean parameter) {
            // Only a true value counts; false updates leave the observer registered. It removes
            // itself before notifying, so later updates cannot notify again.
            if (parameter) {
                downloadFinishedProvider.removeObserver(this);
                notifyObservers(InitialVisibleReportImageController.this);
            }
        }
    };
}
