package com.quatetix.mscope.viewer.configuration;

import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;

/**
 * This class represents the configuration builder
 *
 */
public final class ConfigurationBuilder {
	/**
	 * Build a BasicConfiguration
	 *
	 * @param ps The ParameterSource
	 *
	 * @return BasicConfiguration object
	 */
	public static BasicConfiguration build(final LifecycleDataExchange.ParameterSource ps) {
		// Builds a fresh configuration on every call. Nothing is cached or shared between results.
		return new BasicConfiguration(ps);
	}
}
