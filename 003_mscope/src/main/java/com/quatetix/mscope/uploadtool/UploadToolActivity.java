/*
 * Runs the upload tool's main actions over a shared delegate: doMainProcess enables native JPEG
 * 2000 decoding and builds the tabbed interface into a container on the event dispatch thread,
 * start runs the configured init program and starts the scanner service, and shutdown uninstalls
 * the delegate's registered services and components. The hosts call doMainProcess, then start, and
 * shutdown last; the delegate holds the state all three work on.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.imaging.decoding.DecodingPluginCreationException;
import com.quatetix.mscope.imaging.decoding.DecodingPluginUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * UploadTool NG activity containing the main uploadtool actions
 *
 */
class UploadToolActivity {
	private static final Logger LOGGER = Logger.getLogger(UploadToolActivity.class);
	
	private final UploadToolNGDelegate uploadToolNGDelegate;
	
	/**
	 * Constructor
	 * 
	 * @param uploadToolNGDelegate used to interact with plugins
	 */
	UploadToolActivity(final UploadToolNGDelegate uploadToolNGDelegate) {
		this.uploadToolNGDelegate = uploadToolNGDelegate;
	}
	
	 /**
	 * Starts uploadTool NG specific services
	 */
	void start() {
        // Any exception in this block is logged and swallowed, so start never throws and a failure
        // skips the remaining steps.
        try {
        	LOGGER.info(uploadToolNGDelegate.getConfigurationService().toString());
        	uploadToolNGDelegate.execProgramOnInit();

            // Only these four keys reach the scanner's init.
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("dirToScan", uploadToolNGDelegate.getInitialScanDir());
            params.put("ProgramToExecuteOnInit", uploadToolNGDelegate.getConfigurationService().getParameter(
            		"ProgramToExecuteOnInit", false));
            params.put("ScanAboveDate", uploadToolNGDelegate.getConfigurationService().getParameter("ScanAboveDate",
            		false));
            params.put("ScanDateFormat", uploadToolNGDelegate.getConfigurationService().getParameter("ScanDateFormat",
            		false));
			LOGGER.info("here upload tool media component:" + uploadToolNGDelegate.getMediaComponent());
            // Clears the media list before the scanner is initialized, so the scan starts from an
            // empty set.
            uploadToolNGDelegate.getMediaComponent().clearMedia();
            uploadToolNGDelegate.getScannerService().init(params);

        } catch (final Exception e) {
            LOGGER.error("Error starting scanner service.", e);
        }
    }

	
	/**
	 * Shuts down the UploadTool NG functionality
	 */
	@SuppressWarnings("PMD")
	void shutdown() {
		// Reversing the delegate's lists in place makes the most recently registered uninstaller
		// run first; services are uninstalled before components.
		Collections.reverse(uploadToolNGDelegate.getServiceDestroyers());
		for (final Uninstaller uninstaller : uploadToolNGDelegate.getServiceDestroyers()) {
			uninstaller.uninstall();
		}

		Collections.reverse(uploadToolNGDelegate.getComponentDestroyers());
		for (final Uninstaller uninstaller : uploadToolNGDelegate.getComponentDestroyers()) {
			uninstaller.uninstall();
		}
		// Clearing the lists makes a second shutdown uninstall nothing.
		uploadToolNGDelegate.getServiceDestroyers().clear();
		uploadToolNGDelegate.getComponentDestroyers().clear();
	}

	/**
	 * Enables the native Jpeg 2000 libraries and builds the uploadTool NG interface
	 * into the given container on the event dispatch thread.
	 */
	@SuppressWarnings("PMD")
	void doMainProcess(final RootPaneContainer component) {
		// Enable Jpeg 2000 native libraries
		
		try {
			// A failure here is only logged; the interface is still built.
			DecodingPluginUtil.enableNativeJ2kLibraries();
		} catch (final DecodingPluginCreationException e) {
			LOGGER.error("Native Jpeg2000 libraries could not be enabled",e);
		}

		// Initialize components
		if (SwingUtilities.isEventDispatchThread()) {
			LOGGER.info("Is event dispatcher thread");
			buildInterface(component);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					LOGGER.info("Is not event dispatcher thread");
					buildInterface(component);
				}
			});
		}
	}
	
	private void buildInterface(final RootPaneContainer component) {
		try {
			final JTabbedPane tabbedPane = uploadToolNGDelegate.initComponents();
			component.getContentPane().add(tabbedPane);
		} catch (final MScopeException e) {
			// 	Filesystem is not accessible, we have to notify the user and terminate the process
			JOptionPane.showMessageDialog(component.getContentPane(),
					TranslationUtilUpload.getMessage("upload.error.file_system.inaccessible.description"),
					TranslationUtilUpload.getMessage("upload.error.file_system.inaccessible.title"),
					JOptionPane.ERROR_MESSAGE);
			System.exit(0); // NOSONAR
		}
	}
}
