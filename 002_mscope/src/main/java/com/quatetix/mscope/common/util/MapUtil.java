package com.quatetix.mscope.common.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to help out with Collection/Map objects
 */
public class MapUtil {
    /**
     * Gets a generic map of objects keyed by the value of the given property,
     * pointing to the object itself as the value.
     * 
     * @param propertyName the property of the object being used to create a map from
     *        e.g. "id", "networkName".
     * @return a map of property value to object, in list order
     */
    @SuppressWarnings("unchecked")
    public static <P,T> Map<P,T> convertListToMap(List<T> objects, String propertyName) {
        Map<P,T> objectMap = new LinkedHashMap<P,T>();
        for (T object : objects) {
            // When property values repeat, the later object replaces the earlier one, but the key
            // keeps its first position. The cast to P is unchecked, so a wrong type only fails
            // where the caller uses the key.
            objectMap.put((P)ObjectUtil.getProperty(object, propertyName), object);
        }
        return objectMap;
    }
}
