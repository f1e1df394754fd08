/*
 * Builds the upload tool's tabbed UI and starts its background services from two configuration
 * sources. The constructor only creates the plugin manager. initComponents then sets up
 * translation, the look and feel and the file reader, and builds the directory tree, the media
 * selection, the upload status panels and a viewer tab. It then initialises the plugin manager and
 * starts the ingester, the scanner and the optional echo service. Every teardown step is recorded
 * as an Uninstaller: services go in serviceDestroyers, and destroyables, factory uninstallers and
 * observers go in componentDestroyers. Callers read both lists through getters and run them, and
 * execProgramOnInit uses the plugin manager that initComponents initialises.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.framework.manager.ClassLoaderManager;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.common.http.EchoService;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.standalone.ConfigParameterHolder;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.bridge.DirectoryChangeScannerController;
import com.quatetix.mscope.commonviewer.bridge.MediaToPluginBridge;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.FilesUtil;
import com.quatetix.mscope.commonviewer.common.util.MediaSelectionUtil;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.component.media.MediaComponentFactory;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModelImpl;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;
import com.quatetix.mscope.commonviewer.directory.FileTreeModel;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;
import com.quatetix.mscope.commonviewer.reader.FileReader;
import com.quatetix.mscope.commonviewer.view.directory.TreeMainView;
import com.quatetix.mscope.commonviewer.view.layout.HorizontalPaneView;
import com.quatetix.mscope.commonviewer.view.layout.MainView;
import com.quatetix.mscope.commonviewer.view.layout.VerticalPaneView;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.emi.service.ingester.IngesterServiceImpl;
import com.quatetix.mscope.emi.service.scanner.ScannerServiceImpl;
import com.quatetix.mscope.common.framework.manager.impl.ClassLoaderManagerImpl;
import com.quatetix.mscope.ems.imaging.virtual.LocalImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.LocalJ2KImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.LocalSlideModelProducer;
import com.quatetix.mscope.uploadtool.actions.DeselectAllAction;
import com.quatetix.mscope.uploadtool.actions.RejectAction;
import com.quatetix.mscope.uploadtool.actions.SelectAllAction;
import com.quatetix.mscope.uploadtool.actions.UploadAction;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponentFactory;
import com.quatetix.mscope.uploadtool.media.MediaSelectionView;
import com.quatetix.mscope.uploadtool.view.layout.ButtonSetModel;
import com.quatetix.mscope.uploadtool.view.upload.UploadStatusView;
import com.quatetix.mscope.viewer.component.colour.ColourComponent;
import com.quatetix.mscope.viewer.component.help.HelpComponent;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionComponent;
import com.quatetix.mscope.viewer.component.magnifier.MagnifierComponent;
import com.quatetix.mscope.viewer.component.measurement.MeasurementComponent;
import com.quatetix.mscope.viewer.component.navigation.NavigationComponent;
import com.quatetix.mscope.viewer.component.sendlogs.SendLogsComponent;
import com.quatetix.mscope.viewer.component.status.StatusComponent;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;
import com.quatetix.mscope.viewer.context.application.impl.Viewer;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Package-private helper that owns the construction and wiring of the upload tool's parts; the
 * getters expose the results to the enclosing standalone code.
 */
class UploadToolNGDelegate
{
    private static final Logger LOGGER = Logger.getLogger(UploadToolNGDelegate.class);
    
    /**
     * Passed to MediaSelectionModelImpl so the media list allows more than one item to be
     * selected.
     */
    private static final boolean MULTIPLE_SELECTION_IS_ALLOWED = true;
    
    /**
     * One registry shared by the plugin manager, ingester and scanner, which all receive it in
     * their constructors.
     */
    private final DisposalRegistry disposalRegistry = new DisposalRegistry();
    
    /**
     * Service to plug plugin capabilities into the uploader.
     */
    private PluginManagerImpl pluginManager;
    
    /**
     * Responsible for scanning the selected directory for slides/images.
     */
    private ScannerServiceImpl scannerService;
    
    /**
     * Created and initialised in initComponents; null until then, and it stays non-null even when
     * its init fails.
     */
    private IngesterServiceImpl ingesterService;
    
    /** Displays the directory to be scanned and used for selecting a slide for upload. */
    private MediaComponent mediaComponent;
    
    /**
     * Read for language, timeout, scan directory and button flags, and passed to the plugin
     * manager, ingester, scanner, upload component and scanner controller.
     */
    private final UploadToolNGConfigurationService configurationService;
    
