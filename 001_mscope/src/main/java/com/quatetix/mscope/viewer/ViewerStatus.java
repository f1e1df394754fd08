package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.AbstractStatus;
import com.quatetix.mscope.common.standalone.ConfigParameters;

/**
 * Checks if there is a new version of the Standalone Viewer.
 */
public class ViewerStatus extends AbstractStatus {

	/**
	 * AbstractStatus reads these property keys through the three getters below, so renaming a
	 * string changes which property is looked up.
	 */
	private static final String PROP_UPGRADE_NOTIFICATION =
			"viewer.standalone.send.upgrade.notification";
	private static final String PROP_LATEST_VERSION =
			"viewer.standalone.latest.version";
	/**
	 * Unlike the two keys above, this one starts with "mscope.".
	 */
	private static final String PROP_UPGRADE_DISABLE =
			"mscope.viewer.standalone.send.upgrade.notification.disable";

	/** Provides keys used with properties file.
	 * @param parameterParser access to launch parameters
	 * @param artifactVersion invoking app's version
	 */
	public ViewerStatus(ConfigParameters parameterParser,
			String artifactVersion) {
		super(parameterParser, artifactVersion);
	}

	@Override
	protected String getPropUpgradeNotification() {
		return PROP_UPGRADE_NOTIFICATION;
	}

	@Override
	protected String getPropLatestVersion() {
		return PROP_LATEST_VERSION;
	}

	@Override
	protected String getPropUpgradeDisable() {
		return PROP_UPGRADE_DISABLE;
	}

}
