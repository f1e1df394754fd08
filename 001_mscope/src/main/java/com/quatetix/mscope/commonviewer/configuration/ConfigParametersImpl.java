/*
 * A map-backed store of string parameters. putParameter returns this, so calls can be chained.
 * getParameter gives null for a name that was never put. getAllParameters hands out the live map,
 * not a copy.
 */
package com.quatetix.mscope.commonviewer.configuration;

import com.quatetix.mscope.common.standalone.ConfigParameters;

import java.util.HashMap;
import java.util.Map;

public class ConfigParametersImpl implements ConfigParameters {
	
	private final HashMap<String, String> parameters   = new HashMap<String, String>();
	
	@Override
    public String getParameter(String param) {
	    return parameters.get(param);
    }

	@Override
    public ConfigParameters putParameter(String param, String value) {
		this.parameters.put(param, value);
		return this;
    }

	@Override
    public Map<String, String> getAllParameters() {
	    return this.parameters;
    }
}