    /**
     * Teardown steps for long-running services, added in this order: scanner, ingester, then the
     * echo service if it was started.
     */
    private final List<Uninstaller> serviceDestroyers = new ArrayList<Uninstaller>();
    
    /**
     * Teardown steps for UI parts, executors, caches and observers, filled by trackDestroyable,
     * trackTuple and addObserver while initComponents runs.
     */
    private final List<Uninstaller> componentDestroyers = new ArrayList<Uninstaller>();
    
    /**
     * Set by initComponents from the validated "dirToScan" parameter; null before that call.
     */
    private String initialScanDir;
    
    /**
     * Kept apart from configurationService; supplies "lang", "echoUrl" and every parameter the
     * embedded viewer asks for.
     */
    private final ConfigParameters configParameters;
    
    /**
     * Stores both configuration sources and creates the plugin manager without initialising it;
     * that happens later in initComponents.
     */
    UploadToolNGDelegate(
            ConfigParameters configParameters,
            UploadToolNGConfigurationService configurationService)
        throws HeadlessException
    {
        LOGGER.debug("Inside Constructor for UploadToolNGDelegate");
        
        this.configParameters = configParameters;
        this.configurationService = configurationService;
        
        // Initialize the PluginManager.
        LOGGER.debug("About to call initPluginManager");
        // Must run after configurationService is assigned, because initPluginManager hands that
        // field to the plugin manager.
        initPluginManager();
    }
    
    /**
     * Returns null until initComponents has run.
     */
    String getInitialScanDir()
    {
        return initialScanDir;
    }
    
    /**
     * Returns null until initComponents has assigned the component built by MediaComponentFactory.
     */
    MediaComponent getMediaComponent()
    {
        return mediaComponent;
    }
    
    /**
     * Returns null until initComponents has created the scanner.
     */
    ScannerServiceImpl getScannerService()
    {
        return scannerService;
    }
    
    /**
     * Returns the live list, so the caller sees every hook added later, including the echo service
     * stop hook.
     */
    List<Uninstaller> getServiceDestroyers()
    {
        return serviceDestroyers;
    }
    
    /**
     * Returns the live list that the track and observer helpers keep appending to.
     */
    List<Uninstaller> getComponentDestroyers()
    {
        return componentDestroyers;
    }
    
    UploadToolNGConfigurationService getConfigurationService()
    {
        return configurationService;
    }
    
