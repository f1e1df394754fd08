/*
 * Holds name/value parameters parsed from delimited text such as name1=value1&name2=value2, taken
 * from a list of ParameterMetaData, or taken from a map, and answers typed lookups with defaults.
 * Each instance lookup first scans a runtime context map for a key that starts with the requested
 * name, ignoring case, then tries the exact name in the stored map, then returns the default. The
 * static helpers read one value from a raw map whose entries may be strings, string arrays or
 * nested maps, and return the default on empty or unparsable text.
 */
package com.quatetix.mscope.common.framework;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parameters {

    /**
     * Keeps every pair in input order, duplicates included; for property3=en&property3=fr both
     * entries stay here.
     */
    private List<ParameterMetaData> parameters = new ArrayList<ParameterMetaData>();// all parameters
    /**
     * One value per name, with later duplicates overwriting earlier ones, so property3 maps to fr.
     */
    private Map<String, String> parametersByName = new HashMap<String, String>();   // retrieve parameters by name

    /**
     * Constructs parameter list by parsing given text. Text is in the famous parameter list format:
     * name1=value1&name2=value2&...&name=value_n
     * <p>e.g:
     * property1=de&property2=&property3=en&property3=fr&property4=it
     */
    public Parameters(String text) {
        this(text, "&", "=");
    }

    /**
     * Both delimiters go to String.split and are therefore regular expressions. Null text leaves
     * both collections empty.
     */
    public Parameters(String text, String pairDelimiter, String nameValueDelimiter) {
        if (text != null) {
            String [] paramPairs = text.split(pairDelimiter);
            for (String paramPair : paramPairs) {
                String [] nameValuePair = paramPair.split(nameValueDelimiter);
                // Only the part after the first delimiter is kept: a=b=c gives value b. A pair
                // with no value gives "", because split drops trailing empty strings, so
                // property2= yields just ["property2"].
                parameters.add(new ParameterMetaData(nameValuePair[0], nameValuePair.length >= 2 ? nameValuePair[1] : ""));
                parametersByName.put(nameValuePair[0], nameValuePair.length >= 2 ? nameValuePair[1] : "");
            }
        }
    }

    public Parameters(List<ParameterMetaData> parameters) {
        // The given list is used directly, not copied; when a name repeats, the map holds its last
        // value.
        this.parameters = parameters;
        for (ParameterMetaData parameterMetaData : parameters) {
            parametersByName.put(parameterMetaData.getName(), parameterMetaData.getValue());
        }
    }

    public Parameters(Map<String, String> parameters) {
        // The list stays empty here, so getParameters and the prefix fallback in
        // getParameterValues find nothing.
        this.parametersByName = parameters;
    }

    public List<ParameterMetaData> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parametersByName = parameters;
    }

    public String getParameterValue(String name, String defaultValue) {
        return getParameterValue(name, defaultValue, new HashMap(0));
    }

    /**
     * Any context value whose key matches must be a String, because of the cast; the result is
     * then handed back through an unchecked cast to T.
     */
    public <T> T getParameterValue(String name, T defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            return (T) value;
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        return (T) parametersByName.get(name);
    }

    public String getParameterValue(String name, String defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            return value;
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        return parametersByName.get(name);
    }

    public Iterable getParameterValues(String name) {
        return getParameterValues(name, new HashMap(0));
    }

    /**
     * Context matches win when at least one survives the empty-string filter. Otherwise the stored
     * list is searched by case-sensitive prefix: name prop returns the values of property1 to
     * property4.
     */
    public Iterable getParameterValues(String name, Map<String, Object> rtCtxt) {
        List<Object> values = getAllIgnoreCase(name, rtCtxt);
        
        if (!values.isEmpty()) {
            return values;
        }
        values = new ArrayList<Object>(0);
        for (ParameterMetaData parameterMetaData : parameters) {
            if (parameterMetaData.getName().startsWith(name)) {
                values.add(parameterMetaData.getValue());
            }
        }
        return values;
    }

    /**
     * Here the matching context value must be a List. The stored fallback wraps the single
     * exact-name value in a one-element list.
     */
    public List getParameterValues(String name, List defaultValue, Map<String, Object> map) {
        List value = (List) getIgnoreCase(name, map);
        if (value != null) {
            return value;
        }

        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        return Arrays.asList(new String[]{parametersByName.get(name)});
    }

    /**
     * Returns the value of the first key in the map's iteration order that starts with the
     * requested name, ignoring case: Lang matches language. With a HashMap that order is
     * unspecified, so when several keys share the prefix, any one of them may be chosen.
     */
    private Object getIgnoreCase(String key, Map<String, Object> map) {
        for (String aKey : map.keySet()) {
            if (aKey.toLowerCase().startsWith(key.toLowerCase())) {
                return map.get(aKey);
            }
        }
        return null;
    }
/**
 * Collects the values of all prefix-matching keys, skipping String values that StringUtils.isEmpty
 * reports empty; non-String values, null included, are kept.
 */
