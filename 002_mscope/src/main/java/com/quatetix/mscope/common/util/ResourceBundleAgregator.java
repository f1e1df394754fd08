/*
 * Combines several ResourceBundles into one. A lookup tries each added bundle in insertion order
 * and returns the first value found. The key enumeration is the concatenation of every bundle's
 * keys, duplicates included.
 */
package com.quatetix.mscope.common.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class ResourceBundleAgregator extends ResourceBundle
{
    List<ResourceBundle> resourceBundles = new ArrayList<ResourceBundle>();


    /**
     * Loads the bundle with ResourceBundle.getBundle for the default locale.
     */
    public void addResourceBundle(String baseName) {
        resourceBundles.add(getBundle(baseName));
    }

    public void addResourceBundle(ResourceBundle rb) {
        resourceBundles.add(rb);
    }

    public void clear() {
        resourceBundles.clear();
    }

    /**
     * Returning null when no bundle has the key lets ResourceBundle.getObject try this bundle's
     * parent and then throw MissingResourceException.
     */
    protected Object handleGetObject(String key) {
        for (ResourceBundle resourceBundle : resourceBundles) {
            try {
                return resourceBundle.getObject(key);
            } catch (MissingResourceException e) {
                // ignore excpetion as we search in several bundles
            }
        }
        return null;
    }

    public Enumeration<String> getKeys() {
        Vector<String> keys = new Vector<String>();
        for (ResourceBundle resourceBundle : resourceBundles) {
            Enumeration<String> currentKeys = resourceBundle.getKeys();
            while (currentKeys.hasMoreElements()) {
                keys.add(currentKeys.nextElement());
            }
        }
        return keys.elements();
    }
}
