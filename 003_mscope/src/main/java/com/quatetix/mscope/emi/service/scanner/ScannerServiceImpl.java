/*
 * Builds and runs the scanners described by the ScannerService configuration. The configuration
 * and ingester services, and optionally a state registry, must be set first, because start passes
 * them into each scanner it builds. init(Map) looks up the service metadata and hands it to
 * init(MetaData, Map). That call stores it and logs its parameters, and then start runs. start
 * reads each parameter group, picks a scanner kind for it, initializes the scanner and, in
 * stand-alone mode, gives it its own polling daemon thread. stop halts those threads and clears
 * the registry, and destroy runs stop and then releases the metadata.
 */
package com.quatetix.mscope.emi.service.scanner;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.ScannerServiceMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.framework.service.AbstractService;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.deamon.ScannerDeamon;
import com.quatetix.mscope.emi.service.scanner.directory.MultiDirectoryScanner;
import com.quatetix.mscope.emi.service.scanner.jdbc.JdbcScanner;
import com.quatetix.mscope.emi.service.scanner.metadata.MetadataScanner;
import com.quatetix.mscope.emi.service.scanner.observable.ObservableDirectoryScanner;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class scans a collection of scanner locations, processes the file contents,
 * and imports them to the system.
 * 
 */
public class ScannerServiceImpl extends AbstractService implements ScannerService {

    private static final Logger LOGGER = Logger.getLogger(ScannerService.class);

    private ServiceMetaData metaData;

    private ConfigurationService configurationService;

    private IngesterService ingesterService;

    private List<ScannerDeamon> scannerDeamons = new ArrayList<ScannerDeamon>();

    /**
     * Starts as DO_NOTHING_REGISTRY until setScannerStateRegistry replaces it. It is only passed
     * to MultiDirectoryScanner, and stop clears it.
     */
    private ScannerStateRegistry scannerStateRegistry = ScannerStateRegistry.DO_NOTHING_REGISTRY;

    /**
     * When true, start wraps each scanner in a ScannerDeamon thread. When false, scanners are
     * created and initialized but nothing here polls them.
     */
    private final boolean standAlone;

    /**
     * Passed to every directory scanner. A directly built instance has recursion on.
     */
    private boolean isRecursion = true;

    /**
     * When true, directory groups get an ObservableDirectoryScanner reporting to
     * notificationObserver instead of a MultiDirectoryScanner.
     */
    private boolean provideNotificationSupport = false;

    private NoParameterObserver notificationObserver;

    /**
     * Stand-alone, with recursion on and no notifications.
     */
    public ScannerServiceImpl(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
        this.standAlone = true;
    }
    
    /**
     * Chains to the one-argument constructor, so instances made by the factories below are
     * stand-alone too.
     */
    private ScannerServiceImpl(DisposalRegistry disposalRegistry, boolean isRecursion) {
    	this(disposalRegistry);
    	this.isRecursion = isRecursion;
    }
    
    /**
     * Notification support only matters for directory groups, because start reads the flag only
     * there.
     */
    private ScannerServiceImpl(DisposalRegistry disposalRegistry, boolean isRecursion, boolean provideNotificationSupport, NoParameterObserver notificationObserver) {
    	this(disposalRegistry);
    	this.notificationObserver = notificationObserver;
    	this.isRecursion = isRecursion;
    	this.provideNotificationSupport =  provideNotificationSupport;
    }
    
	/**
	 * Instance that scans directories without descending into subdirectories.
	 */
	public static ScannerServiceImpl createScannerWithoutRecursion(DisposalRegistry disposalRegistry){
		return new ScannerServiceImpl(disposalRegistry, false);
	}	
	
	/**
	 * Non-recursive instance whose directory scanners report to the given observer.
	 */
	public static ScannerServiceImpl createScannerWithoutRecursionWithNotification(DisposalRegistry disposalRegistry, NoParameterObserver notificationObserver){
		return new ScannerServiceImpl(disposalRegistry, false, true, notificationObserver);
	}	
	
	/**
	 * Same settings as the one-argument constructor, named to show recursion is on.
	 */
	public static ScannerServiceImpl createScannerWithRecursion(DisposalRegistry disposalRegistry){
		return new ScannerServiceImpl(disposalRegistry, true);
	}	
	

    /**
     * Creates a new instance with other optional configuration parameters.
     * 
     * @param standAlone        optionally run ScannerDaemons, if any configured; otherwise scanners are
     *                          invoked by other components and no daemon thread is created.
     * @param disposalRegistry  registry used by the service lifecycle.
     */
    public ScannerServiceImpl(boolean standAlone, DisposalRegistry disposalRegistry) {
        // Unlike the other constructors, this one lets the caller turn the daemon threads off.
        super(disposalRegistry);
        this.standAlone = standAlone;

    }

    @Override
    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        super.init(metaData, sync);

