/*
 * Runs a MultiDirectoryScanner pass, notifies observers with the files that pass returned, and
 * hands the same result back to the caller. The observer given to the constructor is registered at
 * once and removed by destroy. Other observers can be added or removed at any time through the
 * same support object.
 */
package com.quatetix.mscope.emi.service.scanner.observable;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.emi.service.ingester.IngesterService;
import com.quatetix.mscope.emi.service.scanner.directory.MultiDirectoryScanner;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;

import java.io.File;

public class ObservableDirectoryScanner extends MultiDirectoryScanner implements Observable<NoParameterObserver> {

    private final NoParameterObservableSupportImpl<Iterable<File>> observableSupport;
    private NoParameterObserver notificationObserver;

    public ObservableDirectoryScanner(Parameters parameters, IngesterService ingesterService, boolean isRecursion,
                                      ConfigurationService configurationService, NoParameterObserver notificationObserver) {
        // DO_NOTHING_REGISTRY hands out the no-op ScannerState for every directory.
        super(parameters, ingesterService, isRecursion, configurationService, ScannerStateRegistry.DO_NOTHING_REGISTRY);
        this.notificationObserver = notificationObserver;
        this.observableSupport = new NoParameterObservableSupportImpl<Iterable<File>>();
        this.observableSupport.addObserver(this.notificationObserver);
    }

    @Override
    public Iterable<File> scan() {
        Iterable<File> scannedFiles = super.scan();
        // Observers are notified once per call after the scan finishes, whatever it found.
        this.observableSupport.notifyObservers(scannedFiles);
        return scannedFiles;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The constructor's observer is removed before the support object itself is destroyed.
        this.observableSupport.removeObserver(this.notificationObserver);
        this.observableSupport.destroy();
    }

    @Override
    public void addObserver(NoParameterObserver observer) {
        this.observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(NoParameterObserver observer) {
        this.observableSupport.removeObserver(observer);
    }
}
