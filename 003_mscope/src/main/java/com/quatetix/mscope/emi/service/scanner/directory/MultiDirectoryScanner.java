/*
 * Groups several DirectoryScanner children under one configuration. The constructor builds the set
 * of allowed format names and may register an extra virtual image format for unsupported media.
 * init reads the shared scanning parameters and checks the plugin chain. It then creates,
 * initializes and adds one DirectoryScanner for each usable configured directory, creating missing
 * directories. scan joins the children's results, and destroy stops the children before removing
 * the registered format.
 */
package com.quatetix.mscope.emi.service.scanner.directory;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.AbstractScanner;
import com.quatetix.mscope.emi.service.scanner.Scanner;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.IgnoreFileManager;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.impl.ConfigMemoryIgnoreFileManagerImpl;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.impl.FileSystemIgnoreFileManagerImpl;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;
import com.quatetix.mscope.ems.imaging.virtual.type.unsupported.UnsupportedVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.impl.FileBaseMatchingAlgorithm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class represents a collection of directory scanners based on a 
 * configuration.
 * 
 */
public class MultiDirectoryScanner extends AbstractScanner {

    private static final Logger LOGGER = Logger.getLogger(MultiDirectoryScanner.class);

    /**
     * Set in init from PluginChainName, default DefaultPluginChain.
     */
    private String pluginChain;

    /**
     * Set in init from MinimumAgeInSeconds, default 30.
     */
    private int minimumAge;

    private Parameters parameters;

    private IngesterService ingesterService;

    private final boolean isRecursion;
    
    /**
     * Upper-cased format names, shared by reference with every child DirectoryScanner.
     */
    private final Set<String> allowedFormats = new HashSet<String>();

    private ConfigurationService configurationService;
    
    private ScannerStateRegistry registry;
    
    /**
     * Undoes the format registration made in the constructor. It stays null when no extension
     * qualified, and destroy runs it if set.
     */
    private Runnable unsupportedFormatUninstaller;

    public MultiDirectoryScanner(Parameters parameters,
                                 IngesterService ingesterService,
                                 boolean isRecursion,
                                 ConfigurationService configurationService, ScannerStateRegistry registry) {
    	this.isRecursion = isRecursion;
        this.parameters = parameters;
        this.ingesterService = ingesterService;
        this.configurationService = configurationService;
        this.registry = registry;

        // Load allowed formats from configuration, or from
        // the default image formats.
        String formatTokens = parameters.getParameterValue("AllowedFormats", "");
        // Runs in the constructor, so the set is complete before init logs it and hands it to the
        // children.
        readAllowedFormats(formatTokens);

        // special configuration for unsupported media formats
        String unsupportedMediaFormats = parameters.getParameterValue("unsupportedMediaFormatExtensions", "");
        addUnsupportedMediaFormats(unsupportedMediaFormats);
    }

    /**
     * Creates the list of formats which are to be considered as Virtual Image formats from
     * the parameters.  The format tokens listed can have an optional prefix '+' to add a format
     * to the default list of fomats, or '-' to remove a format from the default list of format.
     *
     * If the list of formats provided is empty, it assumed that formatTokens value was not set,
     * and defaults are assumed.
     *
     * @param formatTokens  semicolon separated format tokens.
     */
    private void readAllowedFormats(String formatTokens) {

        List<String> explicitFormats = new LinkedList<String>();
        List<String> addFormats = new LinkedList<String>();
        List<String> removeFormats = new LinkedList<String>();

        // A missing or empty AllowedFormats value leaves all three lists empty, which yields the
        // defaults.
        if (!StringUtils.isEmpty(formatTokens)) {
            // Format tokens can be preceeded by a + or - sign, indicates whether that
            // format should be added or removed.
            String[] tokens = formatTokens.split(";");
            for (String token : tokens) {
                // Skips the empty pieces left by ";;" or a trailing ";", which charAt(0) below
                // could not read.
                if (token.length() == 0) {
                    continue;
                }
                
            	// A leading '+' or '-' is stripped before upper-casing, so "+tif" adds "TIF".
            	switch(token.charAt(0)) {
            	case '+':
            		addFormats.add(token.substring(1).toUpperCase());
            		break;
               	case '-':
               		removeFormats.add(token.substring(1).toUpperCase());
               		break;
               	default:
               		explicitFormats.add(token.toUpperCase());
               		break;
               	}
            }
        }

        // Explicit names replace the defaults rather than adding to them. "+TIF;-GIF" gives the
        // defaults plus TIF minus GIF, while "JPG;PNG" gives only JPG and PNG.
        if (explicitFormats.isEmpty()) {
        	allowedFormats.addAll(VirtualImageUtils.DEFAULT_IMAGE_FORMATS);
        }
        else {
        	allowedFormats.addAll(explicitFormats);
        }
        
        allowedFormats.addAll(addFormats);
        // Removals are applied last, so "+X;-X" leaves X out.
        allowedFormats.removeAll(removeFormats);
    }

