/*
 * Moves a metadata CSV and the media files it lists through a staged import that resumes across
 * calls by keeping progress in sidecar files beside the CSV. The .stage.txt file holds the stage
 * number, .wait.txt a time before which the import may not start, and .report.txt the latest error
 * text. Stage 0 checks that every listed file exists and asks the server to verify the metadata.
 * Stage 1 moves the listed files into the organized tree and registers them with the scanner
 * state, stage 2 imports the metadata, and stage 3 moves the CSV itself. Each execute runs the
 * stages in order until one fails or must wait.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MetaDataFile;
import com.quatetix.mscope.common.media.MetaDataFileImportStatus;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.common.util.csv.CSVRow;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.ehpclient.notifier.formatting.ImportLogFormatter;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.AbstractRemoteIngesterPlugin;
import com.quatetix.mscope.emi.service.scanner.state.ScannerState;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;
import com.quatetix.mscope.emi.util.SpringBeanFactoryUtil;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Ingester plugin for metadata, staging files and validating them against the server, writing a report file when
 * there is a mismatch.
 */
public class MetadataCheckPlugin extends AbstractRemoteIngesterPlugin {
    /** log */
    private static final Logger log = Logger.getLogger(MetadataCheckPlugin.class);
    /** Wait time per image before the import will be made */
    private static final int WAIT_TIME_PER_IMAGE_IN_MS = 800;
    /** File extension of Hamamatsu multi-file slides */
    private static final String HAMAMATSU_NDPIS = "NDPIS";