private List<Object> getAllIgnoreCase(String key, Map<String, Object> map){
    List<Object> list = new ArrayList<Object>();
    for (String aKey : map.keySet()) {
        if (aKey.toLowerCase().startsWith(key.toLowerCase())) {
           Object value = map.get(aKey);
            if (value instanceof String && StringUtils.isEmpty((String) value)) {
                continue;
            } else {
                list.add(value);
            }
            
        }
    }
    return list;
}
    public Boolean getParameterValue(String name, Boolean defaultValue) {
        return getParameterValue(name, defaultValue, new HashMap(0));
    }

    public Boolean getParameterValue(String name, Boolean defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            // Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give false, not
            // the default.
            return Boolean.valueOf(value);
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        return Boolean.valueOf(parametersByName.get(name));
    }

    public Integer getParameterValue(String name, Integer defaultValue) {
        return getParameterValue(name, defaultValue, new HashMap(0));
    }

    public Integer getParameterValue(String name, Integer defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            // The default is passed to NumberUtil.toInteger, which does the parsing.
            return NumberUtil.toInteger(value, defaultValue);
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        value = parametersByName.get(name);
        return NumberUtil.toInteger(value, defaultValue);
    }

    public Float getParameterValue(String name, Float defaultValue) {
        return getParameterValue(name, defaultValue, new HashMap(0));
    }

    public Float getParameterValue(String name, Float defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            return toFloat(value, defaultValue);
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        value = parametersByName.get(name);
        return toFloat(value, defaultValue);
    }

    public Long getParameterValue(String name, Long defaultValue) {
        return getParameterValue(name, defaultValue, new HashMap(0));
    }

    public Long getParameterValue(String name, Long defaultValue, Map<String, Object> rtCtxt) {
        String value = (String) getIgnoreCase(name, rtCtxt);
        if (value != null) {
            return toLong(value, defaultValue);
        }
        if (!parametersByName.containsKey(name)) {
            return defaultValue;
        }
        value = parametersByName.get(name);
        return toLong(value, defaultValue);
    }

    /**
     * Unparsable text such as 1.2.3 returns the default instead of throwing.
     */
    private Float toFloat(String value, Float defaultValue) {
        try {
            return Float.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    private Long toLong(String value, Long defaultValue) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }


    public static int getIntParameter(Map parameters, String parameterName, int defaultValue) {

        String parameter = getParameter(parameters, parameterName);
        return getIntParameter(parameter, defaultValue);
    }

    /**
     * Null or empty text returns the default. Integer.parseInt accepts no surrounding spaces or
     * decimals, so " 5" and "5.0" also return the default.
     */
    public static int getIntParameter(String parameter, int defaultValue) {
        if (parameter == null || parameter.length() == 0) {
            return defaultValue;
        }


        try {
            return Integer.parseInt(parameter);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloatParameter(Map parameters, String parameterName, float defaultValue) {
        String parameter = getParameter(parameters, parameterName);
        // Same rule as the int variant, but Float.parseFloat is used, so "2.5" parses to 2.5f.
        if (parameter == null || parameter.length() == 0) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(parameter);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getDoubleParameter(Map parameters, String parameterName, double defaultValue) {
        String parameter = getParameter(parameters, parameterName);
        if (parameter == null || parameter.length() == 0) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(parameter);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getStringParameter(Map parameters, String parameterName, String defaultValue) {
        String parameter = getParameter(parameters, parameterName);
        if (parameter == null || parameter.length() == 0) {
            return defaultValue;
        }
        return parameter;
    }

    public static Boolean getBooleanParameter(Map parameters, String parameterName, Boolean defaultValue) {
        String parameter = getParameter(parameters, parameterName);
        return getBooleanParameter(parameter, defaultValue);
    }

    public static Boolean getBooleanParameter(String parameter, Boolean defaultValue) {
        if (parameter == null || parameter.length() == 0) {
            return defaultValue;
        }
        // Any non-empty text other than "true" (in any case) becomes false.
        return Boolean.valueOf(parameter);
    }

    public static String getParameter(Map parameters, String parameterName) {

        // A missing name yields null, which the typed helpers turn into their default.
        Object parameterObj = parameters.get(parameterName);
        String parameter;
        // For a String[] entry, as in a multi-valued request parameter map, only the first element
        // is used.
        if (parameterObj instanceof String[]) {
            parameter = ((String[]) parameterObj)[0];
        } else if (parameterObj instanceof Map) {
            // For a nested map, the same parameter name is looked up inside it.
            parameter = (String) ((Map) parameterObj).get(parameterName);
        } else {
            // Any other non-null type fails this cast with ClassCastException.
            parameter = (String) parameterObj;
        }
        return parameter;
    }

    public static Map<String, String> parse(String parameters) {
        // Returns only the name map, so for a repeated name just the last value is kept.
        return new Parameters(parameters).parametersByName;
    }
}
