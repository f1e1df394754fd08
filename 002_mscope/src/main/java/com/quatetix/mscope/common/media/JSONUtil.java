package com.quatetix.mscope.common.media;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.log4j.Logger;
import org.stringtree.json.JSONReader;
import org.stringtree.json.JSONWriter;

/**
 * A convenience class to make invoking methods using JSON easier. Can perform
 * invocations, serialize and deserialize java objects using JSON format.
 *
 *
 */
public class JSONUtil {

    /**
     * Mime type for JSON mime core.
     */
    public static final String MIME_TYPE = "application/json; charset=utf-8";

    private static final Logger LOGGER = Logger.getLogger(JSONUtil.class);

    private static final String CLASS_PREFIX = "class ";

    /** The beans JSON is read into: the program's own, and the points its shapes hold. */
    private static final String PROGRAM_PACKAGE_PREFIX = "com.quatetix.mscope.";


    /**
     * This method will perform a method invocation on a java Object using JSON
     * to set and return the parameters.
     *
     * @param target
     *            The Object to call the method on.
     * @param method
     *            A String representing the method to call
     * @param jSONArgument
     *            A JSON String representing the parameters to use in the method
     *            call
     * @return A JSON String representing the Object returned from calling the
     *         method.
     * @throws Exception
     */
    public static String call(Object target, String method, String jSONArgument)
            throws Exception {
        JSONReader reader = new JSONReader();

        Object parameter = parseObject(reader.read(jSONArgument));
        Class[] classParameter = null;
        if (parameter != null) {
            classParameter = new Class[] { parameter.getClass() };
        }

        // Matches a declared primitive, interface or supertype of the argument's class too.
        Method m = MethodUtils.getMatchingAccessibleMethod(target.getClass(), method, classParameter);
        if (m == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + method);
        }

        Object[] invocationParameters = null;
        if (parameter != null) {
            invocationParameters = new Object[] { parameter };
        }
        Object result = m.invoke(target, invocationParameters);
        JSONWriter writer = new JSONWriter();
        return writer.write(result);
    }

    /**
     * This method will populate java Object populate, with the values of java
     * Map parameters. Properties with matching names in the java Object and the
     * java Map will be populated by the corresponding values in the java Map.
     *
     * @param populate
     *            The java Object to be populated
     * @param parameters
     *            The java Map to copy from
     */
    private static void populateObject(Object populate, Map parameters) {
        cleanClassReference(parameters);
        for (Object key : parameters.keySet()) {
            Object value = parameters.get(key);
            try {
                if (value instanceof Map) {
                    BeanUtils.copyProperty(populate, key.toString(),
                            parseObject((Map) value));
                } else if (value instanceof List) {
                    BeanUtils.copyProperty(populate, key.toString(),
                            parseObject(value));
                } else {
                    BeanUtils.copyProperty(populate, key.toString(), value);
                }

            } catch (Exception e) {
                // failures on Collections are skipped, sometimes these
                // are intentional; otherwise fall back to a public field
                if (!(value instanceof Collection)) {
                    try {
                        populate.getClass().getField(
                                key.toString()).set(populate, value);
                    } catch (Exception e1) {
                        // ignored, the property is left unset
                    }
                }
            }
        }
    }

    private static String cleanClassReference(Map m) {
        String className = (String) m.get("class");
        if (className != null) {
            if (className.indexOf(CLASS_PREFIX) == 0) {
                className = className.substring(CLASS_PREFIX.length());
            }
            m.remove("class");
            return className;
        }
        return null;
    }

    /**
     * Parse a JSON String into a list of Objects
     *
     * @param jSONString
     *            The String to parse
     * @return Returns a java List of Objects
     */
    public static List parseList(String jSONString) {
        JSONReader parser = new JSONReader();
        return (List) parser.read(jSONString);
    }

    /**
     * Parse a JSON String into an Object
     *
     * @param jSONString
     *            The String to parse
     * @return An Object instantiated from jSONString
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     */
    public static Object parse(String jSONString) throws IllegalAccessException,
            InstantiationException, ClassNotFoundException {
        JSONReader parser = new JSONReader();
        Object toReturn = parser.read(jSONString);
        return parseObject(toReturn);
    }


    private static Object parseObject(Object toReturn) throws
                                                       ClassNotFoundException,
                                                       IllegalAccessException,
                                                       InstantiationException {
        if (toReturn != null) {
            if (toReturn instanceof Map) {
                return parseObject((Map) toReturn);
            } else if (toReturn instanceof List) {
                List list = (List) toReturn;
                toReturn = new ArrayList();
                for (Object assumeAMap : list) {
                    if (assumeAMap instanceof Map) {
                        ((List) toReturn).add(parseObject((Map) assumeAMap));
                    } else if (assumeAMap instanceof List) {
                        ((List) toReturn).add(parseObject(assumeAMap));
                    } else {
                        ((List) toReturn).add(assumeAMap);
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Parse a Map into an Object
     *
     * @param map
     *            The Map to parse
     * @return An Object instantiated from map
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     */
    public static Object parseObject(Map map)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        if (map == null) {
            return map;
        }
        String className = cleanClassReference(map);

        if (className != null) {
            if (!className.startsWith(PROGRAM_PACKAGE_PREFIX)
                    && !className.equals(Point2D.Double.class.getName())) {
                throw new ClassNotFoundException("Not a class read from JSON: " + className);
            }
            Object unknown = Class.forName(className).newInstance();
            populateObject(unknown, map);
            return unknown;
        }
        return map;
    }

    /**
     * Serialize an Object to a JSON String
     *
     * @param obj
     *            Object to be serialized
     * @return A String representing the object in a JSON format
     */
    public static String toJSONString(Object obj) {
        JSONWriter writer = new JSONWriter();
        return writer.write(obj);
    }

    public static int[] listToIntArray(List<Number> list) {
        int[] intArray = new int[list.size()];
        int i = 0;
        for (Number number : list) {
            intArray[i] = number.intValue();
            i++;
        }
        return intArray;

    }
}
