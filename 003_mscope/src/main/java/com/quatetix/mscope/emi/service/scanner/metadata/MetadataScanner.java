/*
 * Walks a metadata folder tree and hands matching files to the ingester service under a configured
 * plugin chain. The root scanner is built with the two-argument constructor and init then sets its
 * folder and settings. scan ingests this folder's files, creates one child MetadataScanner per
 * subfolder within the depth limit, runs the cleanup chain on the folder itself, and then scans
 * each child. Parent and children share one IgnoreFileManager, and scan always returns an empty
 * list.
 */
package com.quatetix.mscope.emi.service.scanner.metadata;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.ingester.plugin.NonFatalPluginException;
import com.quatetix.mscope.emi.service.scanner.AbstractScanner;
import com.quatetix.mscope.emi.service.scanner.Scanner;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.IgnoreFileManager;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.impl.ConfigMemoryIgnoreFileManagerImpl;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.impl.FileSystemIgnoreFileManagerImpl;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Scans a metadata folder and passes the metadata files to the ingester service.
 *
 */
public class MetadataScanner extends AbstractScanner {
    private static final Logger log = Logger.getLogger(MetadataScanner.class);
    private IgnoreFileManager ignoreFileManager;
    private final Parameters parameters;
    /**
     * Nesting level: 0 for the root, and the parent's depth plus one for each child. It decides
     * whether init resolves the folder, whether files here are ingested, and whether subfolders
     * get scanners.
     */
    private final int depth;
    private final IngesterService ingesterService;
    private File directoryToScan;
    private boolean scanRoot;
    private int maxDepth;
    private String ingestPluginChain;
    private String cleanupPluginChain;
    private String filenameSuffix;

    /**
     * Root constructor: the folder and plugin settings stay unset until init, so init must run
     * before scan, which reads the folder.
     */
    public MetadataScanner(Parameters parameters, IngesterService ingesterService) {
        super();
        this.parameters = parameters;
        this.ingesterService = ingesterService;
        this.depth = 0;
        this.scanRoot = false;
        this.maxDepth = 0;
    }

    /**
     * Child constructor used by scan: it takes the parent's depth settings and ignore manager as
     * given, and reads the chains and suffix itself so the child can scan without init.
     */
    public MetadataScanner(File directoryToScan, Parameters parameters, IngesterService ingesterService, IgnoreFileManager ignoreFileManager, int depth, boolean scanRoot, int maxDepth) {
        super();
        this.directoryToScan = directoryToScan;
        this.parameters = parameters;
        this.ingesterService = ingesterService;
        this.ignoreFileManager = ignoreFileManager;
        this.depth = depth;
        this.scanRoot = scanRoot;
        this.maxDepth = maxDepth;

        this.ingestPluginChain = parameters.getParameterValue("ScannerMetadataIngestPluginChain", "");
        this.cleanupPluginChain = parameters.getParameterValue("ScannerMetadataCleanupPluginChain", "");
        this.filenameSuffix = parameters.getParameterValue("ScannerMetadataFileExtension", "");
    }

    @Override
    public void init(Map runtimeContext) throws Exception {
        super.init(runtimeContext);
        // Only the root takes its folder from DirToScan. A failed mkdirs is only logged, and scan
        // then rejects the non-directory.
        if (this.depth == 0) {
            this.directoryToScan = new File(parameters.getParameterValue("DirToScan", "/mscope/dropbox"));
            if (!this.directoryToScan.exists()) {
                if (!this.directoryToScan.mkdirs()) {
                    log.error("Unable to create directory: " + this.directoryToScan);
                }
            }
        }

        this.ignoreFileManager = getIgnoreFileManager();
        this.ingestPluginChain = parameters.getParameterValue("ScannerMetadataIngestPluginChain", "");
        this.cleanupPluginChain = parameters.getParameterValue("ScannerMetadataCleanupPluginChain", "");
        this.filenameSuffix = parameters.getParameterValue("ScannerMetadataFileExtension", "");
        // These override the constructor defaults and are passed on to every child, so they hold
        // for the whole tree.
        this.scanRoot = parameters.getParameterValue("ScanRoot", false);
        this.maxDepth = parameters.getParameterValue("ScanMaxDepth", 1);
    }

