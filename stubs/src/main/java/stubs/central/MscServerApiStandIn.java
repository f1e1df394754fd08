/*
 * Stand-in for the central mScope server's MscServerApi (the server itself is not part of this
 * project): it keeps what the media servers tell it in memory and answers from that. It hands out
 * no configuration and no licence.
 */
package stubs.central;

import com.quatetix.mscope.analysis.api.dto.AnalysisDto;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.media.MediaFile;
import com.quatetix.mscope.common.media.MediaFiles;
import com.quatetix.mscope.common.media.MetaDataFile;
import com.quatetix.mscope.common.media.MetaDataFileImportStatus;
import com.quatetix.mscope.common.media.ROIDto;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MscServerApiStandIn implements MscServerApi {

    /** Registered media servers. */
    final Set<String> servers = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Media id by "server|reference". */
    final Map<String, Integer> mediaIds = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    final Set<String> lightVersionsReady = Collections.synchronizedSet(new LinkedHashSet<String>());
    final Map<Integer, Boolean> uploadStatus = Collections.synchronizedMap(new LinkedHashMap<Integer, Boolean>());
    /** Imported metadata rows (the CSV lines after the header) by file name. */
    final Map<String, List<String>> metadata = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    final Map<String, List<String>> clinicalMetadata = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    final Map<String, String> importLogs = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private final String dropBoxRoot;

    public MscServerApiStandIn(String dropBoxRoot) {
        this.dropBoxRoot = dropBoxRoot;
    }

    /** The media ids handed out, by "server|reference". */
    public Map<String, Integer> registrations() {
        return mediaIds;
    }

    /** The upload status told, by media id. */
    public Map<Integer, Boolean> uploadStatus() {
        return uploadStatus;
    }

    /** The imported metadata rows, by file name. */
    public Map<String, List<String>> metadata() {
        return metadata;
    }

    /** The ids of the media servers registered. */
    public Set<String> servers() {
        return servers;
    }

    private static void told(String what) {
        System.out.println("[central] " + what);
    }

    @Override
    public FrameworkMetaData registerServer(String id) {
        servers.add(id);
        told("registerServer " + id + " (no remote configuration, no licence)");
        return null;
    }

    @Override
    public void unregisterServer(String id) {
        servers.remove(id);
        told("unregisterServer " + id);
    }

    @Override
    public List<DataReference> registerMedias(String serverUri, MediaFiles mediaFiles) {
        List<DataReference> references = new ArrayList<DataReference>();
        for (MediaFile mediaFile : mediaFiles.getMediaFiles()) {
            Integer id;
            synchronized (mediaIds) {
                String key = serverUri + "|" + mediaFile.getReference();
                id = mediaIds.get(key);
                if (id == null) {
                    id = mediaIds.size() + 1;
                    mediaIds.put(key, id);
                }
            }
            told("registerMedias " + serverUri + ": " + mediaFile.getReference() + " -> media " + id);
            references.add(new DataReference("MEDIA", id, null, mediaFile.getFilename()));
        }
        return references;
    }

    @Override
    public boolean isAvailable() {
        told("isAvailable");
        return true;
    }

    @Override
    public void setSlideLightVersionReady(String pathOnConverter) {
        lightVersionsReady.add(pathOnConverter);
        told("setSlideLightVersionReady " + pathOnConverter);
    }

    @Override
    public void notifySlideUploadStatus(Integer mediaId, boolean status) {
        uploadStatus.put(mediaId, status);
        told("notifySlideUploadStatus media " + mediaId + ": " + status);
    }

    /** Accepts a CSV with a header line and at least one row; the log lists what it found. */
    @Override
    public MetaDataFileImportStatus verifyMetadata(MetaDataFile file) throws InvalidDataInputException {
        List<String> rows = rows(file);
        told("verifyMetadata " + file.getFilename() + ": " + rows.size() + " rows");
        return status(file, rows, "verified");
    }

    @Override
    public MetaDataFileImportStatus importMetadata(MetaDataFile file) throws InvalidDataInputException {
        List<String> rows = rows(file);
        if (!rows.isEmpty()) {
            metadata.put(file.getFilename(), rows);
        }
        told("importMetadata " + file.getFilename() + ": " + rows.size() + " rows");
        return status(file, rows, "imported");
    }

    @Override
    public void importClinicalMetadata(MetaDataFile file) throws Exception {
        List<String> rows = rows(file);
        if (rows.isEmpty()) {
            throw new InvalidDataInputException("No clinical metadata rows in " + file.getFilename());
        }
        clinicalMetadata.put(file.getFilename(), rows);
        told("importClinicalMetadata " + file.getFilename() + ": " + rows.size() + " rows");
    }

    /** The path below the drop box root; a path outside it is refused. */
    @Override
    public String convertDropBoxPathToOrganizedPath(String oldPath) throws InvalidDataInputException {
        String path = oldPath.replace('\\', '/');
        if (!path.startsWith(dropBoxRoot)) {
            throw new InvalidDataInputException("Not in the drop box " + dropBoxRoot + ": " + oldPath);
        }
        String organized = path.substring(dropBoxRoot.length());
        told("convertDropBoxPathToOrganizedPath " + oldPath + " -> " + organized);
        return organized;
    }

    @Override
    public void notifyImportLogs(String mediaPath, String importLog, int importStatus) {
        importLogs.put(mediaPath, importStatus + ": " + importLog);
        told("notifyImportLogs " + mediaPath + " status " + importStatus);
    }

    @Override
    public MediaFile resolveMedia(String integrationKey, String rawUri, boolean generateMultiRes) {
        throw new UnsupportedOperationException("resolveMedia is not served by the stand-in");
    }

    @Override
    public void createKeyMedia(Integer mediaId, ROIDto roiStart, ROIDto roiEnd, double speed) {
        throw new UnsupportedOperationException("createKeyMedia is not served by the stand-in");
    }

    @Override
    public void handleAnalysisResult(AnalysisDto analysisResult) {
        throw new UnsupportedOperationException("handleAnalysisResult is not served by the stand-in");
    }

    private static List<String> rows(MetaDataFile file) throws InvalidDataInputException {
        if (file == null || file.getData() == null) {
            throw new InvalidDataInputException("No metadata file content");
        }
        List<String> rows = new ArrayList<String>();
        for (String line : new String(file.getData(), StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                rows.add(line);
            }
        }
        return rows.isEmpty() ? rows : rows.subList(1, rows.size());
    }

    private static MetaDataFileImportStatus status(MetaDataFile file, List<String> rows, String what) {
        boolean ok = !rows.isEmpty();
        String log = file.getFilename() + ": " + (ok ? rows.size() + " rows " + what : "no rows below the header");
        return new MetaDataFileImportStatus(ok ? MetaDataFileImportStatus.SUCCESS : MetaDataFileImportStatus.ERROR,
                log.getBytes(StandardCharsets.UTF_8));
    }
}
