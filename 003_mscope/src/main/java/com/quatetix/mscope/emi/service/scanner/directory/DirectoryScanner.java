package com.quatetix.mscope.emi.service.scanner.directory;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.DateUtil;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.notifier.ImportLogNotifier;
import com.quatetix.mscope.ehpclient.notifier.ImportLogNotifierImpl;
import com.quatetix.mscope.ehpclient.notifier.RemoteImportNotification;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.ingester.plugin.FatalPluginException;
import com.quatetix.mscope.emi.service.ingester.plugin.NonFatalPluginException;
import com.quatetix.mscope.emi.service.scanner.AbstractScanner;
import com.quatetix.mscope.emi.service.scanner.Scanner;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.IgnoreFileManager;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.impl.ConfigMemoryIgnoreFileManagerImpl;
import com.quatetix.mscope.emi.service.scanner.state.ScannerState;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;
import com.quatetix.mscope.ems.imaging.virtual.ImageNotReadyException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageModel;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * This scanner scans a single directory for new files that can be ingested.
 */
public class DirectoryScanner extends AbstractScanner implements RemoteImportNotification {
	private static final Logger log = Logger.getLogger(DirectoryScanner.class);

	public static final int MAX_HARD_FAILURE_COUNT = 3;
	private static final int FILE_TRANSFER_NOTIF_INTERVAL_MIN = 10; // min

	private static List<String> EXTENSIONS_OF_MSCOPE_GENERATED_FILES = new ArrayList<String>();
	static {
		EXTENSIONS_OF_MSCOPE_GENERATED_FILES.add("dcmindex");
	}

	private String pluginChain;
	private IngesterService ingesterService;
	private ImportLogNotifier importLogNotifier = ImportLogNotifier.DO_NOTHING_NOTIFIER;

	protected Config scannerConfig;

	private File dirToScan;
	private final Set<String> allowedFormats;
	// Keep track of files for which the metadata is to be ingested.
	private final Set<String> ingestableFiles = new HashSet<String>();
	protected final IgnoreFileManager ignoreFileMgr;
	protected ScannerState scannerState;
	//files that seem to be crashing the ingester
	protected Map<String, Long> crashFileSizes = new HashMap<String, Long>();
	protected Map<String, Long> crashFileAges = new HashMap<String, Long>();
	protected Map<String, Long> lastNotifAges = new HashMap<String, Long>();
	private ScannerStateRegistry registry;


	/**
	 * This constructor sets no directory, plugin chain or ingester service, and uses do-nothing
	 * state and registry.
	 */
	protected DirectoryScanner(Set<String> allowedFormats) {
		this.allowedFormats = allowedFormats;
		ignoreFileMgr = new ConfigMemoryIgnoreFileManagerImpl(new Parameters(new HashMap<String, String>()), new HashSet<String>());
		scannerConfig = new Config();
		registry = ScannerStateRegistry.DO_NOTHING_REGISTRY;
		scannerState = ScannerState.DO_NOTHING_STATE;
	}

	protected DirectoryScanner(Set<String> allowedFormats, Set<String> ignoreFiles) {
		this.allowedFormats = allowedFormats;
		ignoreFileMgr = new ConfigMemoryIgnoreFileManagerImpl(new Parameters(new HashMap<String, String>()), ignoreFiles);
		scannerConfig = new Config();
		registry = ScannerStateRegistry.DO_NOTHING_REGISTRY;
		scannerState = ScannerState.DO_NOTHING_STATE;
	}

