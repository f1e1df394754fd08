package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.analysis.api.dto.AnalysisDto;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.media.MediaFile;
import com.quatetix.mscope.common.media.MediaFiles;
import com.quatetix.mscope.common.media.MetaDataFile;
import com.quatetix.mscope.common.media.MetaDataFileImportStatus;
import com.quatetix.mscope.common.media.ROIDto;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * Application API interface for a media server
 */
public interface MscServerApi {


    /**
     * register a server with the framework
     *
     * @param frameworkMetaData the metadata of the server
     * @return server meta data
     * @throws Exception in case of any error
     */
    public FrameworkMetaData registerServer(String frameworkMetaData) throws Exception;

    /**
     * Removes a registered server from the framework
     *
     * @param metaData server meta data
     * @throws Exception in case of any error
     */
    public void unregisterServer(String metaData) throws Exception;


    /**
     * Register all the media found into {@link MediaFiles} with the framework database and return
     * the resulting list of {@link DataReference}
     *
     * @param serverUri  the uri of the server
     * @param mediaFiles instance of {@link MediaFiles}
     * @return list of {@link DataReference}
     * @throws Exception in case of any error caught during the execution
     */
    public List<DataReference> registerMedias(String serverUri, MediaFiles mediaFiles) throws Exception;

    /**
     * Return a media file descriptor
     */
    public MediaFile resolveMedia(final String integrationKey, final String rawUri, boolean generateMultiRes)
            throws UnauthorizedAccessException;

    /**
     * Return true if the framework is available.
     */
    public boolean isAvailable();

    /**
     * Invoked when a light version of the slide is ready.
     *
     * @param pathOnConverter Path of the slide file on the conversion server.
     */
    void setSlideLightVersionReady(String pathOnConverter);

    /**
     * Notifies the upload status of a slide.
     *
     * @param mediaId Id of the media in the framework
     * @param uploadStatus the upload status
     */
    void notifySlideUploadStatus(Integer mediaId, boolean uploadStatus);

    /**
     * This method will add key media
     */
    void createKeyMedia(Integer mediaId, final ROIDto roiStart, final ROIDto roiEnd, final double speed) throws InvalidDataInputException, UnauthorizedAccessException;

    /**
     * Validate the metadata for importing into the studies database. Metadata import is not performed.
     * @param metadata the metadata to verify
     * @return the status and, if an error occurred, the error message
     */
    MetaDataFileImportStatus verifyMetadata(MetaDataFile metadata) throws InvalidDataInputException, UnauthorizedAccessException;

    /**
     * Imports metadata into the studies database
     * @param metadata the metadata to import
     * @return the status and, if an error occurred, the error message
     */
    MetaDataFileImportStatus importMetadata(MetaDataFile metadata) throws InvalidDataInputException, UnauthorizedAccessException;

    /**
     * Imports clinical metadata into study
     * @param metaDataFile the import metadata file
     */
    void importClinicalMetadata(MetaDataFile metaDataFile) throws Exception;

    /**
     * Convert a drop box path to an organized path
     * @param oldPath drop box path
     * @return new converted path
     * @throws InvalidDataInputException if the path is invalid
     */
    String convertDropBoxPathToOrganizedPath(String oldPath) throws InvalidDataInputException;

    /**
     * Handles an analysis result.
     * @param analysisResult AnalysisDto
     */
    void handleAnalysisResult(AnalysisDto analysisResult);

    /**
     * Reports the import log of the media at mediaPath. The interface attaches no meaning to
     * importStatus values, so callers and implementations must agree on the codes. Unlike the
     * boolean in notifySlideUploadStatus, this int can carry more than two outcomes. Rejected
     * input and unauthorized calls surface as the declared checked exceptions.
     */
    void notifyImportLogs(final String mediaPath, final String importLog, int importStatus) throws UnauthorizedAccessException, InvalidDataInputException;
}