    private void addUnsupportedMediaFormats(String unsupportedMediaFormats) {
        
        if (!StringUtils.isEmpty(unsupportedMediaFormats)) {

            // if the unsupported media format extensions start with lead period just remove it--turn .mpg,.ogg to
            // mpg,ogg since we just slap on a pipe and insist on leading period on white listed formats
            unsupportedMediaFormats = unsupportedMediaFormats.replace(".", "");
            String[] vals = unsupportedMediaFormats.split(",");

            // create a pattern
            // like .*\\.(mpg|avi|mp4|acv|ogg)$

            // provide unsupported media as all but the image formats listed here
            StringBuilder builder = new StringBuilder();
            builder.append(".*\\.(");
            boolean added = false;

            for (int x = 0; x < vals.length; x++) {

                String val = vals[x].trim();

                // Blank entries and extensions already known as virtual image extensions are left
                // out of the pattern.
                if (val.length() > 0 && !VirtualImageUtils.isVirtualImageExtension(val)) {

                    // A pipe is written only between entries, never before the first.
                    if (added) {
                        builder.append("|");
                    }

                    builder.append(val);
                    added = true;
                }
            }
            
            // For ".mpg, .ogg" the finished regex is .*\.(mpg|ogg)$, which matches names ending in
            // either extension.
            builder.append(")$");

            // Registers only if at least one extension was added, so an empty group "()" is never
            // installed.
            if (added) {
                this.unsupportedFormatUninstaller = VirtualImageUtils.addVirtualImageFormat(
                VirtualImageUtils.ImageType.UNSUPPORTED.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, builder.toString(), UnsupportedVirtualImage.class);
            }
        }
    }