	public DirectoryScanner(File dirToScan, Set<String> allowedFormats,
			IgnoreFileManager ignoreFileMgr, String pluginChain, IngesterService ingesterService, Config scannerConfig, ScannerStateRegistry registry) {
		this.dirToScan = dirToScan;
		this.scannerState = registry.newScannerState(dirToScan);
		this.pluginChain = pluginChain;
		this.allowedFormats = allowedFormats;
		this.ignoreFileMgr = ignoreFileMgr;
		this.scannerConfig = scannerConfig;
		this.ingesterService = ingesterService;
		this.registry = registry;
		if (scannerConfig.isImportServiceEnabled()) {
			importLogNotifier = new ImportLogNotifierImpl(dirToScan.getAbsolutePath(),
												  scannerConfig.isImportLogPersistOnDiskEnabled(),
												  scannerConfig.getImportServiceReportFormatOnDisk(),
												  scannerConfig.isImportLogRemoteNotifyEnabled());
		} else {
			importLogNotifier = ImportLogNotifier.DO_NOTHING_NOTIFIER;
		}

		// This restores child scanners for subfolders saved in the state. They are already in the
		// state, so they are not added again.
		for (String folderName : scannerState.getSubFolders()) {
			startScanningFolder(new File(dirToScan.getAbsolutePath() + File.separator + folderName), false);
		}
	}

	/**
	 * This constructor builds a child scanner for a subfolder. It shares config, ignore manager,
	 * plugin chain and the crashFileSizes map with the parent, while crashFileAges and
	 * lastNotifAges start empty here. It starts already running.
	 */
	private DirectoryScanner(DirectoryScanner scanner, File dirToScan, ImportLogNotifier importLogNotifier) {
		this.scannerConfig = scanner.scannerConfig;
		this.pluginChain = scanner.pluginChain;
		this.ignoreFileMgr = scanner.ignoreFileMgr;
		this.allowedFormats = scanner.allowedFormats;
		this.crashFileSizes = scanner.crashFileSizes;
		this.dirToScan = dirToScan;
		this.registry = scanner.registry;
		this.scannerState = registry.newScannerState(dirToScan);
		this.ingesterService = scanner.ingesterService;
		this.running = true;
		// The child's notifier is built on the parent's notifier.
		this.importLogNotifier = new ImportLogNotifierImpl(dirToScan.getAbsolutePath(), importLogNotifier);
		for (String folderName : scannerState.getSubFolders()) {
			startScanningFolder(new File(dirToScan.getAbsolutePath() + File.separator
					+ folderName), false);
		}
	}

	boolean exists() {
		return this.dirToScan.exists();
	}

	public File getDirToScan() {
		return this.dirToScan;
	}


	/**
	 * Do the actual work of the scan.
	 *
	 * @param file The file to scan.
	 * @param scannedFiles List of scanned files. Add the file to this list if processing was launched.
	 * @param allowRecursion Whether to allow recursion. Only top-level files are allowed to trigger
	 *        recursion, i.e. files that were allowed by the regex.
	 * @return True if the file is ingestable. False otherwise.
	 */
	private boolean doScan(File file, List<File> scannedFiles, boolean allowRecursion) {
		if (ignoreFileMgr.isAccept(file)) {
			VirtualImageModel viModel = VirtualImageUtils.getVirtualImageModel(file);
			boolean processed = processFile(viModel, ingesterService, allowRecursion);
			if (processed) {
				scannedFiles.add(file);
			}

			if (viModel.isPartOfVirtualImage() && viModel.isIngestable()) {
				// Keep track that this is a
				// file we want to potentially ingest metadata for. We use an
				// absolute path as the key because it is possible to get
				// an IllegalArgumentException when trying to get the path
				// relative to the dirToScan if using symbolic links.
				this.ingestableFiles.add(this.normalizeFilePath(file));
			}

		} else {
			if (log.isDebugEnabled()) {
				log.debug("Ignoring file: " + file.getPath());
			}
		}
		// The set persists across scans, so a file recorded earlier still returns true even when
		// it was not accepted this time.
		return ingestableFiles.contains(this.normalizeFilePath(file));
	}



