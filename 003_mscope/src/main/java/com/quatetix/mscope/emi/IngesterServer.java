/*
 * Runs the scanner, ingester and upload services as one lifecycle unit. main assembles them
 * standalone: it builds a disposal registry, a configuration service and a plugin manager, creates
 * each service reflectively from the class name its configuration metadata gives, hands the
 * scanner the ingester, passes all three to the server through setters and starts it. start
 * initialises the server from freshly loaded metadata and starts the services; stop stops them in
 * reverse order and destroys the server. The setters must be called before start or stop, since
 * both dereference all three fields.
 */
package com.quatetix.mscope.emi;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.framework.manager.ClassLoaderManager;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.ScannerService;
import com.quatetix.mscope.emi.service.upload.UploadService;
import com.quatetix.mscope.ems.service.configuration.impl.ConfigurationServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Ingester Server
 */
public class IngesterServer extends AbstractLifecycle {
    private static final Logger LOGGER = Logger.getLogger(IngesterServer.class);

    /**
     * Injected through setIngesterService; main also passes this same instance to the scanner.
     */
    private IngesterService ingesterService;

    private ScannerService scannerService;

    private UploadService uploadService;

    /**
     * Default constructor
     * @param disposalRegistry object disposal management
     */
    public IngesterServer(final DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void start(final Map runtimeContext) throws Exception {
        // The base lifecycle starts before this server is initialised or any service is started.
        super.start(runtimeContext);

        // A separate configuration service from the one main builds; the server initialises itself
        // from the metadata this one loads.
        ConfigurationServiceImpl configurationService = new ConfigurationServiceImpl();
        configurationService.init();


        init(configurationService.getMetaData(), new HashMap<String, Object>(0));


        // Scanner first, then ingester, then upload; stop runs the reverse sequence.
        scannerService.start(new HashMap<Object, Object>(0));
        ingesterService.start(new HashMap<Object, Object>(0));
        uploadService.start(new HashMap<Object, Object>(0));
    }

    /**
     * Stops the upload, ingester and scanner services, then stops and destroys this server.
     */
    @Override
    public final void stop() throws Exception {
        // Reverse of the start sequence: upload stops first, scanner last, then the base stop and
        // destroy.
        uploadService.stop();
        ingesterService.stop();
        scannerService.stop();
        super.stop();
        destroy();
    }

    /**
     * Stops the server and starts it again with an empty runtime context.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void restart(final Map runtimeContext) throws Exception {
        // The given runtimeContext is not used; start always receives an empty map.
        stop();
        start(new HashMap<Object, Object>(0));
    }


    /**
     * Sets the IngesterService
     *
     * @param ingesterService service
     */
    public void setIngesterService(final IngesterService ingesterService) {
        this.ingesterService = ingesterService;
    }

    /**
     * Sets the ScannerService
     *
     * @param scannerService service
     */
    public void setScannerService(final ScannerService scannerService) {
        this.scannerService = scannerService;
    }

    /**
     * Set the emap Upload service
     *
     * @param uploadService service
     */
    public void setUploadService(final UploadService uploadService) {
        this.uploadService = uploadService;
    }


    /**
     * Entry point for launching standalone application.
     *
     * @param args arguments are not currently used
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        // Constructed only for its side effect of registering with the MBean server; the reference
        // is dropped. Its constructor catches its own errors, so it runs outside the try.
        new IngesterManager();
        try {
            // create disposal registry & server instance
            final DisposalRegistry disposalRegistry = new DisposalRegistry();
            final IngesterServer server = new IngesterServer(disposalRegistry);

            // grab configuration service (used by plugin manager & ...)
            final ConfigurationServiceImpl configurationService = new ConfigurationServiceImpl();
            configurationService.init();

            // gather high-level metadata
            final FrameworkMetaData metaData = configurationService.getMetaData();

            // Shares the same configuration service and disposal registry as the services built
            // below.
            final PluginManagerImpl pluginMgr =
                    new PluginManagerImpl(disposalRegistry);
            pluginMgr.setConfigurationService(configurationService);
            // basic classloader lookup
            pluginMgr.setClassLoaderMgr(new ClassLoaderManager() {
                @Override
                public Class findClass(final String name) throws Exception {
                    return Class.forName(name);
                }
            });
            pluginMgr.init(new HashMap());

            final ServiceMetaData ingesterServiceMetaData =
                    metaData.getService("IngesterService");
            // The class named in the metadata must declare a constructor taking a
            // DisposalRegistry; otherwise the reflective lookup throws and the catch below logs
            // it.
            final Class<?> ingesterClass =
                    Class.forName(ingesterServiceMetaData.getClassname());
            final IngesterService ingesterService =
                    (IngesterService) ingesterClass.getDeclaredConstructor(DisposalRegistry.class).
                            newInstance(disposalRegistry);
            ingesterService.setPluginMgr(pluginMgr);
            ingesterService.setConfigurationService(configurationService);
            // Initialised before the scanner is built, because the scanner is handed this
            // instance.
            ingesterService.init(ingesterServiceMetaData, null);


            final ServiceMetaData scannerServiceMetaData =
                    metaData.getService("ScannerService");
            final Class<?> scannerClass =
                    Class.forName(scannerServiceMetaData.getClassname());
            final ScannerService scannerService =
                    (ScannerService) scannerClass.getDeclaredConstructor(DisposalRegistry.class).
                            newInstance(disposalRegistry);
            // Gives the scanner a direct reference to the ingester.
            scannerService.setIngesterService(ingesterService);
            scannerService.setConfigurationService(configurationService);
            scannerService.init(scannerServiceMetaData, null);


            final ServiceMetaData uploadServiceMetaData =
                    metaData.getService("UploadService");
            final Class<?> uploadClass =
                    Class.forName(uploadServiceMetaData.getClassname());
            final UploadService uploadService =
                    (UploadService) uploadClass.getDeclaredConstructor(DisposalRegistry.class).
                            newInstance(disposalRegistry);
            // Unlike the other two, the upload service gets no plugin manager or configuration
            // service, only its metadata.
            uploadService.init(uploadServiceMetaData, null);


            // wire the services into the server
            server.setIngesterService(ingesterService);
            server.setScannerService(scannerService);
            server.setUploadService(uploadService);


            // start server
            server.start(new HashMap(0));
        }
        catch (Throwable throwable) {
            // Catches every Throwable, Errors included: any failure while building or starting is
            // logged and main returns, while the JMX bean registered above stays registered.
            LOGGER.error("Error starting the Ingester Server!", throwable);
        }
    }
}