    @Override
    public void init(Map runtimeContext) throws Exception {
        // Sets the running flag before any child exists.
        super.init(runtimeContext);

        LOGGER.info("|    Known formats: " + CollectionUtil.elementsToString(this.allowedFormats, ", "));

        IgnoreFileManager ignoreFileMgr;
        
        // In remote configuration mode the ignore list comes from parameters in memory, otherwise
        // from the file system. One manager is shared by all children.
        if(this.configurationService.isRemoteConfigMode()){
        	ignoreFileMgr = new ConfigMemoryIgnoreFileManagerImpl(parameters);
        }else{
        	ignoreFileMgr = new FileSystemIgnoreFileManagerImpl(parameters);	
        }
        
        minimumAge = parameters.getParameterValue("MinimumAgeInSeconds", Integer.valueOf(30));

        pluginChain = parameters.getParameterValue("PluginChainName", "DefaultPluginChain");
        // An unknown plugin chain aborts init with MScopeException before any child is created.
        if (!ingesterService.isPluginChainValid(pluginChain)) {
            throw new MScopeException(
                 "Invalid Plugin Reference: [Name=" + pluginChain + "]");
        }

        // DirToScan may hold several values, resolved against runtimeContext.
        Iterable<String> scannerLocationList = parameters.getParameterValues("DirToScan", runtimeContext);
        String scanAboveDate = parameters.getParameterValue("ScanAboveDate", "0", runtimeContext);
        String scanAboveDateFormat = parameters.getParameterValue("ScanDateFormat", "yyyy-MM-dd", runtimeContext);
        boolean importServiceEnabled = parameters.getParameterValue("ImportServiceEnabled", Boolean.valueOf(false));
        boolean importServiceRemoteNotifyEnabled = parameters.getParameterValue("ImportServiceRemoteNotificationEnabled", Boolean.valueOf(false));
        boolean importServicePersistOnDiskEnabled = parameters.getParameterValue("ImportSevicePersistOnDiskEnabled", Boolean.valueOf(false));
        String importServiceReportFormatOnDisk = parameters.getParameterValue("ImportServiceNameFormatOnDisk", "");
        int ingestBatchSize = parameters.getParameterValue("IngestBatchSize", Integer.valueOf(-1));
        int fullScanPolicy = parameters.getParameterValue("FullScanPolicy", Integer.valueOf(0));

        // One Config instance is built here and shared by every child scanner.
        DirectoryScanner.Config config =  new DirectoryScanner.Config(isRecursion, minimumAge, scanAboveDate, scanAboveDateFormat, importServiceEnabled, importServiceRemoteNotifyEnabled, importServicePersistOnDiskEnabled, importServiceReportFormatOnDisk, ingestBatchSize, fullScanPolicy);

        // Every usable location gets its own child, sharing the formats, ignore manager, plugin
        // chain, ingester, config and registry.
        for (String scannerLocation : scannerLocationList) {

            if (scannerLocation != null) {
                File directoryToScan = getDirectoryToScanDir(scannerLocation);

                if (directoryToScan != null) {
                    DirectoryScanner dirScanner = new DirectoryScanner(directoryToScan, allowedFormats, ignoreFileMgr,
                        pluginChain, ingesterService, config, registry);
                    // Each child is initialized before it is added, so it reports running when
                    // scan first reaches it.
                    dirScanner.init(runtimeContext);
                    addScanner(dirScanner);

                    LOGGER.info("|    DirectoryScanner: [Path=" + directoryToScan.getAbsolutePath() + "]");
                }
            }
        }
    }
    
    public void destroy(){
        // Stops this scanner and destroys every child before the format is removed.
        super.destroy();

        // remove provided virtual format if necessary
        if(this.unsupportedFormatUninstaller != null) {
            this.unsupportedFormatUninstaller.run();    
        }    	
    }

    /**
     * Returns the trimmed path as a File, creating missing directories with their parents. It
     * returns null when the path exists but is not a directory or cannot be created; callers skip
     * null.
     */
    private File getDirectoryToScanDir(String filename) {

        File file = new File(filename.trim());

        if (file.exists() && !file.isDirectory()) {
            // Logs the path as given, before trimming.
            LOGGER.warn(filename + "is invalid.  It exists, but is not a directory: [Path=" + filename + "]");
            return null;
        }

        if (!file.exists()) {
            if (!file.mkdirs()) {
                LOGGER.warn("Could not create directory or some parent(s): [Path=" + filename + "]");
                return null;
            }

            LOGGER.info("Created Location: [Path=" + filename + "]");
        }

        return file;
    }

    public String getPluginChain() {
        return this.pluginChain;
    }

    public int getMinimumAge() {
        return this.minimumAge;
    }

    /**
     * Concatenates the files from children that report running, in the child set's order. It keeps
     * duplicates, because the results go into a list.
     */
    @Override
	public Iterable<File> scan() {

        List<File> scannedFiles = new ArrayList<File>();

        // Capture a union of all the files found by directory scanners.
        for (Scanner directoryScanner : getScanners()) {

            if (directoryScanner.isRunning()) {
                // Expects each child's scan to return a List; any other Iterable would throw
                // ClassCastException here.
                scannedFiles.addAll((List) directoryScanner.scan());
            }
        }

        return scannedFiles;
    }
}
