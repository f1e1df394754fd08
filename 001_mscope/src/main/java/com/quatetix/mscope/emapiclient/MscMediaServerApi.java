/*
 * Declares the operations a media-server client offers: uploading media, reading metadata, single
 * tiles, tile sets and thumbnails, queueing or running remote plugins and polling a queued
 * request, listing algorithms and sending analysis requests, and creating, renaming and deleting
 * organized-media and drop-box folders. The methods stand on their own, and the interface requires
 * no call order. Failures surface as declared checked exceptions, and the folder operations share
 * one exception type.
 */
package com.quatetix.mscope.emapiclient;

import com.quatetix.mscope.analysis.api.dto.AlgorithmDto;
import com.quatetix.mscope.analysis.api.dto.AnalysisDto;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaIndexException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.emapiclient.media.output.MediaMetaDataOutput;
import com.quatetix.mscope.emapiclient.media.output.MediaOutput;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.PluginQueueRequest;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.RemotePluginDto;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueuePluginNotAvailableException;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueueRequestAlreadyExistsException;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueueServiceNotAvailableException;

import java.io.IOException;
import java.util.List;

public interface MscMediaServerApi
{
    /**
     * The four priority levels rise in steps of 100 from LOW (100) to HIGHEST (400), and the
     * plugin methods below take their priority as a plain int.
     */
    public static final int PRIORITY_LOW = 100;
    public static final int PRIORITY_MEDIUM = 200;
    public static final int PRIORITY_HIGH = 300;
    public static final int PRIORITY_HIGHEST = 400;

    public void reloadServer(String shortenedUrl);

    /**
     * Because this method declares a bare Exception, callers have to catch broadly.
     */
    String uploadMedia(byte[] input, String type, int dir, String user, boolean isOriginal)throws Exception;

    MediaMetaDataOutput getMediaMetaData(String slide, float magnification) throws MScopeException, IOException, UnauthorizedAccessException;

    /**
     * Fetches one region given as a pixel rectangle and a magnification, and it is the only fetch
     * that also declares MediaIndexException.
     */
    MediaOutput getMediaTile(String imgName, int x,int y, int width, int height, float magnification) throws MScopeException, IOException, UnauthorizedAccessException, MediaIndexException;

    /**
     * Unlike getMediaTile, this selects tiles by layer, z-level and a query string rather than by
     * a rectangle.
     */
    MediaOutput getMediaTiles(String imgName, int layer, int zlevel, String tilesQuery, float magnification) throws MScopeException, IOException, UnauthorizedAccessException;

    MediaOutput getMediaThumbnail(String imgName, int width, int height) throws MScopeException, IOException, UnauthorizedAccessException;

    /**
     * Queues the plugins and returns an Integer, and getQueueRequestStatus takes an Integer
     * request id.
     */
    Integer executeRemotePlugins(int priority, List<RemotePluginDto> remotePluginDto) throws QueueServiceNotAvailableException, QueueRequestAlreadyExistsException;
    /**
     * This returns a plain Object, so callers must cast it, and the queue exceptions of
     * executeRemotePlugins are not declared here.
     */
    Object executeRemotePluginsNow(int priority, List<RemotePluginDto> remotePluginDto) throws QueuePluginNotAvailableException;
    PluginQueueRequest getQueueRequestStatus(Integer requestId);

    String getStatus();

    List<AlgorithmDto> getAlgorithmTypes();
    void sendAnalysisRequest(AnalysisDto analysisDto, String activeSlide, String user) throws Exception;

    /**
     * Each folder operation from here on reports failure only through
     * OrganizedMediaOperationFailedException.
     */
    void createOrganizedMediaFolder(String folderName) throws OrganizedMediaOperationFailedException;

    void renameOrganizedMediaFolder(String folderName, String newFolderName) throws OrganizedMediaOperationFailedException;

    void deleteOrganizedMediaFolder(String folderName) throws OrganizedMediaOperationFailedException;

    void createDropBoxFolder(final String technicalCenter) throws OrganizedMediaOperationFailedException;

    void renameDropBoxFolder(final String oldName, final String newName) throws OrganizedMediaOperationFailedException;

    void deleteDropBoxFolder(final String technicalCenter) throws OrganizedMediaOperationFailedException;
}