    /**
     * Builds every panel and service and returns a tab pane with a browser tab and a viewer tab;
     * the order of steps matters because later parts consume the models and components built
     * earlier.
     */
    JTabbedPane initComponents()
        throws MScopeException
    {
        try
        {
            // A failure here is only logged, and Swing keeps its current look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            LOGGER.error("Error setting up native look and feel", e);
        }
        
        TranslationUtilUpload.setupTranslation(configurationService.getParameter("lang", false), "dictionary");
        
        LOGGER.info("setupTranslation ");
        // Optional timeout: an empty value skips reader initialisation, and a non-numeric value is
        // logged and also skips it.
        String checkPathTimeOutString = configurationService.getParameter("checkPathTimeOut", true);
        if (!StringUtils.isEmpty(checkPathTimeOutString))
        {
            try
            {
                FileReader.initializeReader(Integer.parseInt(checkPathTimeOutString));
            }
            catch (NumberFormatException e)
            {
                LOGGER.error("Could not parse check path timeout from: " + StringUtils.toString(checkPathTimeOutString) + " please check your configuration");
            }
        }
        
        LOGGER.info("before  initialScanDir");
        // The validated path is used both for the media component's starting File and for the tree
        // view.
        initialScanDir = FilesUtil.validateInitialDirectory(configurationService.getParameter("dirToScan", false));
        
        // Registered for destruction together with the other UI parts.
        FileTreeModel fileTreeModel = trackDestroyable(FileTreeModel.buildFileTreeModel());
        MutableSelectionDirectoryModel selectionDirectoryModel = trackDestroyable(new SelectionDirectoryModelImpl());
        
        Map<String, ActionNoParam> actions = new HashMap<String, ActionNoParam>();
        
        MediaSelectionModel mediaSelectionModel = new MediaSelectionModelImpl(MULTIPLE_SELECTION_IS_ALLOWED);
        // Created before the media component exists, because the component needs the actions map;
        // it is linked back to the component after construction.
        SelectAllAction selectAllAction = new SelectAllAction();
        
        // The actions map is handed to the media component factory under these three names.
        actions.put("RejectAction", new RejectAction(pluginManager, mediaSelectionModel));
        actions.put("SelectAllAction", selectAllAction);
        actions.put("DeselectAllAction", new DeselectAllAction(mediaSelectionModel));
        
        // Construct the media and upload components
        mediaComponent = trackTuple(MediaComponentFactory.getMediaComponent(
                selectionDirectoryModel,
                mediaSelectionModel,
                new File(initialScanDir),
                actions));
        
        // Closes the circular dependency: the action went into the map before the component it
        // acts on could be built.
        selectAllAction.setMediaComponent(mediaComponent);
        
        LOGGER.info("initialScanDir " + initialScanDir);
        
        //Gives the media directory scanner a handle to the MediaController
        MediaToPluginBridge.getInstance().setMediaController(mediaComponent.getMediaController());
        
        // Must follow the media component, since it consumes that component's selection model and
        // filtered media model; its uninstaller is tracked through trackTuple.
        UploadComponent uploadComponent = trackTuple(UploadComponentFactory.getUploadComponent(
                configurationService,
                pluginManager,
                mediaComponent.getMediaSelectionModel(),
                mediaComponent.getFilteredMediaModel()));
        
        UploadAction uploadAction = uploadComponent.getUploadAction();
        
        // Construct the panels
        MainView mainPanel = trackDestroyable(new MainView());
        
        // Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
        // so a missing parameter means accept-all off and the reject button shown.
        boolean isAcceptAllMode = Boolean.parseBoolean(configurationService.getParameter("approveAcceptAll", true));
        boolean hideRejectButton = Boolean.parseBoolean(configurationService.getParameter("rejectButtonDisabled", true));
        
        ButtonSetModel buttonModel = trackDestroyable(new ButtonSetModel(mediaComponent, uploadComponent, isAcceptAllMode, hideRejectButton));
        
        MediaSelectionView mediaSelectionPanel = trackDestroyable(new MediaSelectionView(mediaComponent, buttonModel, uploadAction));
        UploadStatusView uploadstatus = trackDestroyable(new UploadStatusView(uploadComponent));
        
        TreeMainView treeSelectionPanel = trackDestroyable(new TreeMainView(
                selectionDirectoryModel,
                mediaComponent.getMediaSelectionModel(),
                initialScanDir,
                fileTreeModel));
        
        JTabbedPane tabbedPane = new JTabbedPane();
        
        VerticalPaneView verticalSplitPane = trackDestroyable(new VerticalPaneView());
        HorizontalPaneView horizontalSplitPane = trackDestroyable(new HorizontalPaneView());
        
        // Resulting layout: tree on the left, media selection on the right, upload status below
        // both.
        verticalSplitPane.setTopComponent(horizontalSplitPane);
        horizontalSplitPane.setLeftComponent(treeSelectionPanel);
        horizontalSplitPane.setRightComponent(mediaSelectionPanel);
        // Initial width of the tree pane, in pixels.
        horizontalSplitPane.setDividerLocation(310);
        verticalSplitPane.setBottomComponent(uploadstatus);
        
        mainPanel.add(verticalSplitPane, BorderLayout.CENTER);
        
        tabbedPane.addTab(TranslationUtilUpload.getMessage("tab.browser"), mainPanel);
        // createViewerComponent reads mediaComponent, so it must run after that field is assigned.
        tabbedPane.addTab(TranslationUtilUpload.getMessage("tab.viewer"), createViewerComponent());
        
        //Set up services
        ingesterService = new IngesterServiceImpl(disposalRegistry);
        // The ingester receives the configuration and plugin manager before init is called in the
        // block below.
        ingesterService.setConfigurationService(configurationService);
        ingesterService.setPluginMgr(pluginManager);
        
        // Plugin manager init and ingester init share one try block: if the plugin manager throws,
        // the ingester is not initialised, the error is logged and setup carries on.
        try
        {
            // Initializes the plugin manager.
            pluginManager.init(new HashMap<String, Object>());
            ingesterService.init();
        }
        catch (Exception e)
        {
            LOGGER.error("Error setting up ingester service.", e);
        }
        
        // The scanner is built and wired to the ingester even if the ingester's init failed above.
        scannerService = ScannerServiceImpl.createScannerWithoutRecursion(disposalRegistry);
        scannerService.setConfigurationService(configurationService);
        scannerService.setIngesterService(ingesterService);
        scannerService.setPluginMgr(pluginManager);
        // Each service hook catches and logs its own exception, so a failing destroy does not
        // throw out of uninstall.
        serviceDestroyers.add(new Uninstaller() {
            @Override
            public void uninstall()
            {
                try
                {
                    scannerService.destroy();
                }
                catch (Exception e)
                {
                    LOGGER.error("Could not destroy scanner service", e);
                }
            }
        });
        serviceDestroyers.add(new Uninstaller() {
            @Override
            public void uninstall()
            {
                try
                {
                    ingesterService.destroy();
                }
                catch (Exception e)
                {
                    LOGGER.error("Could not destroy ingester service", e);
                }
            }
        });
        
        // Links the scanner to the directory selection and the media controller; tracked only for
        // destruction, since no reference is kept.
        trackDestroyable(new DirectoryChangeScannerController(
        		scannerService,
        		selectionDirectoryModel,
        		configurationService,
                mediaComponent.getMediaController()));
        
        // Sets up translation a second time, this time from configParameters rather than
        // configurationService.
        TranslationUtilUpload.setupTranslation(configParameters.getParameter("lang"), "dictionary");
        
        // The echo service is optional
        String echoUrl = configParameters.getParameter("echoUrl");
        // The echo service and its stop hook exist only when "echoUrl" is non-empty.
        if (!StringUtils.isEmpty(echoUrl))
        {
            LOGGER.info("Starting Echo Service");
            final EchoService echoService = new EchoService(echoUrl);
            echoService.start();
            serviceDestroyers.add(new Uninstaller()
            {
                @Override
                public void uninstall()
                {
                    echoService.stop();
                }
            });
        }
        else
        {
            LOGGER.info("Echo URL not found, Echo Service not started");
        }
        
        return tabbedPane;
    }
    
