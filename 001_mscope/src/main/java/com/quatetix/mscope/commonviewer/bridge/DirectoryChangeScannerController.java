/*
 * Keeps a scanner service in step with the directory selected in a selection model. An observer on
 * the model restarts the scanner whenever the selected directory differs from the last one
 * scanned. It stops the scanner, notifies registered observers with an empty file list, then
 * starts the scanner again with the new directory and a ScanAboveDate setting from configuration.
 * The observer given at construction is registered at once; destroy detaches from the model and
 * removes that observer.
 */
package com.quatetix.mscope.commonviewer.bridge;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModel;
import com.quatetix.mscope.emi.service.scanner.ScannerServiceImpl;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DirectoryChangeScannerController implements Destroyable, Observable<NoParameterObserver> {
    private final static Logger LOGGER = Logger.getLogger(DirectoryChangeScannerController.class);
    private final ScannerServiceImpl scannerService;
    private final MutableSelectionDirectoryModel model;
    private UploadToolNGConfigurationService configurationService;
    /**
     * Starts at the user's home directory, so a first selection of that same directory does not
     * restart the scanner. Null forces the next change event to restart.
     */
    private File lastScannedDirectory = new File(System.getProperty("user.home"));
    /**
     * Static, so restarts are serialized across all controller instances, not just within one.
     */
    private static final Object LOCK = new Object();
    private final NoParameterObservableSupportImpl<List<File>> observableSupport;
    private NoParameterObserver notificationObserver;

    public DirectoryChangeScannerController(ScannerServiceImpl scannerService, MutableSelectionDirectoryModel model,
            UploadToolNGConfigurationService configurationService,NoParameterObserver notificationObserver) {
        this.model = model;
        this.scannerService = scannerService;
        this.configurationService = configurationService;
        // Field initializers run before the constructor body, so selDirObserver is already set
        // here even though it is declared further down.
        model.addModelObserver(selDirObserver);
        this.notificationObserver=notificationObserver;
        observableSupport = new NoParameterObservableSupportImpl<List<File>>();
        observableSupport.addObserver(this.notificationObserver);

    }

    public void destroy() {
        model.deleteModelObserver(selDirObserver);
        selDirObserver = null;
        observableSupport.removeObserver(this.notificationObserver);
        observableSupport.destroy();
    }

    // Restarts the scanner whenever the selected directory changes
    private SelectionDirectoryModel.Observer selDirObserver = new SelectionDirectoryModel.Observer() {

        public void update(NewModelChangeEvent event) {
            synchronized (LOCK) {
                try {
                    if (lastScannedDirectory == null || !lastScannedDirectory.equals(model.getDirectory())) {
                        lastScannedDirectory = model.getDirectory();
                        // Stopped before init so the service is never initialized again while it
                        // is still running on the old directory.
                        scannerService.stop();
                        observableSupport.notifyObservers(Collections.<File>emptyList());
                        scannerService.init(getScannerParams());

                    }
                } catch (Exception e) {
                    // Clearing the record makes the next change event retry the restart, even for
                    // the same directory.
                    lastScannedDirectory = null;
                    LOGGER.error("Error restarting scanner service with Directory: "
                            + model.getDirectory().getAbsolutePath(), e);
                }

            }
        }

        private Map getScannerParams() {
            Map params = new HashMap();
            // The scanner's init receives dirToScan, the absolute path of the newly selected
            // directory, together with the configured ScanAboveDate value.
            params.put("dirToScan", model.getDirectory().getAbsolutePath());
            params.put("ScanAboveDate", configurationService.getParameter("ScanAboveDate", false));
            return params;
        }
    };

    public void addObserver(NoParameterObserver observer) {
        observableSupport.addObserver(observer);

    }

    public void removeObserver(NoParameterObserver observer) {
        observableSupport.removeObserver(observer);

    }

}
