package com.quatetix.mscope.emi.service.scanner;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.util.lifecycle.Lifecycle;
import com.quatetix.mscope.emi.service.ingester.IngesterService;

/**
 * Notifies interested parties of asset information located in
 * a file system, or through other scanner implementations.
 *
 */
public interface ScannerService extends Lifecycle {

    /**
     * The implementation hands this ingester to every scanner it builds in start, so it must be
     * set before starting.
     */
    void setIngesterService(IngesterService ingester);

    void setConfigurationService(ConfigurationService configurationService);
}
