package com.quatetix.mscope.common;

import com.quatetix.mscope.common.media.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Provides utility functions to load and save {@link java.util.Properties} objects.
 *
 */
public final class PropertiesUtil {
    /** The index with which to start parsing properties list. */
    private static final int START_INDEX = 0;

    /** Prevent instantiation. */
    private PropertiesUtil() {
        super();
    }

    /**
     * Parses a list property from a {@link Properties} object. A list property will have
     * a prefix, for example "dataFiles", and have multiple values associated with that
     * prefix - "dataFiles.0", "dataFiles.1", "dataFiles.2". Stops parsing when the next
     * value is empty. In the example, dataFiles.2 should be non-empty, 
     * dataFiles.3 should be empty.
     *
     * @param properties   The properties to parse.
     * @param propertyName The prefix for the list. If '.' is not at the end of this string,
     *                     the '.' will automatically be appended.
     * @return A list containing each property value in order.
     */
    public static Collection<String> parsePropertyList(final Properties properties,
                                                       final String propertyName) {

        // A null name throws. An empty name becomes ".", so the keys read are ".0", ".1" and so
        // on.
        final String dottedPropertyName = fixPropertyName(propertyName);
        final List<String> propertyList = new ArrayList<String>();

        int index = START_INDEX;
        // Indexes start at 0 with no gaps allowed. With "a.0" and "a.2" set, only "a.0" is
        // returned.
        String propertyValue = properties.getProperty(dottedPropertyName + index);

        // Stops at the first missing or empty value. A stored empty string therefore cuts the list
        // short when it is read back.
        while (!StringUtils.isEmpty(propertyValue)) {
            propertyList.add(propertyValue);
            index++;
            propertyValue = properties.getProperty(dottedPropertyName + index);
        }
        return propertyList;
    }

    /**
     * Saves a list into a {@link Properties} object. The list is stored in the format
     * propertyName.0 - propertyName.n
     *
     * @param properties   The properties list to save to.
     * @param propertyName The prefix for the property. If '.' is not at the end of this string
     *                     the '.' will automatically be appended to propertyName.
     * @param propertyList The list to store to the properties.
     */
    public static void storePropertyList(final Properties properties,
                                         final String propertyName,
                                         final Iterable<String> propertyList) {

        final String dottedPropertyName = fixPropertyName(propertyName);

        int index = START_INDEX;
        for (final String propertyValue : propertyList) {
            // Keys past the end of the new list are not removed. Storing two values over an old
            // list of three leaves "name.2", and parsing reads it back as a third value. A null
            // element throws when set.
            properties.setProperty(dottedPropertyName + index++, propertyValue);
        }
    }

    /**
     * Appends a '.' to the property name if it doesn't end with a '.' already. For
     * example, propertyName -> propertyName. and propertyName. -> propertyName.
     *
     * @param propertyName The property name to append the '.' to.
     * @return A property name ending with a '.'.
     */
    private static String fixPropertyName(final String propertyName) {
        return propertyName.endsWith(".") ? propertyName : propertyName + '.';
    }
    
    /**
     * Copies the properties into a map of their string forms.
     *
     * @param prop The properties to copy.
     * @return A map holding each key and value as a string.
     */
    public static Map<String, String> convertPropertiesToHashMap(
    		final Properties prop) {
    	final Map<String, String> map = new HashMap<String, String>();
    	// Only entries held directly are copied, not the defaults. Keys and values that are not
    	// strings are stored in their String.valueOf form.
    	for(final Map.Entry<Object, Object> entry : prop.entrySet()) {
    		map.put(String.valueOf(entry.getKey()), 
    				String.valueOf(entry.getValue()));
    	}
    	return map;
    }
}