    /**
     * Root of the organized tree, set in init; the path the server converts from the CSV's
     * drop-box folder is appended directly to it.
     */
    private String targetDir;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        super.init(metaData, sync);
        targetDir = parameters.getParameterValue("TargetDir", "/mscope/organized");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Map<String, Object> context) throws Exception {
        MscServerApi mscServerApi = ConfigurationUtil.getMscServerApi(getRemoteURL());

        IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(context);
        File metadataFile = ingesterFile.getFile();
        byte[] metadataContent = FileUtil.getBytesFromFile(metadataFile);
        // Each row key of the parsed CSV is treated as a file name relative to the CSV's own
        // folder.
        Map<String, CSVRow> parsedMetadata = StringUtils.parseCSV(metadataContent,
                parameters.getParameterValue("CvsDelimiter", ";")).getFieldsByRow();

        // Sidecar names append a suffix to the full path, e.g. /drop/a.csv gives
        // /drop/a.csv.report.txt.
        File reportFile = new File(metadataFile.getAbsolutePath() + ".report.txt");
        File stageFile = new File(metadataFile.getAbsolutePath() + ".stage.txt");
        File waitFile = new File(metadataFile.getAbsolutePath() + ".wait.txt");

        // A missing or unreadable stage file reads as 0, so processing starts again at
        // verification.
        int stage = readStage(stageFile);

        try {
            if (stage == 0) {
                // Files named like "update…" or "…update.csv" skip the existence check,
                // verification, file moves and wait time, and go straight to the import in stage
                // 2.
                if (metadataFile.getName().startsWith("update") || metadataFile.getName().endsWith("update.csv")) {
                    stage = 2;
                    FileUtil.writeFileContentsToDisk(stageFile, String.valueOf(stage));
                    deleteFile(reportFile);
                } else {
                    log.debug("Parsed " + parsedMetadata.keySet().size() + " entry(ies) in metadata file");
                    String parentFilename = metadataFile.getParentFile().getAbsolutePath() + File.separator;
                    Set<String> filenames = new HashSet<>();
                    // All missing names are collected so a single report lists every one;
                    // returning leaves the stage at 0 so the next call checks again.
                    for (String filename : parsedMetadata.keySet()) {
                        if (!(new File(parentFilename + filename).exists())) {
                            filenames.add(filename);
                        }
                    }

                    if (!filenames.isEmpty()) {
                        FileUtil.writeFileContentsToDisk(reportFile,
                                                         "The following files are missing: " + filenames.toString());
                        return;
                    }

                    MetaDataFile dataFile = toMetaDataFile(ingesterFile.getFile(), metadataContent);
                    MetaDataFileImportStatus status = mscServerApi.verifyMetadata(dataFile);

                    // A status of -1 means verification failed; the server log is written as the
                    // report and the stage stays 0.
                    if (status.getStatus() == -1) {
                        FileUtil.writeFileContentsToDisk(reportFile,
                                                         ImportLogFormatter.formatLines(new String(status.getLogBytes())));
                        return;
                    } else {
                        deleteFile(reportFile);
                        stage++;
                        FileUtil.writeFileContentsToDisk(stageFile, String.valueOf(stage));

                        // The import is delayed 800 ms per listed entry, e.g. 25 entries give now
                        // + 20,000 ms.
                        long waitUntilTime = System.currentTimeMillis() + WAIT_TIME_PER_IMAGE_IN_MS * (parsedMetadata.keySet().size());
                        FileUtil.writeFileContentsToDisk(waitFile, String.valueOf(waitUntilTime));
                    }
                }
            }

            // After a successful verification this runs in the same call, with no return in
            // between.
            if (stage == 1) {
                doStage1(context, mscServerApi, metadataFile, parsedMetadata);
                deleteFile(reportFile);
                stage++;
                FileUtil.writeFileContentsToDisk(stageFile, String.valueOf(stage));
            }

            if (stage == 2) {
                // With no wait file, or once its time has passed, the import runs; unparsable
                // content reads as 0 and so never blocks.
                if (waitFile.exists()) {
                    long waitUntilTime = NumberUtil.getSafeLong(new String(FileUtil.getBytesFromFile(waitFile)), 0);
                    if (waitUntilTime > System.currentTimeMillis()) {
                        log.debug(String.format("Wait until time not reached yet: %tT", waitUntilTime));
                        return;
                    } else {
                        // The wait file is removed once the time has passed, so later retries of a
                        // failed import do not wait again.
                        deleteFile(waitFile);
                    }
                }

                MetaDataFileImportStatus status =
                    mscServerApi.importMetadata(toMetaDataFile(ingesterFile.getFile(), metadataContent));

                // A failed import keeps stage 2, so the next call retries only the import.
                if (status.getStatus() == -1) {
                    FileUtil.writeFileContentsToDisk(reportFile,
                                                     ImportLogFormatter.formatLines(new String(status.getLogBytes())));
                    return;
                } else {
                    deleteFile(reportFile);
                    stage++;
                    FileUtil.writeFileContentsToDisk(stageFile, String.valueOf(stage));
                }
            }

            if (stage == 3) {
                // This is the same organized folder that stage 1 moved the media files into, so
                // the CSV lands beside them.
                String targetPath =
                    FileUtil.fixDirPath(targetDir + mscServerApi.convertDropBoxPathToOrganizedPath(metadataFile.getParent()));
                File oldMetadataFile = new File(targetPath + metadataFile.getName());
                // Any earlier copy at the destination is removed first because File.renameTo may
                // fail when the target exists.
                deleteFile(oldMetadataFile);
                // On success both the report and the stage file go; on failure the stage stays 3
                // and the next call retries the move.
                if (metadataFile.renameTo(new File(targetPath + metadataFile.getName()))) {
                    deleteFile(reportFile);
                    deleteFile(stageFile);
                } else {
                    FileUtil.writeFileContentsToDisk(reportFile, "Cannot move metadata file: " + metadataFile);
                }
            }


        } catch (MetadataCheckException ex) {
            // These failures become report text instead of propagating, and the stage file is left
            // as it is, so the next call resumes the same stage. IOException and MScopeException
            // are not caught here.
            FileUtil.writeFileContentsToDisk(reportFile, ex.getMessage());
        } catch (InvalidDataInputException ex) {
            FileUtil.writeFileContentsToDisk(reportFile, ex.getMessage());
        } catch (UnauthorizedAccessException ex) {
            FileUtil.writeFileContentsToDisk(reportFile, ex.getMessage());
        }
    }

    /**
     * Moves every listed file that still exists into the organized folder and records its name in
     * the scanner state. Files already moved by an earlier, interrupted run are skipped, so the
     * stage can be repeated safely after a partial failure.
     */
    private void doStage1(Map<String, Object> context, MscServerApi mscServerApi, File metadataFile,
                          Map<String, CSVRow> parsedMetadata) throws InvalidDataInputException, MetadataCheckException, MScopeException, IOException {
        // The scanner state registry is looked up as a Spring bean through the execution context.
        ScannerStateRegistry scannerStateRegistry = (ScannerStateRegistry)SpringBeanFactoryUtil.getBean(context, "scannerStateRegistry");
        File targetPath = new File(targetDir + mscServerApi.convertDropBoxPathToOrganizedPath(metadataFile.getParent()));
        ScannerState scannerState = scannerStateRegistry.getScannerState(targetPath);

        // Without a scanner state the moved files could not be registered, so the stage aborts
        // before anything is moved.
        if (scannerState == null) {
            throw new MetadataCheckException("Cannot get state for: " + targetPath);
        }

        for (String filename : parsedMetadata.keySet()) {
            File file = new File(metadataFile.getParent() + File.separator + filename);
            // Both the source and the destination are checked, so a name such as "../x" that
            // resolves outside either folder aborts the stage.
            if (!isInsideDirectory(metadataFile.getParentFile(), file)) {
                throw new MetadataCheckException("Invalid file name: " + filename);
            }
            if (!file.exists()) {
                continue;
            }

            File destination = new File(targetPath.getAbsolutePath() + File.separator + filename);
            if (!isInsideDirectory(targetPath, destination)) {
                throw new MetadataCheckException("Invalid file name: " + filename);
            }
            if (!file.isDirectory()) {
                // For a Hamamatsu multi-file slide, the companion files are found through the
                // image pool and moved flat into the target folder by their own names. The slide
                // file itself is skipped in that loop and moved last.
                if (file.getName().toUpperCase().endsWith(HAMAMATSU_NDPIS)) {
                    VirtualImage virtualImage = VirtualImagePool.getInstance().checkOut(file);
                    MultiFileSlide multiFileSlide = (MultiFileSlide)virtualImage;
                    List<File> fileList = multiFileSlide.getFileList();
                    // The image is checked back in and the pool entries are dropped before any of
                    // its files are moved.
                    cleanupCheckout(fileList, virtualImage);
                    for (File innerFile : fileList) {
                        if (!innerFile.exists() || innerFile.equals(file)) {
                            continue;
                        }
                        moveFile(innerFile, new File(targetPath.getAbsolutePath() + File.separator + innerFile.getName()));
                    }
                    moveFile(file, destination);
                } else {
                    moveFile(file, destination);
                }
            } else {
                // mkdirs returns false when the folder already exists, so an existing destination
                // folder is accepted as long as it is a directory.
                if (!destination.mkdirs() && !destination.isDirectory()) {
                    throw new MetadataCheckException("Could not create folder: " + destination);
                }
                // Direct files and nested directories are moved before the source folder is
                // removed below.
                for (File subFile  : FileUtil.listFiles(file)) {
                    // Each direct child is renamed whole, so nested directories move with their
                    // contents.
                    moveFile(subFile, new File(destination.getAbsolutePath() + File.separator + subFile.getName()));
                }
                FileUtil.deleteDirRecursively(file);
            }
            // Only the CSV's listed name is registered, not the companion files of a multi-file
            // slide.
            scannerState.addNewFiles(filename);
        }
    }


    /**
     * Makes up to six rename attempts, 100 ms apart. An interrupt restores the interrupt status
     * and stops the retries.
     */
    protected void moveFile(File file, File destination) throws IOException, MetadataCheckException {
        int i = 0;
        // The first attempt is made at once; i counts only the retries that follow.
        boolean renamed = file.renameTo(destination);

        while (!renamed && i < 5) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            renamed = file.renameTo(destination);
            i++;
        }

        // An interrupted wait also ends here, since renamed is still false, so the caller sees a
        // failed move.
        if (!renamed) {
            // Fail condition
            throw new MetadataCheckException("Cannot move file: " + file);
        }
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            // The result of delete is not checked.
            file.delete();
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the test.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            // The trailing separator stops a sibling with a shared prefix from matching, e.g. /a/b
            // does not contain /a/bc/x, and the directory itself does not count as inside.
            directoryPath = directoryPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    private int readStage(File stageFile) throws IOException {
        int stage = 0;
        if (stageFile.exists()) {
            // Content that cannot be parsed falls back to 0.
            stage = NumberUtil.getSafeInt(new String(FileUtil.getBytesFromFile(stageFile)), 0);
        }
        return stage;
    }

    /**
     * Gets the meta data file as a {@link MetaDataFile}
     *
     * @param file the file
     * @param metadataContent the content
     * @return the {@link MetaDataFile}
     */
    private MetaDataFile toMetaDataFile(File file, byte[] metadataContent) {
        MetaDataFile dataFile = new MetaDataFile();
        dataFile.setBaseDirectory(file.getParent());
        dataFile.setData(metadataContent);
        dataFile.setFilename(file.getName());
        // The media server id comes from the inherited configMetaData.
        dataFile.setMediaServerId(configMetaData.getId());
        return dataFile;
    }


    private void cleanupCheckout(List<File> fileList, VirtualImage virtualImage) {
        // The image is checked back in first, then removal is attempted for each listed file's
        // pool entry.
        VirtualImagePool.getInstance().checkIn(virtualImage);
        for (File innerFile : fileList) {
            VirtualImagePool.getInstance().removeIfPossible(innerFile);
        }
    }

    /**
     * Carries the text that execute writes to the report file for a stage failure.
     */
    protected static final class MetadataCheckException extends Exception {
        /**
         * Constructor  with error details
         *
         * @param message the message for this exception
         */
        public MetadataCheckException(String message) {
            super(message);
        }
    }
}
