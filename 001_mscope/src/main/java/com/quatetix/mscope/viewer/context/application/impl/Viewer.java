/*
 * Builds one viewer window from configuration and lets components plug into it. The constructor
 * creates the viewer model, both sidebar models, the UI, the application context, the action set
 * and the toolbar toggle buttons, and adds the optional tabbed pane. installComponents must run
 * after construction: it installs each component, sets a 1x1 viewport grid, then signals
 * completion to every installation. When tabs are enabled, a ChangeListener and a model observer
 * keep the selected tab and ACTIVE_TAB_PARAMETER in step in both directions. destroy reverses this
 * setup and must be the last call on the instance.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.AbstractObserverProviderNpoAdapter;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.common.provider.IterableProvider;
import com.quatetix.mscope.common.provider.ListIterableProviderAdapter;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.viewer.common.imaging.SlideDescriptionManager;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;
import com.quatetix.mscope.viewer.context.application.impl.action.ViewportGridSizeUtil;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetController;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;
import com.quatetix.mscope.viewer.context.viewport.Viewport;
import com.quatetix.mscope.viewer.lifecycle.SidebarManager;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Viewer implements Destroyable {

    public static final String COMPONENT_IDENTIFIER = "viewer";

    /**
     * Identifier of the first tab. It is the key that ACTIVE_TAB_PARAMETER holds when the viewer
     * itself is the selected tab.
     */
    static final String VIEWER_TAB_IDENTIFIER = COMPONENT_IDENTIFIER;

    private final DestroyableSupport ds = new DestroyableSupport();

    private final MutableModelNG<ViewerParameter> viewerModel;
    private final ViewerApplicationContextImpl applicationContext;

    private final ViewerUI viewerUI;

    private final ActionSetImpl<ViewerAction> actionSet;

    private final SidebarModelImpl leftSidebarModel;

    /**
     * Installations in the order they were added: the media set controller first, then each
     * component from installComponents. uninstall, installationComplete and shutdown checks all
     * walk them in this order.
     */
    private final List<ApplicationInstallation> applicationInstallations = new LinkedList<ApplicationInstallation>();

    /**
     * These two maps are inverses: tabComponents turns ACTIVE_TAB_PARAMETER into a component for
     * activeTabObserver, and tabComponentNames turns the selected component back into an
     * identifier for TabListener.
     */
    private final Map<String, Component> tabComponents = new HashMap<>();
    private final Map<Component, String> tabComponentNames = new HashMap<>();

    /**
     * Null when viewer tabs are disabled in the configuration; addTab, getViewerWrapUI and destroy
     * all check for this.
     */
    private final JTabbedPane tabbedPane;

    /**
     * 
     * @param basicConfiguration -
     *            configuration not specific to any one supported representation
     *            type
     */
    public Viewer(BasicConfiguration basicConfiguration,
            ImageProductionConfiguration imageProductionConfiguration,
            ImageProducerFactory imageProducerFactory,
            MediaCommClientManager mediaCommClientManager,
            Executor defaultDownloadExecutor,
            Executor defaultWorkhorseExecutor,
            Provider<MediaReference> mediaReferenceProvider,
            SlideModelProducer slideModelProducer,
            MessagePool messagePool) {
        viewerModel = ds.d(new SimpleModelNGImpl<ViewerParameter>(ViewerParameter.VIEWER_PARAMETER_SET));

        leftSidebarModel = ds.d(new SidebarModelImpl());
        // Only the left sidebar's visibility comes straight from configuration. The right sidebar
        // stays at its default state unless an initial segment is configured.
        leftSidebarModel.setVisible(basicConfiguration.isLeftSidebarVisible());

        SidebarModelImpl rightSidebarModel = ds.d(new SidebarModelImpl());
        String initialSegment = basicConfiguration.getInitialSidebarSegment();
        // A configured initial segment both selects that section and forces the right sidebar
        // open; an empty or missing segment leaves the right sidebar as created.
        if (!StringUtils.isEmpty(initialSegment)) {
            rightSidebarModel.setActiveSection(initialSegment);
            rightSidebarModel.setVisible(true);
        }

        String toolbarOrder = basicConfiguration.getToolbarOrder();

        // createViewerUI is overridable and runs inside this constructor, so an override runs
        // before a subclass's own field initializers have run.
        viewerUI = ds.d(createViewerUI(viewerModel,
                leftSidebarModel,
                rightSidebarModel,
                !StringUtils.isEmpty(toolbarOrder) ? toolbarOrder : TranslationUtil.getMessage("viewer.toolbar.order")));
        viewerUI.setName(TranslationUtil.getMessage("tab.viewer.title"));
        tabbedPane = basicConfiguration.isViewerTabsEnabled() ? new JTabbedPane() : null;

        // The proxy starts at NO_VIEWER_MEDIA_SET, so the slide description manager and the
        // context have a non-null media set before any media set is loaded.
        ObservableProviderProxy<ViewerMediaSet> mediaSetProviderProxy =  ds.d(new ObservableProviderProxyImpl<ViewerMediaSet>(ViewerMediaSet.NO_VIEWER_MEDIA_SET));
        SlideDescriptionManager slideDescriptionManager = ds.d(new SlideDescriptionManager(mediaSetProviderProxy, slideModelProducer));

        // The context receives this viewer while actionSet is still unassigned, so during its
        // construction getActionSet would return null.
        applicationContext = ds.d(createViewerApplicationContext(basicConfiguration,
                viewerUI,
                viewerModel,
                new SidebarManagerImpl(leftSidebarModel, viewerUI.getLeftSidebar()),
                new SidebarManagerImpl(rightSidebarModel, viewerUI.getRightSidebar()),
                imageProductionConfiguration,
                mediaCommClientManager,
                mediaSetProviderProxy,
                slideDescriptionManager,
                imageProducerFactory,
                defaultDownloadExecutor,
                defaultWorkhorseExecutor,
                MemoryManager.getInstance(),
                messagePool,
                this));

        // The media set controller is installed before any component, so it is first in
        // applicationInstallations and uninstalls first.
        MediaSetController mediaSetController = new MediaSetController();
        applicationInstallations.add(mediaSetController.installIntoApplicationContext(applicationContext));

        // The provider is built over the installation list, and this one provider is passed to
        // both the viewport generator and the action set.
        final IterableProvider<ApplicationInstallation> applicationInstallationsProvider = new ListIterableProviderAdapter<ApplicationInstallation>(applicationInstallations);

        Generator<Viewport> viewportGenerator = createViewportGenerator(viewerModel, applicationContext, applicationInstallationsProvider,
                ds.d(new ViewportSizeRatioController(viewerModel)),
                mediaReferenceProvider);

        // The LOAD_MEDIASET action is fetched from the context here, so the media set controller
        // has to be installed before this call.
        actionSet = ds.d(ViewerAction.createActionSet(
                viewerModel,
                leftSidebarModel,
                viewportGenerator,
                applicationContext.getViewportContextGridProvider(),
                applicationInstallationsProvider,
                applicationContext.getMediaSetProvider(),
                applicationContext.getAction(MediaSetAction.LOAD_MEDIASET_ACTION),
                applicationContext.getMessageTarget(),
                viewerUI.getToolBar(),
                viewerUI.getStatusBar()));

        // The toggle state providers take columns first, then rows. The "1x2" button is therefore
        // lit for a grid of 2 columns and 1 row.
        ds.u(viewerUI.addButton(
                "resizeTo1x2Viewports",
                actionSet.getAction(ViewerAction.TOGGLE_1X2_VIEWPORT_GRID_ACTION),
                ds.d(new ViewportGridSizeToggleStateProvider(2, 1, viewerModel))));
        ds.u(viewerUI.addButton(
                "resizeTo2x1Viewports",
                actionSet.getAction(ViewerAction.TOGGLE_2X1_VIEWPORT_GRID_ACTION),
                ds.d(new ViewportGridSizeToggleStateProvider(1, 2, viewerModel))));
        ds.u(viewerUI.addButton(
                "resizeTo2x2Viewports",
                actionSet.getAction(ViewerAction.TOGGLE_2X2_VIEWPORT_GRID_ACTION),
                ds.d(new ViewportGridSizeToggleStateProvider(2, 2, viewerModel))));

        // The button state simply mirrors the left sidebar model's visibility, read fresh on each
        // getValue.
        ds.u(viewerUI.addButton("leftSidebar", actionSet.getAction(ViewerAction.TOGGLE_LEFT_SIDEBAR_ACTION),
                ds.d(new AbstractObserverProviderNpoAdapter<Boolean, SidebarModel>(leftSidebarModel) {
                    @Override
                    public Boolean getValue() {
                        return leftSidebarModel.isVisible();
                    }
                })));

        // Register accessor actions
        ds.u(applicationContext.registerAction(actionSet.getAction(ViewerAction.SET_ACTIVE_VIEWPORT_ACTION)));
        ds.u(applicationContext.registerAction(actionSet.getAction(ViewerAction.SERIALIZE_TO_ACTION)));
        ds.u(applicationContext.registerAction(actionSet.getAction(ViewerAction.DESERIALIZE_ACTION)));
        ds.u(applicationContext.registerAction(actionSet.getAction(ViewerAction.SWITCH_TO_VIEWER_TAB_ACTION)));

        // Without tabs, getViewerWrapUI returns viewerUI directly and no tab synchronisation is
        // set up.
        if (tabbedPane != null) {
            // First tab added is the viewer tab
            addTab(VIEWER_TAB_IDENTIFIER, viewerUI);

            tabbedPane.addChangeListener(new TabListener(viewerModel, tabComponentNames));
            // activeTabObserver is an instance field initializer, so it has already been assigned
            // when the constructor body reaches this line.
            viewerModel.addObserver(activeTabObserver);
        }
    }

    @Override
    public void destroy() {
        // The observer is removed first so that the model changes made by the teardown below
        // cannot move the tab selection.
        viewerModel.removeObserver(activeTabObserver); // null out activeTabObserver after removing
        activeTabObserver = null;

        // Installations uninstall in the order they were added, so the media set controller goes
        // first.
        for (ApplicationInstallation applicationInstallation : applicationInstallations) {
            applicationInstallation.uninstall();
        }
        applicationInstallations.clear();

        ViewportGridSizeUtil.destroyGrid(viewerModel);

        // The change listeners are removed before any tab, because removing a tab can change the
        // selection and fire TabListener, which would then write ACTIVE_TAB_PARAMETER.
        if (tabbedPane != null) {
            // Remove change listeners in array so manually changing active tab doesn't alter the model
            for (ChangeListener cl : tabbedPane.getChangeListeners()) {
                tabbedPane.removeChangeListener(cl);
            }
            // Remove all tabs, then all remaining components
            int tabCount = tabbedPane.getTabCount();
            for (int t = 0; t < tabCount; t++) {
                tabbedPane.removeTabAt(0);
            }
            tabbedPane.removeAll();
        }

        tabComponents.clear();
        tabComponentNames.clear();

        // Runs last, after the installations and the tabbed pane have been torn down.
        ds.destroy();
    }

    public JComponent getViewerUI() {
        return viewerUI;
    }

    /**
     * Returns the component the caller should embed: the tabbed pane when tabs are enabled, or
     * viewerUI on its own.
     */
    public Component getViewerWrapUI() {
        return tabbedPane != null ? tabbedPane : viewerUI;
    }

    /**
     * Adds a component as a tab under an identifier and returns an Uninstaller that removes it
     * again. With tabs disabled it does nothing and returns NO_UNINSTALLER. Both maps are updated
     * at once on the caller's thread, but the component is added on the Swing event thread.
     * Reusing an identifier replaces its component in tabComponents but leaves the earlier
     * component's entry in tabComponentNames.
     */
    public Uninstaller addTab(final String identifier, final Component component) {
        if (tabbedPane == null) {
            return Uninstaller.NO_UNINSTALLER;
        }

        tabComponents.put(identifier, component);
        tabComponentNames.put(component, identifier);

        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                tabbedPane.add(component);
            }
        });

        // The uninstaller removes both map entries at once, and the tab on the Swing event thread,
        // mirroring the add.
        return new Uninstaller() {
            @Override
            public void uninstall() {
                tabComponents.remove(identifier);
                tabComponentNames.remove(component);
                SwingUtils.doOnSwingEventThread(new Runnable() {
                    @Override
                    public void run() {
                        tabbedPane.remove(component);
                    }
                });
            }
        };
    }

    public ActionSet<ViewerAction> getActionSet() {
        return actionSet;
    }

    public ViewerApplicationContextImpl getApplicationContext() {
        return applicationContext;
    }

    /**
     * Installs each component into the application context. A component that throws is reported
     * through handleError with its name and skipped, so one failure does not stop the others. A
     * component returning NO_APPLICATION_INSTALLATION is installed but never tracked, so it gets
     * no installationComplete and no uninstall.
     */
    public void installComponents(Iterable<com.quatetix.mscope.viewer.component.Component> components) {
        for (com.quatetix.mscope.viewer.component.Component component : components) {
            try {
                ApplicationInstallation applicationInstallation = component.installIntoApplicationContext(applicationContext);
                if (applicationInstallation != ApplicationInstallation.NO_APPLICATION_INSTALLATION) {
                    applicationInstallations.add(applicationInstallation);
                }
            }
            catch (Exception e) {
                String componentName = component.getComponentName();
                applicationContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName),
                        componentName, e);
            }
        }

        // Start with a 1x1 viewport grid
        actionSet.getAction(ViewerAction.RESIZE_1X1_VIEWPORT_GRID_ACTION).execute("system");

        // Errors from installationComplete are reported per installation, so one failure does not
        // stop the rest.
        for (ApplicationInstallation applicationInstallation : applicationInstallations) {
            try {
                applicationInstallation.installationComplete();
            }
            catch (Exception e) {
                String componentName = applicationInstallation.getComponentName();
                applicationContext.handleError(TranslationUtil.getMessage("viewer.startup.failure.component", componentName),
                        componentName, e);
            }
        }
    }

    /**
     * Builds the message returned when shutdown should be blocked. It collects every non-empty
     * reason from the installations. With none it returns NO_SHUTDOWN_BLOCK_REASON; otherwise it
     * formats the "viewer.shutdownblock" message with the same list joined in two ways.
     */
    public String getShutdownBlockReasonIfAny() {
        List<String> reasons = new LinkedList<String>();

        for (ApplicationInstallation applicationInstallation : applicationInstallations) {
            String reason = applicationInstallation.getShutdownBlockReasonIfAny();
            if (!StringUtils.isEmpty(reason)) {
                reasons.add(reason);
            }
        }

        // The reason list is passed twice: once joined with "; ", and once joined with "\n- " with
        // a leading "- ".
        return !reasons.isEmpty() ? TranslationUtil.getMessageWithDefault("viewer.shutdownblock",
                CollectionUtil.elementsToString(reasons, "; "),
                CollectionUtil.elementsToString(reasons, "\n- ", "- "))
        : ApplicationInstallation.NO_SHUTDOWN_BLOCK_REASON;
    }

    /**
     * Overridable factory called from the constructor before most fields are assigned, so
     * overrides must rely only on their arguments.
     */
    protected ViewerUI createViewerUI(final ModelNG<ViewerParameter> viewerModel,
            final SidebarModel sidebarModelLeft,
            final SidebarModel sidebarModelRight,
            String toolbarOrder) {
        return new ViewerUI(viewerModel, sidebarModelLeft, sidebarModelRight, toolbarOrder);
    }

    protected ViewerApplicationContextImpl createViewerApplicationContext(BasicConfiguration basicConfiguration,
            ViewerUI viewerUI,
            ModelNG<ViewerParameter> viewerModel,
            SidebarManager leftSidebarManager,
            SidebarManager rightSidebarManager,
            ImageProductionConfiguration imageProductionConfiguration,
            MediaCommClientManager mediaCommClientManager,
            ObservableProviderProxy<ViewerMediaSet> mediaSetProviderProxy,
            SlideDescriptionManager slideDescriptionManager,
            ImageProducerFactory imageProducerFactory,
            Executor defaultDownloadExecutor,
            Executor defaultWorkhorseExecutor,
            MemoryManager memoryManager,
            MessagePool messagePool,
            Viewer viewer) {
        return new ViewerApplicationContextImpl(basicConfiguration, viewerUI, viewerModel, leftSidebarManager, rightSidebarManager, imageProductionConfiguration,
                mediaCommClientManager, mediaSetProviderProxy, slideDescriptionManager, imageProducerFactory, defaultDownloadExecutor,
                defaultWorkhorseExecutor, memoryManager, messagePool, viewer);
    }

    protected ViewportGenerator createViewportGenerator(ModelNG<ViewerParameter> viewerModel,
            InternalApplicationContext applicationContext,
            IterableProvider<ApplicationInstallation> applicationInstallationsProvider,
            ObservableProvider<Double> ratioProvider,
            Provider<MediaReference> initialMediaReferenceProvider) {
        return new ViewportGenerator(viewerModel, applicationContext, applicationInstallationsProvider, ratioProvider,
                initialMediaReferenceProvider);
    }

    /**
     * Copies the tab the user selects into ACTIVE_TAB_PARAMETER. It shares the name map with the
     * viewer, so tabs added later through addTab are found too.
     */
    private static class TabListener implements ChangeListener {

        private final MutableModelNG<ViewerParameter> viewerModel;
        private final Map<Component, String> tabComponentNames;

        private TabListener(MutableModelNG<ViewerParameter> viewerModel, Map<Component, String> tabComponentNames) {
            this.viewerModel = viewerModel;
            this.tabComponentNames = tabComponentNames;
        }

        @Override
        public void stateChanged(final ChangeEvent e) {

            // Events from any source other than a JTabbedPane are ignored.
            if (!(e.getSource() instanceof JTabbedPane)) {
                return;
            }

            viewerModel.giveWriteAccessTo(new ModelNGWriteClient<ViewerParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ViewerParameter> modelAccess) {
                    // The selected component is looked up inside the write access. A component
                    // with no identifier (not added through addTab) gives null, and the model is
                    // left unchanged.
                    String componentName = tabComponentNames.get(((JTabbedPane) e.getSource()).getSelectedComponent());
                    // Writing only when the value differs stops a model update, and the observer's
                    // reselection that follows, from looping back into another write.
                    if ((componentName != null)
                            && (!StringUtils.isEqual(modelAccess.getValue(ViewerParameter.ACTIVE_TAB_PARAMETER), componentName))) {
                        modelAccess.setValue(ViewerParameter.ACTIVE_TAB_PARAMETER, componentName);
                    }
                }
            });
        }
    }

    /**
     * Applies ACTIVE_TAB_PARAMETER to the tabbed pane on the Swing thread. It is added to the
     * model only when tabs are enabled, and destroy sets it to null after removing it.
     */
    private ModelNGObserver<ViewerParameter> activeTabObserver = new AbstractSwingModelNGObserver<ViewerParameter>() {
        @Override
        protected void swingObservableUpdate(ModelNG<ViewerParameter> model, ModelUpdate<ViewerParameter> parameter) {

            if (parameter.isParamAffected(ViewerParameter.ACTIVE_TAB_PARAMETER)) {
                String tab = model.getValue(ViewerParameter.ACTIVE_TAB_PARAMETER);
                Component component = tabComponents.get(tab);
                // A null or unregistered active tab leaves the current selection alone.
                if ((tab != null) && (component != null) && (tabbedPane.getSelectedComponent() != component)) {
                    tabbedPane.setSelectedComponent(component);
                }
            }

        }
    };

    /**
     * Tells a grid-size toggle button whether its grid is active. It registers itself as a model
     * observer when constructed, so it must be destroyed to unregister.
     */
    private static class ViewportGridSizeToggleStateProvider extends AbstractObservableProvider<Boolean>
    implements ModelNGObserver<ViewerParameter> {

        private final ModelNG<ViewerParameter> model;
        private final int columns;
        private final int rows;

        private ViewportGridSizeToggleStateProvider(int columns, int rows, ModelNG<ViewerParameter> model) {
            this.model = model;
            this.columns = columns;
            this.rows = rows;
            model.addObserver(this);
        }

        @Override
        public void destroy() {
            // The finally block makes super.destroy run even when removing the observer throws.
            try {
                model.removeObserver(this);
            }
            finally {
                super.destroy();
            }
        }

        @Override
        public Boolean getValue() {
            // Reports true only when both counts match, e.g. columns=2, rows=1 is true for a grid
            // of 2 columns by 1 row and false for 2x2. This assumes VIEWPORT_GRID_PARAMETER is
            // never null.
            ViewportGrid grid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
            return grid.getColumnCount() == columns && grid.getRowCount() == rows;
        }

        @Override
        public void observableUpdate(ModelNG<ViewerParameter> observable, ModelUpdate<ViewerParameter> parameter) {
            // Listeners are notified only for updates that affect the grid parameter; other viewer
            // model changes are ignored.
            if (parameter.isParamAffected(ViewerParameter.VIEWPORT_GRID_PARAMETER)) {
                valueChanged();
            }

        }
    }

}