	@Override
	public Iterable<File> scan() {
		if (!dirToScan.exists()) {
			if (this.scannerState.isRemoved()) {
				log.error("Directory was removed: [Path="+
					this.dirToScan.getAbsolutePath()+ "]");
				this.registry.removeScannerState(this.dirToScan);
			} else {
				log.error("Directory disappeared: [Path="+
						dirToScan.getAbsolutePath()+ "]");
			}
			return Collections.emptyList();
		}

		List<File> scannedFiles = new ArrayList<File>();
		// first check if the root directory is a virtual image
		if (doScan(dirToScan, scannedFiles, false)) {
			return scannedFiles;
		}

		// New files recorded in the state are always scanned. A full listing is added only when
		// the policy allows it.
		Collection<File> toScanFiles = new ArrayList<File>(scannerState.getNewFiles());

		boolean fullScan = this.shouldDoFullScan();

		if (fullScan) {
			long currentTimeMillis = System.currentTimeMillis();
			File[] files = dirToScan.listFiles();

			log.debug(String.format("%dms for listing files in %s",
					(System.currentTimeMillis() - currentTimeMillis), dirToScan));

			if (files != null) {
				Collections.addAll(toScanFiles, files);
			}
		}

		if (dirToScan.isHidden() || !dirToScan.canRead()) {
			log.debug("Directory cannot be read: [Path="+
					dirToScan.getAbsolutePath() + "]");
		}

		if (log.isDebugEnabled()) {
			log.debug("Parsing scan date [date:" + scannerConfig.getScanAboveDate() + ", format:" + scannerConfig.getScanAboveDateFormat() + "]");
		}

		String remoteURL = this.ingesterService.getRemoteURL();
		long scanDateLowerLimit = StringUtil.parseDate(scannerConfig.getScanAboveDate(), scannerConfig.getScanAboveDateFormat());

		for (File file : toScanFiles) {
			long lastModified = file.lastModified();
			if (!isRunning()) {
				break;
			}
			if (!file.exists()) {
				log.info("New file disappeared: " + file);
				this.scannerState.removeNewFile(file);
				continue;
			}

			if (file.lastModified() < scanDateLowerLimit) {
				String lastModifiedDate = StringUtil.formatDate(lastModified, scannerConfig.getScanAboveDateFormat());
				String lowerLimitDate = StringUtil.formatDate(scanDateLowerLimit, scannerConfig.getScanAboveDateFormat());
				log.info("[Not Scanning File: " + file + " is older (" + lastModifiedDate + "){" + lastModified + "} than the minimum required date: " + lowerLimitDate + "{" + scanDateLowerLimit + "}]");
				continue;
			}

			doScan(file, scannedFiles, true);
			// -1 disables the limit, and 0 stops after the first file. Files returned by child
			// scanners are appended later and are not checked against this limit.
			if (scannerConfig.getIngestBatchSize() != -1 && scannedFiles.size() >= scannerConfig.getIngestBatchSize()) {
				log.info("Batch size limit of " + scannerConfig.getIngestBatchSize() + " reached.");
				break;
			}

		} // for
		if (fullScan) {
			this.scannerState.fullScanDone();
		}


		if (scannerConfig.isAllowRecursion()) {
			Iterator<Scanner> iterator = getScanners().iterator();
			while (iterator.hasNext()) {
				Scanner scanner = iterator.next();
				if (scanner.isRunning()) {
					// The cast assumes every registered child is a DirectoryScanner, as created by
					// startScanningFolder.
					DirectoryScanner directoryScanner = (DirectoryScanner) scanner;

					if (directoryScanner.exists()) {
						// A failure in one subfolder is logged so the remaining subfolders are
						// still scanned.
						try {
							scannedFiles.addAll((List<File>) directoryScanner.scan());
						} catch (Throwable t) {
							// That's a bad state but should not bring down the whole scanner.
							log.error("Error scanning folder: " + directoryScanner.getDirToScan(), t);
						}

					} else {
						// Directory this scanner was created to scan has been removed.
						// Stop it.
						log.info("Removing folder scanning: " + directoryScanner);
						iterator.remove();
						// The folder's ignore entry and its state entries are dropped, so a folder
						// that reappears is picked up again as new.
						this.ignoreFileMgr.removeIgnores(normalizeFilePath(directoryScanner.getDirToScan()));
						this.scannerState.removeSubFolder(directoryScanner.getDirToScan().getName());
						this.scannerState.removeNewFile(directoryScanner.getDirToScan());
						directoryScanner.destroy();
					}
				}
			}
		}

		/* do scan is done here */
		try{
			// This runs after all child scans. A failed notification must not discard the files
			// already scanned.
			this.notifyImport(remoteURL, this.importLogNotifier, 0);
		}catch(Exception e){
			log.warn("Could not notify server of media importlog errors", e);
		}

		return scannedFiles;
	}


