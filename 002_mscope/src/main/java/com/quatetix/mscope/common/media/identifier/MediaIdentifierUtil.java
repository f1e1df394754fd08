/*
 * Splits "?a=1&b=2" style parameter strings into a map and tests strings for null or blank
 * content.
 */
package com.quatetix.mscope.common.media.identifier;

import java.util.Map;

class MediaIdentifierUtil {
	
	static void tokenizeQueryStringIntoMap(Map<String, String> container, String parameterString) {
		String _parameterString = parameterString.startsWith("?") ? parameterString.substring(1) : parameterString;
		String[] parameters = _parameterString.split("&");
		for (String parameter : parameters) {
			int sepPos = parameter.indexOf('=');
			// A name with "=" but no value is dropped and a bare name maps to "", so "a=1&b=&c"
			// yields {a=1, c=""}; a repeated name keeps its last value.
			if (sepPos >= 0 && sepPos < parameter.length() - 1) {
				container.put(parameter.substring(0, sepPos), parameter.substring(sepPos + 1));
			}
			else if (sepPos < 0) {
				container.put(parameter, "");
			}
		}
	}

    static boolean isEmptyString(String stringToCheck) {
        if (stringToCheck == null) {
            return true;
        }
        if (stringToCheck.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