    @Override
    public Iterable<File> scan() {
        if (!directoryToScan.isDirectory()) {
            log.error("Metadata folder in fact not a folder, aborting scan: " + directoryToScan);
            return Collections.emptyList();
        } else if (directoryToScan.canRead() && !directoryToScan.canWrite()) {
            log.error("Metadata can be read but not written, aborting scan: " + directoryToScan);
            return Collections.emptyList();
        }

        File[] files;
        files = this.directoryToScan.listFiles();

        // listFiles returns null on an I/O error, so this keeps the cleanup and child passes
        // running on an empty listing.
        if (files == null) {
            files = new File[0];
        }

        for (File file : files) {
            if (!this.ignoreFileManager.isIgnore(file.getAbsolutePath())) {
                if (this.isScanDir(file)) {
                    log.info("Found new directory: " + file);
                    this.addScanner(new MetadataScanner(file, this.parameters, this.ingesterService, this.ignoreFileManager, this.depth + 1, this.scanRoot, this.maxDepth));
                    // Recording the folder as soon as its scanner exists keeps later passes from
                    // registering a second scanner for it.
                    this.ignoreFileManager.addIgnores(4, file.getAbsolutePath());
                } else if (this.isScanFile(file)) {
                    log.debug("Ingesting metadata file: " + file);
                    try {
                        this.ingesterService.ingest(new IngesterFile(file, Collections.emptyMap(), true), this.ingestPluginChain);
                        if (isIgnoreAfterIngestion()) {
                            this.ignoreFileManager.addIgnores(1, file.getAbsolutePath());
                        }
                    } catch (NonFatalPluginException ex) {
                        log.debug("non fatal, will retry later", ex);
                    } catch (Exception ex) {
                        log.error("Error ingesting.", ex);
                    }
                } else if (!file.getAbsolutePath().endsWith(".ignore")) {
                    // Reached for files that fail the suffix or root rule and for folders past
                    // maxDepth. Names ending in .ignore get no entry and are passed over on every
                    // pass.
                    log.info("Ignoring file: " + file);
                    this.ignoreFileManager.addIgnores(3, file.getAbsolutePath());
                }
            }
        }

        //call cleanup plugins
        if ((this.scanRoot || this.depth > 0) && this.ingesterService.isPluginChainValid(this.cleanupPluginChain)) {
            // The cleanup chain receives the folder itself after its files. It runs only when the
            // ingester reports the chain as valid and, as with files, at the root only when
            // ScanRoot is set.
            try {
                this.ingesterService.ingest(new IngesterFile(this.directoryToScan, Collections.emptyMap(), true), this.cleanupPluginChain);
            } catch (NonFatalPluginException ex) {
                log.debug("non fatal, will retry later", ex);
            } catch (Exception ex) {
                log.error("Error ingesting.", ex);
            }
        }

        // Children are scanned after this folder's own work. A child whose folder has vanished is
        // removed through the iterator, and its path is handed to removeIgnores so that a
        // recreated folder is picked up again.
        Iterator<Scanner> iterator = this.getScanners().iterator();
        while (iterator.hasNext()) {
            MetadataScanner scanner = (MetadataScanner) iterator.next();
            if (scanner.directoryToScan.exists()) {
                scanner.scan();
            } else {
                iterator.remove();
                this.ignoreFileManager.removeIgnores(scanner.directoryToScan.getAbsolutePath());
            }
        }
        return Collections.emptyList();
    }

    private boolean isScanFile(File file) {
        // Example with ScanRoot false and suffix .xml: a.xml at depth 0 is skipped, and the same
        // name at depth 1 is ingested.
        return !file.isDirectory() && file.getName().endsWith(this.filenameSuffix) && (this.scanRoot || this.depth > 0);
    }

    private boolean isScanDir(File file) {
        // With maxDepth 1 a folder seen at depth 0 gets a scanner (0 < 1), while folders inside it
        // at depth 1 do not (1 < 1 is false).
        return file.isDirectory() && this.depth < this.maxDepth;
    }

    private IgnoreFileManager getIgnoreFileManager() {
        // Only this exact value selects the file-system manager. Any other value, unset included,
        // gives the in-memory one.
        String ignoreFileManagerType = this.parameters.getParameterValue("ScannerMetadataIgnoreManager", "");
        if ("ScannerMetadataIgnoreManagerFileSystem".equals(ignoreFileManagerType)) {
            return new FileSystemIgnoreFileManagerImpl(this.parameters);
        }
        return new ConfigMemoryIgnoreFileManagerImpl(this.parameters);
    }

    private boolean isIgnoreAfterIngestion() {
        // Read from the parameters again after each successful ingestion, and false unless set.
        return this.parameters.getParameterValue("ScannerMetadataIgnoreAfterIngestion", false);
    }
}
