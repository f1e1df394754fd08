/*
 * Provides bean helpers built on Commons BeanUtils PropertyUtils, plus null-tolerant equality and
 * chained comparisons. Properties are read and written by path. getProperty returns null when a
 * path is unreadable, when an intermediate value is null, or when reflection fails, and only the
 * reflection failures are logged; setProperty swallows the same failures. Every search, filter and
 * projection over collections reads through getProperty, so a missing property behaves like a null
 * value there. describe is the accessor that rethrows failures as RuntimeException.
 */
package com.quatetix.mscope.common.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class ObjectUtil {
    private static final Logger log = Logger.getLogger(ObjectUtil.class);


    /**
     * Two nulls are equal; otherwise the first argument's equals decides.
     */
    public static <T> boolean isEqual(T o1, T o2) {
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }

    /**
     * Chained comparisons order lexicographically: the first pair decides unless it ties, and then
     * the call falls through to the overload with one pair fewer. Example: A values 1 and 1 tie,
     * so B values "a" and "b" decide, giving a negative result.
     */
    public static <A extends Comparable<A>, B extends Comparable<B>, C extends Comparable<C>, D extends Comparable<D>> int compare(A object1AValue, A object2AValue, B object1BValue, B object2BValue, C object1CValue, C object2CValue, D object1DValue, D object2DValue) {
        int result = compare(object1AValue, object2AValue);
        return result != 0 ? result : compare(object1BValue, object2BValue, object1CValue, object2CValue, object1DValue, object2DValue);
    }

    public static <A extends Comparable<A>, B extends Comparable<B>, C extends Comparable<C>> int compare(A object1AValue, A object2AValue, B object1BValue, B object2BValue, C object1CValue, C object2CValue) {
        int result = compare(object1AValue, object2AValue);
        return result != 0 ? result : compare(object1BValue, object2BValue, object1CValue, object2CValue);
    }

    public static <A extends Comparable<A>, B extends Comparable<B>> int compare(A object1AValue, A object2AValue, B object1BValue, B object2BValue) {
        int result = compare(object1AValue, object2AValue);
        return result != 0 ? result : compare(object1BValue, object2BValue);
    }


    /**
     * Two nulls compare as 0. If only c2 is non-null, its compareTo is called with null and the
     * result is negated, so the sign is still from c1's side. If c1 is non-null, its compareTo
     * alone decides, with a null argument included.
     */
    public static <C extends Comparable<C>> int compare(C c1, C c2) {
        if (c1 != null) {
            return c1.compareTo(c2);
        } else if (c2 != null) {
            return -c2.compareTo(c1);
        } else {
            return 0;
        }
    }


    /**
     * Returns the first element, in iteration order, whose property equals value. Each ignored
     * string is first removed from both sides when they are Strings. Example: value "12-34" with
     * ignoreCharacters {"-"} matches a property "1234". Null properties never match, and null is
     * returned when nothing matches.
     */
    public static <T> T find(Collection<T> list, Object value, String propertyPath, String[] ignoreCharacters) {
        Object tempValue = value;
        if (tempValue instanceof String) {
            tempValue = ignoreCharacters((String) tempValue, ignoreCharacters);
        }

        for (T obj : list) {
            Object property = getProperty(obj, propertyPath);

            if (property instanceof String) {
                property = ignoreCharacters((String) property, ignoreCharacters);
            }

            if (property != null) {
                if (property.equals(tempValue)) {
                    return obj;
                }
            }
        }

        return null;
    }


    /**
     * Each entry is removed as a literal substring everywhere it occurs, in array order.
     */
    public static String ignoreCharacters(String value, String[] ignoreCharacters) {
        for (String ignoreCharacter : ignoreCharacters) {
            value = value.replace(ignoreCharacter, "");
        }
        return value;
    }

    public static <T> boolean contains(Collection<T> list, Object value, String propertyPath) {
        return find(list, value, propertyPath) != null;
    }

    public static <T> T find(Collection<T> list, Object value, String propertyPath) {
        return find(list, value, propertyPath, new String[0]);
    }


    /**
     * null counts as an instance of any type.
     */
    public static <T> boolean isInstanceOf(Object field, Class<T> type) {
        return (field == null) || type.isInstance(field);
    }


    /**
     * Unlike getProperty, failures here are rethrown unchecked instead of logged.
     */
    public static Map<String, Object> describe(Object object) {
        try {
            return PropertyUtils.describe(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Readability is checked first so that an absent property yields null without an exception.
     * NestedNullException, thrown when a step of a nested path is null, is returned as null
     * without logging.
     */
    public static Object getProperty(Object object, String propertyPath) {
        try {
            if (!PropertyUtils.isReadable(object, propertyPath)) {
                return null;
            }
            return PropertyUtils.getProperty(object, propertyPath);
        } catch (IllegalAccessException e) {
            log.error("", e);
            return null;
        } catch (InvocationTargetException e) {
            log.error("", e);
            return null;
        } catch (NoSuchMethodException e) {
            log.error("", e);
            return null;
        } catch (NestedNullException e) {
            return null;
        }
    }

    /**
     * Goes thru a list of beans and sets the propertyPath specified on each of them
     */
    @SuppressWarnings({"unchecked"})
    public static void setProperty(Collection list, String propertyPath, Object value) {
        for (Object o : list) {
            setProperty(o, propertyPath, value);
        }
    }

    /**
     * Returns null after logging on reflection failure, and returns null silently when a nested
     * step is null.
     */
    public static Class getPropertyType(Object object, String propertyPath) {
        try {
            return PropertyUtils.getPropertyType(object, propertyPath);
        } catch (IllegalAccessException e) {
            log.error("", e);
        } catch (InvocationTargetException e) {
            log.error("", e);
        } catch (NoSuchMethodException e) {
            log.error("", e);
        } catch (NestedNullException e) {
            // do nothing
        }

        return null;
    }


    /**
     * Failures are logged or ignored and never reach the caller, so a bad path leaves the object
     * unchanged.
     */
    public static void setProperty(Object object, String propertyPath, Object value) {
        try {
            PropertyUtils.setProperty(object, propertyPath, value);
        } catch (IllegalAccessException e) {
            log.error("", e);
        } catch (InvocationTargetException e) {
            log.error("", e);
        } catch (NoSuchMethodException e) {
            log.error("", e);
        } catch (NestedNullException e) {
            // do nothing
        }
    }

    /**
     * Sets multiple properties on the target, grabbing values from the same property-paths of the source
     *
     * @param propertyPathsToUpdate an array of the property paths used on both source and target
     * @param target                the object to set the values on
     * @param source                the object to retrieve the values from
     * @param <T>                   obviously the type of the object to apply the changes
     * @return the updated object (same as target)
     */
    public static <T> T setProperties(String[] propertyPathsToUpdate, T target, Object source) {
        // Each path is read and written in turn; an unreadable source path copies null onto the
        // target.
        for (String propertyPath : propertyPathsToUpdate) {
            Object value = getProperty(source, propertyPath);
            setProperty(target, propertyPath, value);
        }
        return target;
    }

    /**
     * Calls the no-argument constructor. On instantiation or access failure it prints the stack
     * trace and returns null.
     */
    public static <T> T newObject(Class<T> objClass) {
        T newObj = null;
        try {
            newObj = objClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return newObj;
    }


    /**
     * Keeps, in order, the elements whose property equals filterValue. filterValue.equals is
     * called, so filterValue must be non-null, and elements with a missing property are dropped.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> List<T> getFilteredList(Collection<T> list,
                                              String filterPropertyPath, Object filterValue) {

        List<T> objList = new ArrayList<T>(list.size());

        for (T o : list) {
            T filterProperty = (T) getProperty(o, filterPropertyPath);

            if (filterValue.equals(filterProperty)) {
                objList.add(o);
            }
        }

        return objList;
    }

    /**
     * Complement of getFilteredList: elements whose property is missing or null are kept.
     */
    @SuppressWarnings({"unchecked"})
    public static List getInvertedFilteredList(List list,
                                               String filterPropertyPath, Object filterValue) {

        List objList = new ArrayList(list.size());

        for (Object o : list) {
            Object filterProperty = getProperty(o, filterPropertyPath);

            if (!filterValue.equals(filterProperty)) {
                objList.add(o);
            }
        }

        return objList;
    }


    /**
     * For each element matching the filter, adds the value at propertyPath. A List value is
     * flattened one level into the result; any other value, null included, is added as is.
     */
    @SuppressWarnings({"unchecked"})
    public static List getFilteredObjectList(Collection list,
                                             String propertyPath,
                                             String filterPropertyPath, Object filterValue) {

        List objList = new ArrayList(list.size());

        for (Object o : list) {
            Object filterProperty = getProperty(o, filterPropertyPath);

            if (filterValue.equals(filterProperty)) {
                Object property = getProperty(o, propertyPath);
                if (property instanceof List) {
                    objList.addAll((List) property);
                } else {
                    objList.add(property);
                }
            }
        }

        return objList;

    }

    //CHECKSTYLE:OFF
    @SuppressWarnings({"unchecked"})
    public static List getObjectList(Collection collection, String propertyPath) {
        List objList = new ArrayList(collection.size());

        for (Object o : collection) {
            Object property = getProperty(o, propertyPath);

            if (property instanceof List) {
                objList.addAll((List) property);
            } else {
                objList.add(property);
            }
        }

        return objList;
    }

    /**
     * Same projection as getObjectList, but duplicates collapse in a HashSet and order is not
     * kept.
     */
    @SuppressWarnings({"unchecked"})
    public static Set getObjectSet(Collection list, String propertyPath) {
        Set objSet = new HashSet(list.size());

        for (Object o : list) {
            Object property = getProperty(o, propertyPath);

            if (property instanceof List) {
                objSet.addAll((List) property);
            } else {
                objSet.add(property);
            }
        }

        return objSet;
    }
    //CHECKSTYLE:ON

    public static <T> Map<Object, T> getObjMap(Collection<T> objs, String keyPropertyPath) {

        // Later elements with an equal key replace earlier ones, and elements with a missing key
        // share the null key.
        Map<Object, T> objMap = new HashMap<Object, T>();
        for (T obj : objs) {
            objMap.put(getProperty(obj, keyPropertyPath), obj);
        }

        return objMap;
    }


    public static <T> T elvis(T value, T fallback) {
        return (value != null ? value : fallback);
    }


    /**
     * With unique set, each value is checked against the list so far by a linear scan, and first
     * occurrences keep their order. Property values must be Strings or null because of the cast.
     */
    public static List<String> getStringList(Collection<?> objects, String stringPath, boolean unique) {
        List<String> strings = new ArrayList<String>(objects.size());

        for (Object o : objects) {
            String objectValue = (String) getProperty(o, stringPath);
            //CHECKSTYLE:OFF
            boolean shouldAdd = !unique || !strings.contains(objectValue);
            //CHECKSTYLE:ON
            if (shouldAdd) { // add string only when unique property is false or when unique property is on, make sure
                // it is not yet in strings
                strings.add(objectValue);
            }
        }
        return strings;
    }

    public static <T> Map<String, String> getStringMap(Collection<T> objects, String keyPropertyPath,
                                                       String valuePropertyPath) {

        // Keys and values are cast to String; a later element with the same key replaces the
        // earlier value.
        Map<String, String> objMap = new HashMap<String, String>();
        for (T obj : objects) {
            objMap.put((String) getProperty(obj, keyPropertyPath),
                    (String) getProperty(obj, valuePropertyPath));
        }

        return objMap;
    }

}