	private boolean shouldDoFullScan() {
		boolean shouldDoFullScan = true;
		// 100 makes a full scan happen when the hour of day changed since the last full scan, 200
		// when the day of year changed, and 300 never. Any other value makes every scan a full
		// scan.
		if ( scannerConfig.getFullScanPolicy() == 100){ 
			shouldDoFullScan = DateUtil.hasFieldChanged(scannerState.getLastFullScan(), Calendar.HOUR_OF_DAY);
		} else if ( scannerConfig.getFullScanPolicy() == 200 ){ 
			shouldDoFullScan = DateUtil.hasFieldChanged(scannerState.getLastFullScan(), Calendar.DAY_OF_YEAR);
		} else if ( scannerConfig.getFullScanPolicy() == 300 ){ 
			shouldDoFullScan = false;
		}
		
		return shouldDoFullScan;
	}
	
	/**
	 * @see RemoteImportNotification#notifyImport(String, ImportLogNotifier, int)
	 */
	@Override
	public void notifyImport(String remoteURL, ImportLogNotifier importLog, int type) throws Exception {
		String messages = importLog.generateRawData();
		// Nothing is sent when there are no messages or remote notification is off.
		if (!StringUtils.isEmpty(messages) && importLog.isRemoteNotify()) {
			MscServerApi service = ConfigurationUtil.getMscServerApi(remoteURL);
			service.notifyImportLogs(messages, this.dirToScan.getAbsolutePath(),type);
		}
	}


	/**
	 * Process the file through the ingester pipeline.
	 *
	 * @param viModel The virtual image model of the file
	 * @param ingesterService The ingester service to use to ingest.
	 */
	protected boolean processFile(VirtualImageModel viModel, IngesterService ingesterService, boolean allowRecursion) {

		File fileToIngest = viModel.getFileToIngest();
		File originalFile = viModel.getOriginalFile();
		File scannableFile = viModel.getScannableFile();

		// If the file is too recent, we need to wait for it to mature.
		// This applies to files that are uploaded incrementally or to
		// folders to give ingesters time to finish their job, for
		// example if they generate a virtual image in a folder.
		int ageInSeconds = (int)((System.currentTimeMillis() - scannableFile.lastModified()) / 1000);
		if (log.isDebugEnabled() && ageInSeconds < 0) {
			log.debug("File is modified in the future: [File:" + scannableFile.getAbsolutePath() + "] [Modified=" + new Date(scannableFile.lastModified()) + "]");
		}
		// Files with an extension from EXTENSIONS_OF_MSCOPE_GENERATED_FILES skip the maturity
		// wait.
		if (ageInSeconds < this.scannerConfig.getMinimumAge() && !this.isFileGeneratedByMscope(scannableFile)) {
			return false;
		}

		// Sanity check. normally fileToIngest could be a directory after ingestion but originalFile should be still a file
		if (fileToIngest != null && originalFile != null){
			boolean ignoreDestination = ignoreFileMgr.isIgnore(normalizeFilePath(fileToIngest));
			boolean ignoreOriginal = ignoreFileMgr.isIgnore(normalizeFilePath(originalFile));
			// When exactly one of the pair is already ignored, both are ignored so the two paths
			// stay consistent. When both or neither are ignored, processing continues.
			if (ignoreDestination ^ ignoreOriginal) {
				ignoreFileMgr.addIgnores(0, this.normalizeFilePath(fileToIngest), this.normalizeFilePath(originalFile));
				return false;
			}
		}


		if (!allowedFormats.contains(viModel.getFormat())) {
			addToIgnore(viModel, 2);
			return false;
		}

		return this._processFile(viModel, ingesterService, allowRecursion);
	}

