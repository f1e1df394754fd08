package com.quatetix.mscope.common.configuration;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;

/**
 * Services that wish to read/write XML configuration files must implement this
 * interface.
 */
public interface ConfigurationService {

    /**
     * Returns the meta data associated with the configuration.
     * 
     * @return the meta data.
     */
    FrameworkMetaData getMetaData();

    /**
     * Determine if license is valid.
     *
     * @return true if license is valid, false otherwise.
     */
    boolean isLicenseValid();

    /**
     * Get the maximum number of concurrent user defined sessions allowed.
     *
     * @return max sessions value.
     */
    int getMaxConcurrentSessions();

    /**
     * Determine whether worker that references this service will run remotely.
     *
     * @return true for remote operation, false for local.
     */
    boolean isRemoteConfigMode();
}