    /**
     * Looks up the plugin named "ProgramToExecuteOnInit", passes it the configured value under the
     * same key and runs it on the calling thread; any exception is logged and swallowed.
     */
    void execProgramOnInit()
    {
        try
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ProgramToExecuteOnInit", configurationService.getParameter("ProgramToExecuteOnInit", false));
            LOGGER.info("init programs: " + configurationService.getParameter("ProgramToExecuteOnInit", false));
            // Executing init plugins in current thread.
            pluginManager.getPlugin("ProgramToExecuteOnInit").execute(params);
        }
        catch (Exception e)
        {
            LOGGER.error("Could not execute program on init.", e);
        }
    }
    
    /**
     * Creates the plugin manager with the shared disposal registry, configuration service and a
     * new class loader manager; init is deferred to initComponents.
     */
    private void initPluginManager()
    {
        ClassLoaderManager classLoaderManager = new ClassLoaderManagerImpl();
        
        LOGGER.debug("Construct PluginManagerImpl: ");
        pluginManager = new PluginManagerImpl(disposalRegistry);
        LOGGER.debug("setConfigurationService & setClassLoaderMgr ");
        pluginManager.setConfigurationService(configurationService);
        pluginManager.setClassLoaderMgr(classLoaderManager);
    }
    
    /**
     * Builds the embedded viewer, which always shows the media currently selected in the browser
     * tab, and returns its Swing UI; every executor, the cache and the message pool are tracked
     * for destruction.
     */
    private Component createViewerComponent()
    {
        // Loads the viewer's own translation resources, separate from the upload tool dictionary.
        TranslationUtil.setupTranslation(configParameters.getParameter("lang"), "applicationResources", "applicationConfiguration");
        
        // Download and decoding each get a two-thread priority executor, and painting gets its own
        // executor set; the same configuration object also goes to the producer factory and the
        // viewer.
        final ImageProductionConfiguration imageProductionConfiguration = new ImageProductionConfigurationImpl(
                trackDestroyable(new CacheManagerImpl()),
                trackDestroyable(new PriorityThreadedQueuedExecutor(2, "Image-Data Download")),
                trackDestroyable(new PriorityThreadedQueuedExecutor(2, "Image-Data Decoding")),
                trackDestroyable(new DrainingThreadPoolExecutorSet("Painting")),
                MemoryUtils.getMaximumPixelArea(),
                0.0,
                ImageProducerContextBuilderFlag.SINGLE_THREADED);
        
        final ImageProducerFactory imageProducerFactory = new ImageProducerFactoryImpl(
                imageProductionConfiguration,
                LocalJ2KImageProducer.LOCAL_J2K_IMAGE_PRODUCER_INSTANTIATOR,
                LocalImageProducer.LOCAL_IMAGE_PRODUCER_INSTANTIATOR);
        
        // The anonymous BasicConfiguration reads each parameter from configParameters and
        // overrides the media source, zoom, toolbar and default levels for this tool.
        final Viewer viewer = trackDestroyable(new Viewer(new BasicConfiguration(new LifecycleDataExchange.ParameterSource() {
            @Override
            public String getParameter(String name)
            {
                return configParameters.getParameter(name);
            }
        }) {
            @Override
            public MediaReference getMediaReference()
            {
                // Reads the current selection on every call rather than a stored value.
                Media media = MediaSelectionUtil.getSelectedMediaReference(mediaComponent.getMediaSelectionModel());
                return media.getMediaReference();
            }
            
            @Override
            public boolean isContinuousZoomEnabled()
            {
                // Continuous zoom is always off in this viewer.
                return false;
            }
            
            @Override
            public String getToolbarOrder()
            {
                // Default to the upload tool toolbar configuration
                String order = super.getToolbarOrder();
                
                // The built-in toolbar order applies only when the configured order is empty.
                if (StringUtils.isEmpty(order))
                {
                    order = "thumbnailmap;navigationtool;magnifier;microscopemode;sep;grid;scale;tape;sep;subimages;sep;sendlogs;help;;";
                }
                
                return order;
            }
            
            @Override
            public String getDefaultSlideLevel()
            {
                // Both slides and documents open at the level named "deepest".
                return "deepest";
            }
            
            @Override
            public String getDefaultDocumentLevel()
            {
                return "deepest";
            }
        },
        imageProductionConfiguration,
        imageProducerFactory,
        MediaCommClientManager.NO_MEDIA_COMM_CLIENT_MANAGER,
        trackDestroyable(new FifoThreadedQueuedExecutor(2, "download")),
        trackDestroyable(new FifoThreadedQueuedExecutor(2, "workhorse")),
        new Provider<MediaReference>() {
            // The media provider gives the viewer the same live selection as getMediaReference
            // above.
            @Override
            public MediaReference getValue()
            {
                Media media = MediaSelectionUtil.getSelectedMediaReference(mediaComponent.getMediaSelectionModel());
                return media.getMediaReference();
            }
        },
        new LocalSlideModelProducer(),
        trackDestroyable(new MessagePool())));
        
        // Install the required components
        viewer.installComponents(Arrays.asList(
                new MediaSetComponent(mediaComponent.getMediaModel()),
                new StatusComponent(),
                new HelpComponent(),
                new NavigationComponent(),
                new MeasurementComponent(),
                new MagnifierComponent(),
                new ColourComponent(),
                new ImageSelectionComponent(),
                new SendLogsComponent(SendLogsComponent.Software.UPLOAD_TOOL)));
        
        // Update the shared Config object with the parameters
        ConfigParameterHolder.getInstance().setConfigParameters(configParameters);
        
        // Switch the viewer to the selected media when the selection changes
        addObserver(mediaComponent.getMediaSelectionModel(), new MediaSelectionModel.Observer() {
            // Each selection change that leaves a media selected makes the viewer switch to it.
            @Override
            public void update(NewModelChangeEvent event)
            {
                Media media = MediaSelectionUtil.getSelectedMediaReference(mediaComponent.getMediaSelectionModel());
                // NO_MEDIA is skipped, so clearing the selection leaves the viewer on its last
                // media.
                if (media != Media.NO_MEDIA)
                {
                    viewer.getApplicationContext().getAction(ImageDisplayAction.SWITCH_MEDIA_ACTION).execute(media, "system");
                }
            }
        });
        
        // The returned UI becomes the content of the viewer tab.
        return viewer.getViewerUI();
    }
    
    /**
     * Records the tuple's second element as a component uninstaller and returns the first, which
     * is the component itself.
     */
    private <T1, T2 extends Uninstaller> T1 trackTuple(Tuple2<T1, T2> tuple2)
    {
        componentDestroyers.add(tuple2._2);
        return tuple2._1;
    }
    
    /**
     * Wraps the object in an uninstaller that calls destroy and returns the same object, so
     * construction and registration fit in one expression.
     */
    private <T extends Destroyable> T trackDestroyable(final T destroyable)
    {
        componentDestroyers.add(new Uninstaller()
        {
            @Override
            public void uninstall()
            {
                destroyable.destroy();
            }
        });
        return destroyable;
    }
    
    /**
     * Registers the observer now and records an uninstaller that removes it from the same model.
     */
    private <O> void addObserver(final NewModel<O> model, final O observer)
    {
        model.addModelObserver(observer);
        componentDestroyers.add(new Uninstaller()
        {
            @Override
            public void uninstall()
            {
                model.deleteModelObserver(observer);
            }
        });
    }
}