	/**
	 * Determines if the file was generated by Mscope. Some times
	 * mscope generates or modifies file that are expected to be consumed
	 * immediately. So checking if the file was generated by mscope can help fast track the processing
	 *
	 * @param file
	 * @return true only if the file was generated by mscope
	 */
	private boolean isFileGeneratedByMscope(File file){
		// getExtension returns an empty string when there is no extension, which matches nothing.
		// The comparison ignores case.
		String fileExtension = FilenameUtils.getExtension(file.getName());
		for (String mscopeExtension : EXTENSIONS_OF_MSCOPE_GENERATED_FILES) {
			if (mscopeExtension.equalsIgnoreCase(fileExtension)){
				return true;
			}
		}
		return false;
	}

	/*
	 * Process the file. Note that if fileToIngest is different than viModel.getScannableFile()
	 * it means that we have a new file which is in a format we want to ingest. In this case,
	 * ignore the original file (viModel.getScannableFile()).
	 */
	private boolean _processFile(VirtualImageModel viModel, IngesterService ingesterService, boolean allowRecursion) {
		boolean processed = false;
		if (viModel.isPartOfVirtualImage()) {
			if (viModel.isIngestable()) {
				File fileToIngest = viModel.getFileToIngest();
				int failCount = getFailedAttemptsCount(fileToIngest);
				// With a limit of 3, a count file holding 3 causes the file to be ignored without
				// another ingest attempt.
				if (failCount >= MAX_HARD_FAILURE_COUNT) {
					log.info("File " + fileToIngest + " has caused too many server crashes, ignoring it from now on.");
					addToIgnore(viModel, 1);
				} else {
					try {
						// The count is written before ingest and deleted in the finally block, so
						// it survives only when the process dies mid-ingest and finally never
						// runs. A count left on disk therefore means that many interrupted
						// attempts across restarts.
						setAttemptCount(fileToIngest, failCount + 1);

						ingesterService.ingest(fileToIngest, -1, pluginChain, null);
						if (log.isDebugEnabled()) {
							log.debug("ingested slide: [Path=" + fileToIngest.getPath() + "]");
						}

						importLogNotifier.process("ingester.media.ingested", fileToIngest.getAbsolutePath(), true, getCrashTime(viModel), viModel.getOriginalFile().getName());

						addToIgnore(viModel, 1);
					} catch (FatalPluginException pex) {
						// The plugin might have changed / deleted the file that should be ingested
						// Ignore the file forever so we don't
						// keep on trying to ingest it.
						log.info("Plugin execution failed", pex);
						addToIgnore(viModel, 5);
						importLogNotifier.process("ingester.plugin.failed", fileToIngest.getAbsolutePath(), false, getCrashTime(viModel), viModel.getOriginalFile().getName(), pex.getMessage());

					} catch (NonFatalPluginException pex) {
						log.info("Plugin execution failed, retrying later...", pex);
						importLogNotifier.process("ingester.plugin.failed", fileToIngest.getAbsolutePath(), false, getCrashTime(viModel), viModel.getOriginalFile().getName(), pex.getMessage());
					} catch (ImageNotReadyException inrex) {
						log.info("Image not ready yet, retrying later...", inrex);
						importLogNotifier.process("ingester.plugin.failed", fileToIngest.getAbsolutePath(), false, getCrashTime(viModel), viModel.getOriginalFile().getName(), inrex.getMessage());
					} catch (Exception e) {
						handleProcessingException(viModel, e);
						importLogNotifier.process("ingester.failed", fileToIngest.getAbsolutePath(), false, getCrashTime(viModel), viModel.getOriginalFile().getName(), e.getMessage());
					} catch (LinkageError e) {
						handleProcessingException(viModel, e);
						importLogNotifier.process("ingester.failed", fileToIngest.getAbsolutePath(), false, getCrashTime(viModel), viModel.getOriginalFile().getName(), e.getMessage());
					} finally {
						clearAttemptsCount(fileToIngest);
					}
				}
				// This is true for every ingestable part of a virtual image, whether the ingest
				// succeeded, failed or was skipped for too many failures, so it counts toward the
				// batch size.
				processed = true;
			} else {
				addToIgnore(viModel, 3);
			}
		} else {
			// Only files reached from a folder listing may start a child scanner. The root check
			// passes false, so the root directory never spawns a scanner for itself.
			if (viModel.getOriginalFile().isDirectory() && allowRecursion) {
				startScanningFolder(viModel.getOriginalFile(), true);
			} else {
				ignoreFileMgr.addIgnores(5, this.normalizeFilePath(viModel.getOriginalFile()));
			}
		}
		return processed;
	}

