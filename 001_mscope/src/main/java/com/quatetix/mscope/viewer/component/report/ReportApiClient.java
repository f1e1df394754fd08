/*
 * Declares the operations used to fetch, upload and delete report images for a media reference.
 * Every method is void and receives a mutable model keyed by ReportImagesParameter, so results are
 * delivered by writing into that model rather than returned. NO_REPORT_API_CLIENT implements each
 * method with an empty body, so using it leaves the model unchanged.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

import java.awt.image.BufferedImage;

public interface ReportApiClient {

    /**
     * Completion of the download is signalled only through downloadFinishedCallback, since the
     * method returns nothing.
     */
    void downloadReportImages(MediaReference mediaReference,
                              MutableModelNG<ReportImagesParameter> model,
                              Runnable downloadFinishedCallback);

    void downloadReportImageThumbnails(MediaReference mediaReference,
                                       MutableModelNG<ReportImagesParameter> model);

    /**
     * This method also receives a provider of the currently active report image alongside the
     * image to download.
     */
    void downloadReportImage(ReportImage reportImage,
                             MutableModelNG<ReportImagesParameter> model,
                             Provider<ReportImage> activeImageProvider);

    void downloadSourceImageThumbnail(ReportImage reportImage,
                                      MutableModelNG<ReportImagesParameter> model);

    /**
     * The caller supplies tempId as a plain int together with the painted image, its position and
     * the media reference; the interface itself gives tempId no further meaning.
     */
    void uploadReportImage(int tempId,
                           BufferedImage paintedImage,
                           PaintedImagePosition imagePosition,
                           MediaReference mediaReference,
                           MutableModelNG<ReportImagesParameter> model);

    void deleteReportImage(ReportImage reportImage,
                           MediaReference mediaReference,
                           MutableModelNG<ReportImagesParameter> model);


    /**
     * Interface fields are implicitly public, static and final, so this is a shared constant even
     * without the final keyword.
     */
    public static ReportApiClient NO_REPORT_API_CLIENT = new ReportApiClient() {

        // This no-op never runs downloadFinishedCallback, so any caller waiting on that callback
        // never sees completion.
        @Override
        public void downloadReportImages(MediaReference mediaReference,
                                         MutableModelNG<ReportImagesParameter> model,
                                         Runnable downloadFinishedCallback) {
            // do nothing
        }

        @Override
        public void downloadReportImageThumbnails(MediaReference mediaReference,
                                                  MutableModelNG<ReportImagesParameter> model) {
            // do nothing
        }

        @Override
        public void downloadReportImage(ReportImage reportImage,
                                        MutableModelNG<ReportImagesParameter> model,
                                        Provider<ReportImage> activeImageProvider) {
            // do nothing
        }

        @Override
        public void downloadSourceImageThumbnail(ReportImage reportImage, MutableModelNG<ReportImagesParameter> model) {
            // do nothing
        }

        // Nothing is uploaded and the model is not touched, so no entry for tempId appears.
        @Override
        public void uploadReportImage(int tempId,
                                      BufferedImage paintedImage,
                                      PaintedImagePosition imagePosition,
                                      MediaReference mediaReference,
                                      MutableModelNG<ReportImagesParameter> model) {
            // do nothing
        }

        // The image is not deleted and the model keeps it.
        @Override
        public void deleteReportImage(ReportImage reportImage,
                                      MediaReference mediaReference,
                                      MutableModelNG<ReportImagesParameter> model) {
            // do nothing
        }
    };
}
