/*
 * Builds the viewer's lifecycle manager in a single static call. It creates one
 * LifecycleDataExchange, records the mode on it, fills a component list whose contents depend on
 * local versus hosted mode and on whether a security manager is installed, and stores that list in
 * the exchange. It then wraps the same exchange in a manager and registers functionalities in a
 * fixed order, each built with that exchange, with two local-only ones added last. Because
 * ViewerLifecycleManager's one-argument constructor is private, the construction call here
 * resolves to its varargs constructor with an empty functionality array.
 */
package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.lifecycle.LifecycleInitializationException;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.analysis.AnalysisComponent;
import com.quatetix.mscope.viewer.component.annotations.AnnotationsComponent;
import com.quatetix.mscope.viewer.component.attributes.AttributeComponent;
import com.quatetix.mscope.viewer.component.audit.AuditComponent;
import com.quatetix.mscope.viewer.component.collaboration.CollaborationComponent;
import com.quatetix.mscope.viewer.component.colour.ColourComponent;
import com.quatetix.mscope.viewer.component.export.ExportComponent;
import com.quatetix.mscope.viewer.component.help.HelpComponent;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionComponent;
import com.quatetix.mscope.viewer.component.magnifier.MagnifierComponent;
import com.quatetix.mscope.viewer.component.measurement.MeasurementComponent;
import com.quatetix.mscope.viewer.component.mediaset.MediaSelectionSetComponent;
import com.quatetix.mscope.viewer.component.mediaset.MediaSetComponent;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackComponent;
import com.quatetix.mscope.viewer.component.navigation.NavigationComponent;
import com.quatetix.mscope.viewer.component.pageselection.PageSelectionComponent;
import com.quatetix.mscope.viewer.component.report.ReportComponent;
import com.quatetix.mscope.viewer.component.savestate.SaveStateComponent;
import com.quatetix.mscope.viewer.component.sendlogs.SendLogsComponent;
import com.quatetix.mscope.viewer.component.status.StatusComponent;
import com.quatetix.mscope.viewer.component.subimages.SubImagesComponent;
import com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent;
import com.quatetix.mscope.viewer.component.tools.ToolsComponent;
import com.quatetix.mscope.viewer.component.tracemask.ThumbnailTraceMaskComponent;
import com.quatetix.mscope.viewer.lifecycle.plugins.ComponentFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.ConfigurationFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.DefaultExceptionHandlerFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.DirectoryScannerFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.ExecutionFrameworkFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.ImageProductionFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.MediaCommFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.MemoryManagementFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.SystemCheckFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.ViewerFunctionality;
import com.quatetix.mscope.viewer.lifecycle.plugins.WelcomePageFunctionality;

import java.util.LinkedList;
import java.util.List;

/**
 * A static helper class which is responsible for creating lifecycle manager and configuring it
 * with right lifecycle functionalities.
 */
public class ViewerLifecycleBuilder {

	/**
	 * Builds the lifecycle manager and sets up the data exchange.
	 *
	 * @param localViewerMode Whether the application should run in the local mode.
	 * @return Returns the completely set up lifecycle manager.
	 * @throws LifecycleInitializationException the lifecycle initialization exception
	 */
	public static ViewerLifecycleManager buildLifecycle(boolean localViewerMode)
			throws LifecycleInitializationException {
		// One exchange instance is shared by the manager and every functionality created below, so
		// all of them see the same mode and component list set here.
		final LifecycleDataExchange dataExchange = new LifecycleDataExchange();

		// Set the viewer mode
		dataExchange.setLocalViewerMode(localViewerMode);

		// Initialize the components
		List<Component> components = new LinkedList<Component>();

		// These components are added in both modes, and the LinkedList keeps insertion order, so
		// they always come first in the list.
		components.add(new MediaSetComponent());
		components.add(new MediaStackComponent());
		components.add(new StatusComponent());
		components.add(new HelpComponent());
		components.add(new SaveStateComponent());
		components.add(new NavigationComponent());
		components.add(new MeasurementComponent());
		components.add(new ColourComponent());
		components.add(new MagnifierComponent());
		components.add(new ImageSelectionComponent());
		components.add(new CollaborationComponent());
		// SendLogsComponent is constructed with the VIEWER value of its Software enum.
		components.add(new SendLogsComponent(SendLogsComponent.Software.VIEWER));

		// add the tool component to viewer if system security manager is not used
		if (System.getSecurityManager() == null) {
			// Added only when System.getSecurityManager() returns null, that is, when no security
			// manager is installed in this JVM.
			components.add(new ToolsComponent());
		}

		// This stays null in hosted mode. It is only read in the local-mode branch at the end,
		// where it has already been assigned.
		MediaSelectionSetComponent mediaSelectionSetComponent = null;

		// Which mode
		if (localViewerMode) {
			// Initialize the local mode components
			mediaSelectionSetComponent = new MediaSelectionSetComponent();
			// Kept in a local variable so that the directory scanner functionality receives this
			// same instance.
			components.add(mediaSelectionSetComponent);
			components.add(new PageSelectionComponent());
		} else {
			// Initialize the hosted mode components
			components.add(new AuditComponent());
			// Hosted mode adds nine components, giving 22 in total with ToolsComponent or 21
			// without it. Local mode gives 15 or 14.
			components.add(new AttributeComponent());
			components.add(new AnnotationsComponent());
			components.add(new ExportComponent());
			components.add(new SubImagesComponent());
			components.add(new ThumbnailMapComponent());
			components.add(new ThumbnailTraceMaskComponent());
			components.add(new AnalysisComponent());
			components.add(new ReportComponent());
		}

		// Stores the list reference itself. The list is complete at this point, and nothing later
		// in this method changes it.
		dataExchange.setComponents(components);

		// Create the lifecycle manager
		ViewerLifecycleManager lifecycleManager = new ViewerLifecycleManager(dataExchange);

		// Add the various functionalities to the manager
		lifecycleManager.addFunctionality(new DefaultExceptionHandlerFunctionality(dataExchange));

		// Every functionality receives the same dataExchange, and the calls register them with the
		// manager one at a time in the order written here.
		lifecycleManager.addFunctionality(new MemoryManagementFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new ConfigurationFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new ExecutionFrameworkFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new MediaCommFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new ImageProductionFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new ViewerFunctionality(dataExchange));

		lifecycleManager.addFunctionality(new SystemCheckFunctionality(dataExchange));

		// Nine functionalities are registered in both modes. Local mode adds two more, for eleven
		// in all.
		lifecycleManager.addFunctionality(new ComponentFunctionality(dataExchange));

		// Functionalities used only in local mode
		if (localViewerMode) {
			// Add the welcome page functionality
			lifecycleManager.addFunctionality(new WelcomePageFunctionality(dataExchange));

			// Add the directory scanner functionality
			lifecycleManager.addFunctionality(new DirectoryScannerFunctionality(dataExchange, mediaSelectionSetComponent));
		}

		// The returned manager exposes the same exchange, holding the mode and component list,
		// through getDataExchange().
		return lifecycleManager;
	}
}