	/**
	 * addToState is true only for folders found during a scan. Such a folder is moved from the new
	 * files list to the saved subfolders.
	 */
	private void startScanningFolder(File folder, boolean addToState) {
		DirectoryScanner scanner = new DirectoryScanner(this, folder, importLogNotifier);
		this.addScanner(scanner);
		if (addToState) {
			this.scannerState.removeNewFile(folder);
			this.scannerState.addSubFolder(folder.getName());
		}
		// The folder is ignored in this scanner so its own scan does not treat it as a file again.
		// The child scanner handles its contents.
		ignoreFileMgr.addIgnores(4, this.normalizeFilePath(folder));
	}

	/**
	 * This keeps track of how many failed attempts we made to ingest this specific file. It saves the count
	 * to a file, next to the file to be ingested. This is used mostly when the ingester crashes without any error
	 * thrown.
	 *
	 * @param fileToIngest
	 * @return the number of failed attempts, zero if unknown
	 */
	private int getFailedAttemptsCount(File fileToIngest) {
		int failCount = 0;
		File countFile = this.getFailedAttemptCountFile(fileToIngest);
		if (countFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(countFile);
				// read() returns -1 on an empty file, and max() turns that into 0.
				failCount = Math.max(fis.read(), 0);
				fis.close();
			} catch (IOException e) { // ignore exception and return zero, but log error
				log.info("Error reading failure count for " + fileToIngest, e);
			} finally {
				IOUtil.quietlyClose(fis);
			}
		}
		return failCount;
	}

	private void setAttemptCount(File fileToIngest, int failCount) {
		File countFile = this.getFailedAttemptCountFile(fileToIngest);
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(countFile);
			// OutputStream.write(int) keeps only the low 8 bits, so the count is stored as one
			// byte. Counts stay far below 255 while the limit is 3.
			fos.write(failCount);
		} catch (IOException e) {
			log.info("Error writing failure count for " + fileToIngest, e);
		} finally {
			IOUtil.quietlyClose(fos);
		}
	}

	private void clearAttemptsCount(File fileToIngest) {
		if (!this.getFailedAttemptCountFile(fileToIngest).delete()) {
			log.error("Unable to delete failed attemp count file: [Path=" +
					fileToIngest.getAbsolutePath() + "]");
		}
	}

	/**
	 * The count file sits next to the file to ingest, using its name plus a suffix.
	 */
	private File getFailedAttemptCountFile(File fileToIngest) {
		return new File(fileToIngest.getParentFile(), fileToIngest.getName() + "-ingestion-failures.bin");
	}

	private void handleProcessingException(VirtualImageModel viModel, Throwable e) {
		if (this.checkFileToIgnore(viModel)){
			log.error("Unable to scan slide: [Path=" +
					viModel.getOriginalFile().getPath() + "]", e);
		}
	}

	/**
	 * This returns the first recorded failure time for the original file, or the current time if
	 * none is tracked.
	 */
	protected long getCrashTime(VirtualImageModel viModel){
		String path = viModel.getOriginalFile().getAbsolutePath();
		return (this.crashFileAges.containsKey(path)) ? this.crashFileAges.get(path) : System.currentTimeMillis();
	}

	protected boolean checkFileToIgnore(VirtualImageModel viModel){
		boolean ignored = false;
		try{
			File file = viModel.getOriginalFile();
			String path = file.getAbsolutePath();

			long currentTime = System.currentTimeMillis();
			long firstCrashTime = currentTime;

			// The first failure for a path records its time and returns true, so the caller logs
			// the error only once per tracking period.
			if ( !this.crashFileAges.containsKey(path) ){
				ignored = true;
				this.crashFileAges.put(path, currentTime);
			} else {
				firstCrashTime = this.crashFileAges.get(path);
			}

			// The size is the sum over all files below a directory, so growth anywhere inside
			// resets the 24-hour check.
			long currentSize = DirectoryScanner.getTotalSize(file);
			long lastSize = 0;
			if ( this.crashFileSizes.containsKey(path) ){
				lastSize = this.crashFileSizes.get(path);
			}

			this.crashFileSizes.put(file.getAbsolutePath(), currentSize);
			long ageInHours = (currentTime - firstCrashTime) / (1000 * 3600);
			// The file is ignored only if its size is unchanged since the last failure and more
			// than 24 whole hours have passed since the first one. Integer division means 24h59m
			// gives 24, which does not qualify, while 25h qualifies.
			if (lastSize == currentSize && ageInHours > 24) {
				if (log.isDebugEnabled()) {
					log.info("File: " + file + " has crashed before and cannot be ingested. Adding File to Ignore list now.");
					log.info("Invalid file, add to ignores: [Path= " + file.getPath() + "]");
				}
				ignoreFileMgr.addIgnores(5,
						this.normalizeFilePath(file), this.normalizeFilePath(viModel.getFileToIngest()));
				this.crashFileAges.remove(path);
				this.crashFileSizes.remove(path);
				ignored = true;
			} else { // we are still evaluating if it must be ignored
				long lastNotifTime = 0;
				// 10 minutes is 600000 ms. The "in transfer" message is logged at most once per 10
				// minutes per path.
				int notifIntervalMillis = FILE_TRANSFER_NOTIF_INTERVAL_MIN * 60 * 1000;
				long previousNotifInterval = currentTime - notifIntervalMillis;

				// only notify on the notification interval
				if (this.lastNotifAges.containsKey(path)){
					lastNotifTime = this.lastNotifAges.get(path);
				}

				if (lastNotifTime < previousNotifInterval){
					this.lastNotifAges.put(path, currentTime);
					log.info("File: " + file + " seems to be in transfer, allowing file to proceed ...");
				}
			}

		} catch(FileNotFoundException f) {
			log.info("File: " + viModel.getOriginalFile() + " seems to be in transfer or is locked by another process, allowing file to proceed ...");
		} catch(IOException i) {
			log.info("File: " + viModel.getOriginalFile() + " seems to be in transfer or is locked by another process, allowing file to proceed ...");
		} catch(Exception e) {
			log.error("Error checking crashed File: " + viModel.getOriginalFile() + " to be ignored", e);
		}
		return ignored;
	}

	protected static long getTotalSize(File file) throws IOException {
		long size = 0;

		if (file.isFile()){
			size = getFileLength(file);
		} else if (file.isDirectory()){
			File[] files = FileUtil.listFiles(file);
			for (File child : files){
				if (child.isDirectory()){
					size += getTotalSize(child);
				} else {
					size += getFileLength(child);
				}
			}
		}
		return size;
	}

	protected static long getFileLength(File file) throws IOException{
		// Opening the file throws FileNotFoundException when it cannot be read, and
		// checkFileToIgnore treats that as a file still in transfer.
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			FileChannel channel = raf.getChannel();
			long filelength = channel.size();
			channel.close();
			return filelength;
		} finally {
			raf.close();
		}
	}


	/**
	 * Clearing crash tracking means that if the file is later un-ignored, the 24-hour window
	 * starts over.
	 */
	private void addToIgnore(VirtualImageModel viModel, int reason) {
		List<String> filesToIgnore = new ArrayList<String>();
		filesToIgnore.add(this.normalizeFilePath(viModel.getOriginalFile()));
		if (viModel.getFileToIngest() != null) {
			filesToIgnore.add(this.normalizeFilePath(viModel.getFileToIngest()));
		}
		this.ignoreFileMgr.addIgnores(reason, filesToIgnore.toArray(new String[filesToIgnore.size()]));
		this.scannerState.removeNewFile(viModel.getOriginalFile());
		String path = viModel.getOriginalFile().getAbsolutePath();
		this.crashFileAges.remove(path);
		this.crashFileSizes.remove(path);
	}

	/**
	 * Absolute, not canonical: symbolic links are not resolved, so the same file reached by two
	 * paths gives two keys.
	 */
	static String normalizeFilePath(File file) {
		return file.getAbsolutePath();
	}

	@Override
	public String toString() {
		return this.dirToScan.getAbsolutePath();
	}

	/**
	 * DirectoryScanner's configurations for number of options
	 *
	 */
	protected static class Config {
		// Whether scanning should go recursively into subfolders
		private boolean allowRecursion = true;
		// Minimum age required by a file or folder to be ingested (in seconds)
		// Default value of 0
		private int minimumAge;
		// Ingest all files after, or above this provided date (e.g. yyyy-MM-dd HH:mm:ss)
		private String scanAboveDate;
		private String scanAboveDateFormat;
		boolean importServiceEnabled;
		boolean importLogRemoteNotifyEnabled;
		boolean importLogPersistOnDiskEnabled;
		String importServiceReportFormatOnDisk;
		/**
		 * -1 means no limit.
		 */
		int ingestBatchSize;
		/**
		 * 100, 200 and 300 select hourly, daily or no full scans. Any other value, including the
		 * default 0, means a full scan every time.
		 */
		int fullScanPolicy;

		/**
		 * The defaults are recursion on, minimum age 0, null dates, everything off and batch size
		 * 0.
		 */
		public Config() {
		}

		public Config(boolean allowRecursion, int minimumAge, String scanAboveDate, String scanAboveDateFormat, boolean importServiceEnabled, boolean importLogRemoteNotifyEnabled, boolean importLogPersistOnDiskEnabled, String importServiceReportFormatOnDisk, int ingestBatchSize, int fullScanPolicy) {
			super();
			this.allowRecursion = allowRecursion;
			this.minimumAge = minimumAge;
			this.scanAboveDate = scanAboveDate;
			this.scanAboveDateFormat = scanAboveDateFormat;
			this.importServiceEnabled = importServiceEnabled;
			this.importLogRemoteNotifyEnabled = importLogRemoteNotifyEnabled;
			this.importLogPersistOnDiskEnabled = importLogPersistOnDiskEnabled;
			this.importServiceReportFormatOnDisk = importServiceReportFormatOnDisk;
			this.ingestBatchSize = ingestBatchSize;
			this.fullScanPolicy = fullScanPolicy;
		}

		public boolean isAllowRecursion() {
			return allowRecursion;
		}

		public int getMinimumAge() {
			return minimumAge;
		}

		public String getScanAboveDate() {
			return scanAboveDate;
		}

		public String getScanAboveDateFormat() {
			return scanAboveDateFormat;
		}

		public boolean isImportServiceEnabled() {
			return importServiceEnabled;
		}

		public boolean isImportLogRemoteNotifyEnabled() {
			return importLogRemoteNotifyEnabled;
		}

		public boolean isImportLogPersistOnDiskEnabled() {
			return importLogPersistOnDiskEnabled;
		}

		public String getImportServiceReportFormatOnDisk() {
			return importServiceReportFormatOnDisk;
		}

		public int getIngestBatchSize() {
			return ingestBatchSize;
		}

		public int getFullScanPolicy() {
			return fullScanPolicy;
		}


	}

}