        LOGGER.info("+--");
        LOGGER.info("| DirectoryScanner Service:");

        // The metadata must be a ServiceMetaData, or this cast throws ClassCastException. start
        // later reads the parameter groups from this stored copy.
        this.metaData = (ServiceMetaData) metaData;

        // Fills the inherited parameters field. The local list declared next shadows its name only
        // for the logging loop.
        this.parameters = new Parameters(this.metaData.getParameters());
        List<ParameterMetaData> parameters = this.parameters.getParameters();

        for (ParameterMetaData param : parameters) {
            LOGGER.info("|    Config Param: [Name=" + param.getName()
                              + "] [Value=" + param.getValue() + "]");
        }
        LOGGER.info("+--");
    }

    /**
     * Initialize and start the service.
     * 
     * @param context  system context.
     * @throws Exception  if initialization or start fails.
     */
    public void init(Map<String, Object> context)
            throws Exception {

        // configurationService must already be set, or this dereference throws
        // NullPointerException.
        FrameworkMetaData mediaServerMetaData = configurationService.getMetaData();
        ServiceMetaData serviceMetaData = mediaServerMetaData.getService("ScannerService");

        // Must run before start, because start reads the metaData field that this call stores.
        this.init(serviceMetaData, context);

        this.start(context);
    }

    @Override
    public void start(Map runtimeContext) throws Exception {

        super.start(runtimeContext);

        // Each parameter group describes one scanner, and its own parameters configure only that
        // scanner.
        List<ParameterGroupMetaData> scannerMetaDatas = this.metaData.getParameterGroups();
        for (ParameterGroupMetaData metaData : scannerMetaDatas) {

            // Create all the scanners
            Parameters p = new Parameters(metaData.getParameters());

            Scanner scanner = null;
            // Kinds are tested in order: directory, then metadata, then JDBC. A group matching
            // none is logged and skipped, leaving scanner null.
            if (ScannerServiceMetaData.isDirectoryScanner(metaData)) {
            	if(provideNotificationSupport){
            		scanner = new ObservableDirectoryScanner(p, this.ingesterService, isRecursion, configurationService, notificationObserver);
            	}else{
            		scanner = new MultiDirectoryScanner(p, this.ingesterService, isRecursion, this.configurationService, this.scannerStateRegistry);
            	}
            }
            else if(ScannerServiceMetaData.isMetaDataScanner(metaData)){
            	LOGGER.info("Adding meta data scanner...");
               scanner = new MetadataScanner(p, this.ingesterService);
            }
            else if(ScannerServiceMetaData.isJdbcScanner(metaData)){
                scanner = new JdbcScanner(p, this.ingesterService);
            }
            else {
                LOGGER.error("Unknown scanner: [Name=" + metaData.getName() + "]");
            }

            if (scanner != null) {
                // The scanner is initialized before its daemon starts, so its running flag is
                // already set when the daemon first checks it.
                scanner.init(runtimeContext);

                // If stand alone, then run scanner in a daemon thread.  Otherwise,
                // scanners are invoked by other components.
                if (this.standAlone) {
                    // Defaults to 5 when the group does not set it, so the daemon then sleeps 5000
                    // ms between scans.
                    long iterationWaitTime = p.getParameterValue(
                        "WaitTimeInSecondsBetweenScan",
                        Integer.valueOf(5)).intValue();

                    ScannerDeamon scannerDeamon = new ScannerDeamon(scanner, iterationWaitTime);
                    // Replaces the daemon's time-based default thread name with the group name.
                    scannerDeamon.setName(metaData.getName());
                    scannerDeamon.start();

                    // Kept so that stop can reach each daemon.
                    scannerDeamons.add(scannerDeamon);
                }
            }
        }
    }

    @Override
    public void stop() throws Exception {

        // The base service stop runs before the daemons are halted.
        super.stop();

        for (ScannerDeamon scannerDeamon : scannerDeamons) {
            // Clears the daemon's loop flag, destroys its scanner and interrupts any sleep.
            scannerDeamon.stopDaemon();
        }

        // Emptied so that a later start tracks only the daemons it creates.
        scannerDeamons.clear();
        
        scannerStateRegistry.clear();
    }

    @Override
    public void destroy() throws Exception {
        // The finally block runs super.destroy even when stop throws.
        try {
            this.stop();
            this.metaData = null;
        }
        finally {
            super.destroy();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ScannerDeamon> getScannerDeamons() {
        return scannerDeamons;
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public void setIngesterService(IngesterService ingesterService) {
        this.ingesterService = ingesterService;
    }

    /**
     * Only takes effect for scanners built by a later start, and only MultiDirectoryScanner
     * receives it.
     */
    public void setScannerStateRegistry(ScannerStateRegistry registry) {
        this.scannerStateRegistry = registry;
    }
}
