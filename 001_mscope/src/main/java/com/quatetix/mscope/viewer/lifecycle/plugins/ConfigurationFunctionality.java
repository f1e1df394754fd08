/*
 * Builds the viewer configuration from the data exchange's parameter source at the
 * configuration-setup stage. It then sets up both translation helpers for the configured language
 * and publishes the configuration on the shared data exchange. Stopping the plugin removes the
 * configuration from the exchange again. STAGE_POSITION is the value reported to the lifecycle for
 * this plugin's position within its stage.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.lifecycle.LifecyclePluginException;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.configuration.ConfigurationBuilder;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

public class ConfigurationFunctionality extends AbstractViewerFunctionality {

	public static final int STAGE_POSITION = 0;

	public ConfigurationFunctionality(LifecycleDataExchange dataExchange) {
		super(dataExchange);

		addPlugin(new BasicConfigurationPlugin());
	}

	private class BasicConfigurationPlugin extends AbstractViewerLifecyclePlugin {

		private BasicConfigurationPlugin() {
			super(ConfigurationFunctionality.this);
		}

		@Override
		public int getPosition() {
			return STAGE_POSITION;
		}

		@Override
		protected void doStart() throws LifecyclePluginException {
			BasicConfiguration config = ConfigurationBuilder.build(dataExchange.getParameterSource());
			config.printReport();
			TranslationUtil.setupTranslation(config.getLang(), "applicationResources",
					"applicationConfiguration");
			// The shared folder browser reads its texts through TranslationUtilUpload.
			TranslationUtilUpload.setupTranslation(config.getLang(), "dictionary");
			// The configuration is published only after building, reporting and both translation
			// setups have succeeded, so if any of them throws, the exchange is left without a
			// configuration.
			dataExchange.setConfiguration(config);
		}

		@Override
		protected void doStop() throws LifecyclePluginException {
			dataExchange.unsetConfiguration();
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.CONFIGURATION_SETUP;
		}

	}

}
