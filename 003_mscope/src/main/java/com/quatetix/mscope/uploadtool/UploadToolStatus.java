/*
 * Adapts the shared status base class to the upload tool by returning the tool's own property
 * names for the upgrade notification, the latest version and the switch that disables
 * notification. The constructor passes its arguments straight to the base class.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.AbstractStatus;
import com.quatetix.mscope.common.standalone.ConfigParameters;

public class UploadToolStatus extends AbstractStatus
{

    public UploadToolStatus(ConfigParameters parameterParser, String artifactVersion)
    {
        super(parameterParser, artifactVersion);
    }

    @Override
    protected String getPropUpgradeNotification()
    {
        return PROP_UPGRADE_NOTIFICATION;
    }

    @Override
    protected String getPropLatestVersion()
    {
        return PROP_LATEST_VERSION;
    }

    @Override
    protected String getPropUpgradeDisable()
    {
        return PROP_UPGRADE_DISABLE;
    }

    /**
     * The disable key carries an extra "mscope." prefix that the other two keys lack.
     */
    private static final String PROP_UPGRADE_NOTIFICATION =
            "uploadtool.standalone.send.upgrade.notification";
    private static final String PROP_LATEST_VERSION =
            "uploadtool.standalone.latest.version";
    private static final String PROP_UPGRADE_DISABLE =
            "mscope.uploadtool.standalone.send.upgrade.notification.disable";
}
