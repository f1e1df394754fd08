/*
 * Assembles the working parts behind the directory scanner page: a selection model, a view-image
 * component, the media component from its factory, a plugin manager, an ingester and a scanner. It
 * then builds the tree and selection views and hands them to a DirectoryScannerUI. All of this
 * happens in init() during construction, in a fixed order, because later steps read fields that
 * earlier steps set. The scanner is initialized on the starting directory. A selection observer
 * enables the lower buttons only while some media is selected.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl;

import com.quatetix.mscope.common.framework.manager.ClassLoaderManager;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.bridge.DirectoryChangeScannerController;
import com.quatetix.mscope.commonviewer.bridge.MediaToPluginBridge;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.FilesUtil;
import com.quatetix.mscope.commonviewer.common.util.MediaSelectionUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.component.media.MediaComponentFactory;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModelImpl;
import com.quatetix.mscope.commonviewer.configuration.ConfigParametersImpl;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;
import com.quatetix.mscope.commonviewer.directory.FileTreeModel;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.commonviewer.reader.FileReader;
import com.quatetix.mscope.commonviewer.view.directory.TreeMainView;
import com.quatetix.mscope.emi.service.ingester.IngesterServiceImpl;
import com.quatetix.mscope.emi.service.scanner.ScannerServiceImpl;
import com.quatetix.mscope.common.framework.manager.impl.ClassLoaderManagerImpl;
import com.quatetix.mscope.viewer.actions.ViewImageAction;
import com.quatetix.mscope.viewer.component.actions.ViewImageComponent;
import com.quatetix.mscope.viewer.component.actions.ViewImageComponentImpl;
import com.quatetix.mscope.viewer.context.directoryscanner.impl.ui.ButtonSetModel;
import com.quatetix.mscope.viewer.context.directoryscanner.impl.ui.MediaSelectionView;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DirectoryScannerDisplay {
	private static final boolean MULTIPLE_SELECTION_IS_NOT_ALLOWED = false;
	private final DirectoryScannerUI directoryScannerUI = new DirectoryScannerUI();
	private String initialScanDir;
	private MediaComponent mediaComponent;
	private PluginManagerImpl pluginManager;
	private MutableSelectionDirectoryModel selectionDirectoryModel;
	private UploadToolNGConfigurationService configurationService;
	private DisposalRegistry disposalRegistry;
	private MediaSelectionModel mediaSelectionModel;
	private ViewImageComponent viewImageComponent;
	/**
	 * Passed to the view-image component, which both view-image actions are built around.
	 */
	private final ActionNGWithParam<Media> switchMediaAction;

	/**
	 * Construction does all of the setup. Any failure from the plugins, the ingester, the scanner
	 * or the tree model is thrown out of the constructor, and no instance is returned.
	 */
	public DirectoryScannerDisplay(ActionNGWithParam<Media> switchMediaAction) throws Exception {
		this.switchMediaAction = switchMediaAction;
		init();
	}

	/**
	 * The disposal registry and configuration service must exist before initPluginManager reads
	 * them. The media component must exist before the tree, selection-view and scanner steps use
	 * it. initScene comes last, so the UI already holds both views it lays out.
	 */
	private void init() throws Exception {
		mediaSelectionModel = new MediaSelectionModelImpl(MULTIPLE_SELECTION_IS_NOT_ALLOWED);
		viewImageComponent = new ViewImageComponentImpl(mediaSelectionModel, switchMediaAction);
		// Action map passed to the media component factory. It holds a single view-image action
		// under its name.
		Map<String, ActionNoParam> actions = new HashMap<String, ActionNoParam>();
		actions.put("viewimageAction", new ViewImageAction(mediaSelectionModel, viewImageComponent));
		initialScanDir = FilesUtil.validateInitialDirectory(null);
		FileReader.initializeReader(30);
		selectionDirectoryModel = new SelectionDirectoryModelImpl();
		disposalRegistry = new DisposalRegistry();
		ConfigParameters configParameters = new ConfigParametersImpl();
		configurationService = new UploadToolNGConfigurationService(configParameters);
		initPluginManager();
		// Only the _1 element of the factory's result, the media component, is kept.
		mediaComponent = MediaComponentFactory.getMediaComponent(selectionDirectoryModel,
				mediaSelectionModel, new File(initialScanDir), actions)._1;

		// Registers this page's media controller with the bridge's shared instance.
		MediaToPluginBridge.getInstance().setMediaController(mediaComponent.getMediaController());

		initTreeMainView();
		initMediaSelectionView();
		initIngesterAndScanner();

		directoryScannerUI.initScene();
	}

	public MediaComponent getMediaComponent() {
		return mediaComponent;
	}

	private void initIngesterAndScanner() throws Exception {
		IngesterServiceImpl ingesterService = new IngesterServiceImpl(disposalRegistry);
		ingesterService.setConfigurationService(configurationService);
		ingesterService.setPluginMgr(pluginManager);
		// A failure while initializing the plugins or the ingester propagates, so setup stops and
		// the scanner is not created.
		pluginManager.init(new HashMap());
		ingesterService.init();

		// The scanner shares the ingester's disposal registry, configuration service and plugin
		// manager.
		ScannerServiceImpl scannerService = ScannerServiceImpl.createScannerWithoutRecursion(disposalRegistry);
		scannerService.setConfigurationService(configurationService);
		scannerService.setIngesterService(ingesterService);
		scannerService.setPluginMgr(pluginManager);

		// Links the scanner, the directory selection model, the configuration and the media
		// controller. No reference to this controller is kept here.
		new DirectoryChangeScannerController(
				scannerService, selectionDirectoryModel, configurationService, mediaComponent.getMediaController());

		// The initial directory goes under dirToScan, and the other three keys get empty strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dirToScan", initialScanDir);
		params.put("ProgramToExecuteOnInit", "");
		params.put("ScanAboveDate", "");
		params.put("ScanDateFormat", "");
		scannerService.init(params);
	}

	private void initMediaSelectionView() {
		// Also builds a second ViewImageAction, separate from the one in the action map, to drive
		// the selection view.
		ButtonSetModel buttonModel = new ButtonSetModel(mediaComponent, viewImageComponent);

		// View Image
		AbstractButtonAction action = new ViewImageAction(mediaSelectionModel, viewImageComponent);
		MediaSelectionView mediaSelectionPanel = new MediaSelectionView(mediaComponent, buttonModel, action);
		directoryScannerUI.setMediaSelectionView(mediaSelectionPanel);

		prepareEnableButtonsOnMediaSelection(buttonModel);
	}

	private void prepareEnableButtonsOnMediaSelection(final ButtonSetModel buttonModel) {
		// The lower buttons start disabled, because nothing is selected yet. The observer below
		// re-enables them.
		enableButtons(buttonModel.getLowerButtonList(), false);

		mediaComponent.getMediaSelectionModel().addModelObserver(new MediaSelectionModel.Observer() {
			@Override
			public void update(NewModelChangeEvent event) {
				Media media = MediaSelectionUtil.getSelectedMediaReference(mediaComponent.getMediaSelectionModel());
				// Compared by reference against the NO_MEDIA sentinel, so any other value counts
				// as a selection.
				boolean mediaIsSelected = (media != Media.NO_MEDIA);

				// Apply logic on Buttons
				enableButtons(buttonModel.getLowerButtonList(), mediaIsSelected);
			}
		});
	}

	/**
	 * Applies one enabled state to every component in the list. An empty list changes nothing.
	 */
	private void enableButtons(Iterable<Component> buttonList, boolean enabled) {
		for (Component component : buttonList) {
			component.setEnabled(enabled);
		}
	}

	/**
	 * The tree view shares the directory selection model and the media component's selection
	 * model, and it opens at the initial scan directory.
	 */
	private void initTreeMainView() throws MScopeException {
		FileTreeModel fileModel = FileTreeModel.buildFileTreeModel();
		TreeMainView treeMainView = new TreeMainView(selectionDirectoryModel, mediaComponent.getMediaSelectionModel(),
				initialScanDir, fileModel);
		directoryScannerUI.setTreeMainView(treeMainView);
	}

	/**
	 * disposalRegistry and configurationService must already be set, because both fields are
	 * passed to the new manager.
	 */
	private void initPluginManager() {
		ClassLoaderManager classLoaderManager = new ClassLoaderManagerImpl();
		// initPluginManger
		pluginManager = new PluginManagerImpl(disposalRegistry);
		pluginManager.setConfigurationService(configurationService);
		pluginManager.setClassLoaderMgr(classLoaderManager);
	}

	public DirectoryScannerUI getDirectoryScannerUI() {
		return directoryScannerUI;
	}
}
